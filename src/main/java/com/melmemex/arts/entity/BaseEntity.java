package com.melmemex.arts.entity;

import java.io.Serializable;

// Superclass of the entities: Serializable (they travel in Bundles) and the createTime every record has.
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    // createTime ("yyyy-MM-dd HH:mm:ss") cut to its date
    public String getCreateTimeYYYYMMDD() {
        // Null, or a value shorter than 10 characters, is returned unchanged; a 19-character value
        // yields its first 10.
        if (createTime == null || createTime.length() < 10) {
            return createTime;
        }
        return createTime.substring(0, 10);
    }
}
