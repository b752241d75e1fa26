/*
 * Bean linking a user's coupon id to its nested CouponEntity, with a usability status code and a
 * message text, exposed through plain accessors.
 */
package com.melmemex.arts.entity;

// A coupon the user holds.
public class CouponUserEntity extends BaseEntity {

    private Long id;
    private CouponEntity coupon;
    /**
     * canUseStatus is a boxed Integer and can be null; canUseMsg is separate text and is not
     * derived from it.
     */
    private Integer canUseStatus;
    private String canUseMsg;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public CouponEntity getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponEntity coupon) {
        this.coupon = coupon;
    }

    public Integer getCanUseStatus() {
        return canUseStatus;
    }

    public void setCanUseStatus(Integer canUseStatus) {
        this.canUseStatus = canUseStatus;
    }

    public String getCanUseMsg() {
        return canUseMsg;
    }

    public void setCanUseMsg(String canUseMsg) {
        this.canUseMsg = canUseMsg;
    }
}
