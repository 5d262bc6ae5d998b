/* Stand-in for the cashier SDK's page loading view (com.android.ttcjpaysdk.base.ui): a frame holding a
 * plain indeterminate ProgressBar. */
package com.android.ttcjpaysdk.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class CJPayLoadingView extends FrameLayout {
    public CJPayLoadingView(Context context) {
        this(context, null);
    }

    public CJPayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context));
    }
}
