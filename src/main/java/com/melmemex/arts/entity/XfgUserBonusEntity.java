/*
 * Holds one bonus entry: a decimal amount plus two integer codes, type and sourceType, whose
 * values are not interpreted anywhere here.
 */
package com.melmemex.arts.entity;

import java.math.BigDecimal;

// A bonus record of the user.
public class XfgUserBonusEntity extends BaseEntity {

    /**
     * BigDecimal, matching the bonus balance on XfgUserEntity.
     */
    private BigDecimal bonus;
    private Integer type;
    private Integer sourceType;

    public BigDecimal getBonus() {
        return bonus;
    }

    public void setBonus(BigDecimal bonus) {
        this.bonus = bonus;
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
