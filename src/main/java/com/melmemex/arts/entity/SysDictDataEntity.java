/*
 * Bean for one label and value pair plus a boolean isActivity flag, exposed through plain
 * accessors.
 */
package com.melmemex.arts.entity;

// A dictionary row (label and value).
public class SysDictDataEntity extends BaseEntity {

    private String dictLabel;
    private String dictValue;
    /**
     * This is a primitive boolean, so it starts false and is never null; its accessors are
     * isActivity and setActivity.
     */
    private boolean isActivity;

    public String getDictLabel() {
        return dictLabel;
    }

    public void setDictLabel(String dictLabel) {
        this.dictLabel = dictLabel;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public boolean isActivity() {
        return isActivity;
    }

    public void setActivity(boolean activity) {
        isActivity = activity;
    }
}
