/*
 * Serializable bean carrying one invitation text string plus the inherited createTime.
 */
package com.melmemex.arts.entity;

public class InvitationTextEntity extends BaseEntity {

    private String textData;

    public String getTextData() {
        return textData;
    }

    public void setTextData(String textData) {
        this.textData = textData;
    }
}
