/*
 * Holds a day's date text, an fgb value as text and a flag, each kept behind plain accessors.
 */
package com.melmemex.arts.entity;

// One day of the sign-in calendar.
public class XfgSignDetailEntity extends BaseEntity {

    private String signDateStr;
    private String fgb;
    /**
     * The accessors drop the "is" from this field's name: isActivity() reads it and setActivity()
     * writes it.
     */
    private boolean isActivity;

    public String getSignDateStr() {
        return signDateStr;
    }

    public void setSignDateStr(String signDateStr) {
        this.signDateStr = signDateStr;
    }

    public String getFgb() {
        return fgb;
    }

    public void setFgb(String fgb) {
        this.fgb = fgb;
    }

    public boolean isActivity() {
        return isActivity;
    }

    public void setActivity(boolean activity) {
        isActivity = activity;
    }
}
