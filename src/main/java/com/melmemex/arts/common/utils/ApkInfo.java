/*
 * Holds the display and identity data of one application package: icon, label, package name,
 * version name and version code. Each setter returns the same instance, so all fields can be
 * filled in one chained expression. Nothing is validated, and fields that are never set stay null
 * or 0.
 */
package com.melmemex.arts.common.utils;

import android.graphics.drawable.Drawable;

public class ApkInfo {

    /**
     * 图标
     */
    private Drawable icon;
    /**
     * 应用名
     */
    private String name;
    /**
     * 包名
     */
    private String pakName;
    /**
     * 版本名
     */
    private String version;
    /**
     * 版本号
     */
    private int versionCode;


    public Drawable getIcon() {
        return icon;
    }

    public ApkInfo setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public String getName() {
        return name;
    }

    public ApkInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getPakName() {
        return pakName;
    }

    public ApkInfo setPakName(String pakName) {
        this.pakName = pakName;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public ApkInfo setVersion(String version) {
        this.version = version;
        return this;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public ApkInfo setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }
}
