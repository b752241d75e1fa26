/*
 * Bean holding a launched group buy's product, its partner list and an Integer status code, with
 * plain accessors.
 */
package com.melmemex.arts.entity;

import java.util.List;

// A group-buy launched by a user, with its partners.
public class GroupLaunchEntity extends BaseEntity {

    private GroupProductEntity groupProduct;
    /**
     * The partner list can be null, and the getter returns the stored list itself rather than a
     * copy.
     */
    private List<GroupPartnerEntity> groupPartnerList;
    /**
     * status is boxed and may be null.
     */
    private Integer status;

    public GroupProductEntity getGroupProduct() {
        return groupProduct;
    }

    public void setGroupProduct(GroupProductEntity groupProduct) {
        this.groupProduct = groupProduct;
    }

    public List<GroupPartnerEntity> getGroupPartnerList() {
        return groupPartnerList;
    }

    public void setGroupPartnerList(List<GroupPartnerEntity> groupPartnerList) {
        this.groupPartnerList = groupPartnerList;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
