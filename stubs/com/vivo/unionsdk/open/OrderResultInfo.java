/*
 * Stand-in for the vivo union SDK's pay result (the real SDK is not available here).
 */
package com.vivo.unionsdk.open;

public class OrderResultInfo {

    private final String cpOrderNo;
    private final String transNo;
    private final int code;

    OrderResultInfo(String cpOrderNo, String transNo, int code) {
        this.cpOrderNo = cpOrderNo;
        this.transNo = transNo;
        this.code = code;
    }

    @Override
    public String toString() {
        return "OrderResultInfo{cpOrderNo=" + cpOrderNo + ", transNo=" + transNo + ", code=" + code + "}";
    }
}
