/*
 * Carries a login result as plain fields: a token, its expiry as a string, and the user object.
 */
package com.melmemex.arts.entity;

public class LoginEntity extends BaseEntity {
    private String access_token;
    private String expires_in;

    private XfgUserEntity user_info;

    /**
     * The snake_case names make these accessors yield the JavaBeans property names access_token,
     * expires_in and user_info.
     */
    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
    public XfgUserEntity getUser_info() {
        return user_info;
    }

    public void setUser_info(XfgUserEntity user_info) {
        this.user_info = user_info;
    }

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
}
