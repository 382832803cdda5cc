/*
 * Holds one payment request as plain mutable fields, filled by setters without checks. Nothing
 * here rejects null strings or zero or negative prices, or requires totalPrice to match per_price
 * times buyNum. Several fields have setters but no getters, so toString is their only read in this
 * class. getNafOrder returns null until setNafOrder is called.
 */
package naf.sdk.shell.proxy;

import naf.sdk.common.bean.IOrder;

/**
 * Payment request from the game, passed to nafPay. Prices are whole numbers (totalPrice 1 goes to
 * the server as "1"). nafOrder is set by the SDK once the naf order is made.
 */
public class NafPayParams {

    /**
     * 游戏订单号
     */
    private String orderId;

    private String productId;

    private String productName;

    private String productDesc;

    /**
     * 单价
     */
    private int per_price;

    /**
     * Item count. totalPrice is stored separately and never computed here. For example, per_price
     * 6 with buyNum 2 leaves totalPrice 0 until setTotalPrice(12) is called.
     */
    private int buyNum;

    /**
     * 总价
     */
    private int totalPrice;

    /**
     * 兑换比例
     */
    private int ratio;

    private int serverId;

    private String serverName;

    private String roleId;

    private String roleName;

    private int roleLevel;

    private String vip;

    private String partyName;

    private int remainCoinNum;

    /**
     * 支付回调地址
     */
    private String callBackUrl;

    /**
     * 透传参数
     */
    private String extension;

    /**
     * Stored as given, with no clock reading or unit conversion, and 0 until set. toString prints
     * it as a plain number.
     */
    private long time;

    /**
     * toString prints it through the IOrder's own toString, or as the text null before setNafOrder
     * runs.
     */
    private IOrder nafOrder;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public IOrder getNafOrder() {
        return nafOrder;
    }

    public void setNafOrder(IOrder nafOrder) {
        this.nafOrder = nafOrder;
    }

    @Override
    public String toString() {
        // String concatenation turns null fields into the text null instead of throwing, so a
        // partly filled object still prints. A quoted field shows, for example, as orderId='null'.
        return "NafPayParams{" +
                "orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", per_price=" + per_price +
                ", buyNum=" + buyNum +
                ", totalPrice=" + totalPrice +
                ", ratio=" + ratio +
                ", serverId=" + serverId +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vip='" + vip + '\'' +
                ", partyName='" + partyName + '\'' +
                ", remainCoinNum=" + remainCoinNum +
                ", callBackUrl='" + callBackUrl + '\'' +
                ", extension='" + extension + '\'' +
                ", time=" + time +
                ", nafOrder=" + nafOrder +
                '}';
    }
}
