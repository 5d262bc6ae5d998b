/*
 * Resolves one attribute against a context's current theme as a drawable or a colour, recycling
 * the TypedArray after each read.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public class ThemeUtils {
    public static Drawable getThemeDrawable(Context context, int attrResId) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attrResId});
        Drawable drawable = ta.getDrawable(0);
        ta.recycle();
        return drawable;
    }

    @ColorInt
    public static int getThemeColor(Context context, int attrResId) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attrResId});
        // Returns white when the theme leaves the attribute undefined.
        int color = ta.getColor(0, Color.WHITE);
        ta.recycle();
        return color;
    }
}
