/*
 * Holds the data shown for one order as a single object: the flat display fields (trade number,
 * order id, image, name, title, display price, pay-type code, raw JSON, trade type) plus three
 * nested entities for the address, the order and its extension. It adds these to whatever
 * BaseEntity carries. Every accessor just reads or assigns its field with no checks, so each field
 * stays null until something sets it.
 */
package com.melmemex.arts.entity;

public class OrderDetailCombinationEntity extends BaseEntity {


    private String outTradeNo;//流水号
    private String orderId;//订单编号
    private String orderImg;//订单图片
    private String orderName;//产品名称
    private String orderTitle;//产品介绍
    /**
     * Kept as text, so the amount is shown as given and is never computed or rounded here.
     */
    private String showDealPrice;//展示支付的金额
    /**
     * A String code, while tradeType below is an Integer, so compare this one as text such as "1",
     * not as a number.
     */
    private String showPayType;//1:针对购买的课程包介绍描述；2:针对钢琴陪练支付描述；3:针对体验融资包介绍描述；4:针对扶个帮支付配置描述；5:针对升级数字人介绍描述
    /**
     * Stored as raw text; nothing in this class parses or checks it.
     */
    private String jsonStr;//json串
    private Integer tradeType;//1:课程订单；2:钢琴陪练；3：融资体验包；4:扶个帮币充值;5:数字人升级; 100:区块链

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getOrderImg() {
        return orderImg;
    }

    public void setOrderImg(String orderImg) {
        this.orderImg = orderImg;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public Integer getTradeType() {
        return tradeType;
    }

    public void setTradeType(Integer tradeType) {
        this.tradeType = tradeType;
    }

    public String getShowDealPrice() {
        return showDealPrice;
    }

    public void setShowDealPrice(String showDealPrice) {
        this.showDealPrice = showDealPrice;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }


    /**
     * The three nested entities are stored by reference. Each setter keeps the caller's object
     * itself, so later edits to that object show through this one.
     */
    private UserAddressEntity userAddress;
    private XfgOrderEntity xfgOrder;
    private XfgOrderExtEntity xfgOrderExt;

    public UserAddressEntity getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(UserAddressEntity userAddress) {
        this.userAddress = userAddress;
    }

    public XfgOrderEntity getXfgOrder() {
        return xfgOrder;
    }

    public void setXfgOrder(XfgOrderEntity xfgOrder) {
        this.xfgOrder = xfgOrder;
    }

    public XfgOrderExtEntity getXfgOrderExt() {
        return xfgOrderExt;
    }

    public void setXfgOrderExt(XfgOrderExtEntity xfgOrderExt) {
        this.xfgOrderExt = xfgOrderExt;
    }

    public String getShowPayType() {
        return showPayType;
    }

    public void setShowPayType(String showPayType) {
        this.showPayType = showPayType;
    }
}
