/*
 * Serializable bean for one delivery address holding a boxed id, the recipient name and phone, the
 * region, the street address, the postal code and a default marker, all behind plain getters and
 * setters.
 */
package com.melmemex.arts.entity;

// A delivery address of the user.
public class UserAddressEntity extends BaseEntity {

    private Long id;
    private String name;
    /**
     * tel is kept as text, so leading zeros and symbols such as + are preserved.
     */
    private String tel;
    /**
     * region and address are separate strings, and nothing here joins them.
     */
    private String region;
    private String address;
    private String postalCode;
    /**
     * defaultStatus is a boxed Integer code and can be null, so check it for null before unboxing.
     */
    private Integer defaultStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public Integer getDefaultStatus() {
        return defaultStatus;
    }

    public void setDefaultStatus(Integer defaultStatus) {
        this.defaultStatus = defaultStatus;
    }
}
