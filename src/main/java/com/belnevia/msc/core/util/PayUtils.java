/*
 * Maps wallet transaction status and type codes to fixed display names.
 */
package com.belnevia.msc.core.util;

import com.belnevia.msc.openapi.pay.TTStatus;

/** Names of a wallet transaction's status and type. */
public final class PayUtils {

    private PayUtils() {
    }

    /**
     * Status values 0, 1 and 2 each have a name; null or any other value gives an empty string.
     */
    public static String getStatusName(TTStatus status) {
        if (status == null) {
            return "";
        }
        switch (status.getValue()) {
            case 0:
                return "处理中";
            case 1:
                return "交易成功";
            case 2:
                return "交易失败";
            default:
                return "";
        }
    }

    /**
     * Types 0 to 4 each have a name, any other number falls back to a catch-all name, and null
     * gives an empty string.
     */
    public static String getTypeName(Integer type) {
        if (type == null) {
            return "";
        }
        switch (type) {
            case 0:
                return "充值";
            case 1:
                return "提现";
            case 2:
                return "兼职收入";
            case 3:
                return "支付";
            case 4:
                return "退款";
            default:
                return "其他";
        }
    }
}
