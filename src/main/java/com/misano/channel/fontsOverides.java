/*
 * Swaps a static Typeface default for a font loaded from the app's assets, through reflection.
 */
package com.misano.channel;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default fonts, such as MONOSPACE, with a font from the assets.
 */
public final class fontsOverides {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            // The field is static, so set takes null as its object; an unknown field name only
            // prints a stack trace and leaves the default.
            staticField.set(null, regular);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
