/* Stand-in for the cashier SDK's round check box (com.android.ttcjpaysdk.base.theme.widget): a frame
 * holding a plain CheckBox; the style setters only record the style. */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.FrameLayout;

public class CJPayCircleCheckBox extends FrameLayout {
    private final CheckBox checkBox;
    private boolean circleWhenUnchecked;
    private boolean newStyle;
    private boolean signedStyle;

    public CJPayCircleCheckBox(Context context) {
        this(context, null);
    }

    public CJPayCircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkBox = new CheckBox(context);
        checkBox.setClickable(false);
        addView(checkBox);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /** Toggles the checked state. */
    public void c() {
        checkBox.toggle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkBox.setEnabled(enabled);
    }

    public void setWithCircleWhenUnchecked(boolean withCircle) {
        circleWhenUnchecked = withCircle;
    }

    public void setIESNewStyle(boolean isNewStyle) {
        newStyle = isNewStyle;
    }

    public void applySignedStyle() {
        signedStyle = true;
    }
}
