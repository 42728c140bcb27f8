package com.callevex.tvseries.model;

/**
 * A created order: payType "self" makes codeUrl an image address, "wxpay"/"alipay" a text to
 * encode as QR code.
 */
public class OrderEntity {
    private String payType;
    private String codeUrl;
    private String orderSn;

    public String getPayType() {
        return payType;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public String getOrderSn() {
        return orderSn;
    }
}
