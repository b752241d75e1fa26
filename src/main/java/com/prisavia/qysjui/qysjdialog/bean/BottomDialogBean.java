package com.prisavia.qysjui.qysjdialog.bean;

/**
 * One row of the bottom sheet / checkbox dialog: shown title, value handed back, optional remark.
 */
public class BottomDialogBean {

    /**
     * Fields are set only in the constructors; there are no setters.
     */
    private String title;
    private String value;
    private String remark;

    /**
     * remark stays null for rows added without one.
     */
    public BottomDialogBean(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public BottomDialogBean(String title, String value, String remark) {
        this.title = title;
        this.value = value;
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getRemark() {
        return remark;
    }
}
