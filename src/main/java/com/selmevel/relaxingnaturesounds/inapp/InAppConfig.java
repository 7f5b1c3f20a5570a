/*
 * Product identifiers that the billing screen queries and buys; the fields are public static and
 * not final, so any code can reassign them.
 */
package com.selmevel.relaxingnaturesounds.inapp;

public class InAppConfig {
    public static String AD_SKU="com.selmevel.relaxwatersounds";
    public static String MONTHLY_AD_SKU="com.selmevel.relaxwatersounds.monthlysubs";
    public static String YEARLY_AD_SKU="com.selmevel.relaxwatersounds.yearlysubs";
    public static String ONE_TIME_SKU="com.selmevel.promo";
}
