/*
 * Stand-in for the vivo union SDK's pay order and its Builder (the real SDK is not available here).
 */
package com.vivo.unionsdk.open;

public class VivoPayInfo {

    String appId;
    String productName;
    String productDesc;
    String cpOrderNo;
    String orderAmount;
    String vivoSignature;
    String notifyUrl;
    String extUid;

    @Override
    public String toString() {
        return cpOrderNo + "," + orderAmount + "," + extUid;
    }

    public static class Builder {

        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setProductName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            info.productDesc = productDesc;
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            info.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            info.orderAmount = orderAmount;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            info.vivoSignature = vivoSignature;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            info.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setExtUid(String extUid) {
            info.extUid = extUid;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
