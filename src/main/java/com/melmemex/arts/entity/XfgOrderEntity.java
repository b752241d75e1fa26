/*
 * Bean for an order's pay time and pay type, both kept as ready-made strings; nothing here parses
 * or formats them.
 */
package com.melmemex.arts.entity;

public class XfgOrderEntity extends BaseEntity {

    private String orderPayTime;
    private String payTypeString;

    public String getOrderPayTime() {
        return orderPayTime;
    }

    public void setOrderPayTime(String orderPayTime) {
        this.orderPayTime = orderPayTime;
    }

    public String getPayTypeString() {
        return payTypeString;
    }

    public void setPayTypeString(String payTypeString) {
        this.payTypeString = payTypeString;
    }
}
