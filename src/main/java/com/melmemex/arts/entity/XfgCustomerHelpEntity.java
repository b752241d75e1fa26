/*
 * Serializable bean for a help entry holding a boxed Long id, a title and an image URL, with
 * getters and setters only.
 */
package com.melmemex.arts.entity;

public class XfgCustomerHelpEntity extends BaseEntity {

    /**
     * The Long id can be null.
     */
    private Long id;
    private String title;
    private String imgUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
