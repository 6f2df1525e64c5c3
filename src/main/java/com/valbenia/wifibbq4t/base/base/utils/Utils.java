/*
 * Loads a resource image through BitmapFactory.decodeResource, which returns null when it cannot
 * decode it.
 */
package com.valbenia.wifibbq4t.base.base.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Utils {

    /** The bitmap of a drawable or mipmap. */
    public static Bitmap decodeBitmapResource(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }
}
