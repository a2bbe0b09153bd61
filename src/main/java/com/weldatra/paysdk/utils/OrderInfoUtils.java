/*
 * Copies MCHKEY once, when the class is first loaded, so later changes to it are not seen here.
 */
package com.weldatra.paysdk.utils;

import com.weldatra.paysdk.configs.MCHConstant;

public class OrderInfoUtils {
    public static final String MCH_MD5KEY = MCHConstant.getInstance().getMCHKEY();
}
