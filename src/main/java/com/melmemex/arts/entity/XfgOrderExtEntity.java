/*
 * Extends an order with payment, course and shipping details. orderId links to the order,
 * outTradeNo holds the outside trade number, and userAddressId may come with a loaded
 * UserAddressEntity. Apart from getLogisticsStatusString, which turns logisticsStatus into a
 * display label, every method just reads or writes one field.
 */
package com.melmemex.arts.entity;

@SuppressWarnings({"serial"})
public class XfgOrderExtEntity extends BaseEntity {

    /**id */
    private Long id;
    /**订单id */
    private Long orderId;
    /**第三方订单号 */
    private String outTradeNo;
    /** 订单类型（1：支付订单   2 : 邮费支付  3：追费补差价） */
    private Integer orderType;
    /** 课程类型 */
    private Integer courseType;
    /** 课程名称 */
    private String courseName;
    /** 电话 */
    private String tel;
    /** 是否跟投 0-否 1-是 */
    private Integer followProduct;
    /** 快递状态 0-无 1-未发货 2-已发货*/
    private Integer postStatus;
    /** 寄送地址id */
    private Long userAddressId;
    /** 物流信息 */
    private String logistics;
    /** 物流状态 0-未发货 1-已发货*/
    private Integer logisticsStatus;
    /** 寄送地址 */
    private UserAddressEntity userAddress;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getCourseType() {
        return courseType;
    }

    public void setCourseType(Integer courseType) {
        this.courseType = courseType;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Integer getFollowProduct() {
        return followProduct;
    }

    public void setFollowProduct(Integer followProduct) {
        this.followProduct = followProduct;
    }

    public Integer getPostStatus() {
        return postStatus;
    }

    // postStatus is a code separate from logisticsStatus; setting one does not change the other,
    // and only logisticsStatus has a label method.
    public void setPostStatus(Integer postStatus) {
        this.postStatus = postStatus;
    }

    public Long getUserAddressId() {
        return userAddressId;
    }

    // Changing the id leaves any object held in userAddress untouched, so the two stay consistent
    // only if the caller updates both.
    public void setUserAddressId(Long userAddressId) {
        this.userAddressId = userAddressId;
    }

    public String getLogistics() {
        return logistics;
    }

    public void setLogistics(String logistics) {
        this.logistics = logistics;
    }

    public Integer getLogisticsStatus() {
        return logisticsStatus;
    }

    // Maps the code to a label: null gives an empty string, 0 gives 未发货, 1 gives 已发货, and any
    // other value, such as 2, also gives an empty string.
    public String getLogisticsStatusString() {
        if (logisticsStatus == null) {
            return "";
        }
        // This comparison unboxes logisticsStatus, so it relies on the null check above; without
        // that check a null status would throw NullPointerException.
        if (logisticsStatus == 0) {
            return "未发货";
        } else if (logisticsStatus == 1) {
            return "已发货";
        }
        return "";
    }

    public void setLogisticsStatus(Integer logisticsStatus) {
        this.logisticsStatus = logisticsStatus;
    }


    public UserAddressEntity getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(UserAddressEntity userAddress) {
        this.userAddress = userAddress;
    }
}
