package com.callalin.techlokam;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font from the assets once and hands out the same Typeface afterwards.
 */
public class Typefaces {

    private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    public static synchronized Typeface get(Context context, String assetPath) {
        if (!cache.containsKey(assetPath)) {
            cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
        }
        return cache.get(assetPath);
    }
}
