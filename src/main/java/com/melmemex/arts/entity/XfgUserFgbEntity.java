/*
 * Holds one fgb entry: an integer amount with integer type and sourceType codes, the same shape as
 * XfgUserBonusEntity except that the amount is a whole number.
 */
package com.melmemex.arts.entity;

// A coin (fgb) record of the user.
public class XfgUserFgbEntity extends BaseEntity {

    private Integer fgb;
    private Integer type;
    private Integer sourceType;

    public Integer getFgb() {
        return fgb;
    }

    public void setFgb(Integer fgb) {
        this.fgb = fgb;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }
}
