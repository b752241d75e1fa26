/*
 * Bundles a consecutive-day count with a list of XfgSignDetailEntity records; the two are set
 * separately, so continueDays is not computed from signList here.
 */
package com.melmemex.arts.entity;

import java.util.List;

public class XfgSignEntity extends BaseEntity {

    /**
     * 连续签到天数
     */
    private Integer continueDays;

    private List<XfgSignDetailEntity> signList;

    public Integer getContinueDays() {
        return continueDays;
    }

    public void setContinueDays(Integer continueDays) {
        this.continueDays = continueDays;
    }

    public List<XfgSignDetailEntity> getSignList() {
        return signList;
    }

    public void setSignList(List<XfgSignDetailEntity> signList) {
        this.signList = signList;
    }
}
