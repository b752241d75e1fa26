/*
 * Holds the user's profile and balances; AccountManage turns it into JSON for MMKV and back, and
 * the task and apply screens read id and nickName from it when building request bodies.
 */
package com.melmemex.arts.entity;

import java.math.BigDecimal;

// The app user; the logged-in one is kept by AccountManage.
public class XfgUserEntity extends BaseEntity {

    /**
     * Sent as userId by TaskStep1Fragment and CourseApplyFragment.
     */
    private Long id;
    /**
     * Sent as userName in TaskStep1Fragment's start request.
     */
    private String nickName;
    private String avatar;
    private String account;
    private Integer sex;
    /**
     * An Integer here, while XfgSignDetailEntity carries fgb as a String and XfgUserFgbEntity
     * carries it as an Integer entry.
     */
    private Integer fgb;
    /**
     * Decimal balance, the same type as each XfgUserBonusEntity amount.
     */
    private BigDecimal bonus;
    private String thirdKey;
    private String drawLevel;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getFgb() {
        return fgb;
    }

    public void setFgb(Integer fgb) {
        this.fgb = fgb;
    }

    public BigDecimal getBonus() {
        return bonus;
    }

    public void setBonus(BigDecimal bonus) {
        this.bonus = bonus;
    }

    public String getThirdKey() {
        return thirdKey;
    }

    public void setThirdKey(String thirdKey) {
        this.thirdKey = thirdKey;
    }

    public String getDrawLevel() {
        return drawLevel;
    }

    public void setDrawLevel(String drawLevel) {
        this.drawLevel = drawLevel;
    }
}
