/*
 * Builds title-bar icon bitmaps in a given color. createIconBitmap picks the close drawable when
 * type is "close" and the left-arrow drawable otherwise, and both go through
 * createRoundedIconBitmap. That method fills a new bitmap with the color, then draws the drawable
 * over it with DST_IN, so the color is kept only where the icon is opaque. Any exception along the
 * way gives null instead of a bitmap.
 */
package pay.request.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.alralin.empay.R;

public class TitleIconBitmaps {

    /**
     * Public and non-final; createIconBitmap reads it at call time, and calling equals on it means
     * a null type simply falls through to the arrow.
     */
    public static String closeType = "close";

    public static Bitmap createIconBitmap(Context context, String type, String color, int width, int height) {
        if (closeType.equals(type)) {
            return createCloseBitmap(context, color, width, height);
        }
        return createLeftArrowBitmap(context, color, width, height);
    }

    public static Bitmap createLeftArrowBitmap(Context context, String color, int width, int height) {
        return createRoundedIconBitmap(context, color, width, height, R.drawable.cj_pay_icon_titlebar_left_arrow);
    }

    public static Bitmap createCloseBitmap(Context context, String color, int width, int height) {
        return createRoundedIconBitmap(context, color, width, height, R.drawable.cj_pay_icon_titlebar_left_close);
    }

    public static Bitmap createRoundedIconBitmap(Context context, String color, int width, int height, int iconId) {
        try {
            // Width and height must be positive, or createBitmap throws and the method returns
            // null.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // An unparseable color string makes parseColor throw IllegalArgumentException, which
            // the catch below turns into a null result.
            paint.setColor(Color.parseColor(color));
            RectF rectF = new RectF(0, 0, width, height);
            // Both corner radii are zero, so this fills the whole bitmap as a plain rectangle of
            // the color.
            canvas.drawRoundRect(rectF, 0, 0, paint);
            // DST_IN keeps the destination color weighted by the source alpha, so transparent icon
            // pixels clear the fill and opaque ones keep it.
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            paint.setXfermode(xfermode);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconId);
            // The icon is drawn at its decoded pixel size from the top-left corner; it is not
            // scaled to width and height.
            canvas.drawBitmap(icon, 0, 0, paint);

            return bitmap;
        } catch (Exception throwable) {
        }
        return null;
    }
}
