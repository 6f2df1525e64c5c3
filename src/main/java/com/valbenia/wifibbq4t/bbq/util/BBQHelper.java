package com.valbenia.wifibbq4t.bbq.util;

/**
 * What the BBQ screens share.
 */
public class BBQHelper {

    /** The preset names, in the order of the preset icons. */
    public static final String[] names = {
            "Beef", "Veal", "Lamb", "Pork", "Chicken", "Turkey", "Fish", "Hamburger", "Smoke", "Fire", "Pot"
    };
}
