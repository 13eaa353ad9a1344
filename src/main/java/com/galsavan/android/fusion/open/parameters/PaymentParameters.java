/*
 * Mutable holder for one payment's values. Each field is filled by its setter and stays null, 0 or
 * false until set. Getters exist for the product id, name and description, the price, the
 * extension and fixedPayments.
 */
package com.galsavan.android.fusion.open.parameters;

/**
 * 支付参数: PaymentParameters (price in fen)
 */
public class PaymentParameters {

    private String cpOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Price in fen, the hundredth of a yuan, so 600 means 6.00 yuan and 1 means 0.01 yuan. An int
     * caps the price at 2147483647 fen.
     */
    private int price;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleVip;
    private String roleLevel;
    private String extension;
    private String payCallUrl;
    private String notifyUrl;
    /**
     * False unless setFixedPayments(true) is called.
     */
    private boolean fixedPayments;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getPrice() {
        return price;
    }

    public String getExtension() {
        return extension;
    }

    public boolean isFixedPayments() {
        return fixedPayments;
    }

    /**
     * Setters return void, so calls cannot be chained. Each setter stores its value without
     * checks, so null and empty strings are kept.
     */
    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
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

    public void setPrice(int price) {
        this.price = price;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPayCallUrl(String payCallUrl) {
        this.payCallUrl = payCallUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setFixedPayments(boolean fixedPayments) {
        this.fixedPayments = fixedPayments;
    }
}
