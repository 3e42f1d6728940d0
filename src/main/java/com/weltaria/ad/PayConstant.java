/*
 * Empty until the game assigns them; all four are read by a shared index, so they must have the
 * same length.
 */
package com.weltaria.ad;

/**
 * 游戏的商品表：同一下标为同一商品，价格单位元
 */
public class PayConstant {
    public static String[] PayItemIds = new String[0];
    public static String[] PayItemPrices = new String[0];
    public static String[] PayItemTitles = new String[0];
    public static String[] PayItemDescs = new String[0];
}
