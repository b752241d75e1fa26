/*
 * Bean describing an offered app version with a numeric code, a display name, a force-update flag
 * and an APK download URL.
 */
package com.melmemex.arts.entity;

// An app version offered for update.
public class SysAppVersionEntity extends BaseEntity {

    /**
     * versionCode is a boxed Integer and can be null, so compare it with the installed code only
     * after a null check.
     */
    private Integer versionCode;
    private String versionName;
    /**
     * forceUpdate is stored as text, not as a boolean.
     */
    private String forceUpdate;
    private String apkUrl;

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
