/*
 * Serializable bean holding a teacher's name and a qrCode string, with getters and setters only.
 */
package com.melmemex.arts.entity;

public class TeacherEntity extends BaseEntity {

    private String name;
    private String qrCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
