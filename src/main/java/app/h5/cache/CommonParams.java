/*
 * Returns the shared request parameters for a given context and tag by delegating to
 * DisplayUtils.getCommonParams, always with its final flag set to true.
 */
package app.h5.cache;

import android.content.Context;

import app.ui.animation.DisplayUtils;

import java.util.Map;

public class CommonParams {

    /**
     * 请求的公参
     */
    public static Map<String, String> getCommonParams(Context context, String tag) {
        return DisplayUtils.getCommonParams(context, tag, true);
    }
}
