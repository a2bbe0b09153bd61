/*
 * Luhn check-digit arithmetic on a string of digits, with no validation of its characters.
 */
package com.weldatra.paysdk.utils;

public class ImeiUtils {
    /**
     * 14 位 IMEI 补上 Luhn 校验位成 15 位。
     */
    public static String getImeiBy14(String imei) {
        int sum = 0;
        for (int i = 0; i < imei.length(); i++) {
            int digit = imei.charAt(i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        // For 12345678901234, the doubled positions add to 34 and the others to 29, so the sum is
        // 63 and 7 is appended. The outer % 10 turns a sum such as 60 into 0, not 10.
        return imei + (10 - sum % 10) % 10;
    }
}
