/*
 * Builds an alert dialog from plain public fields: a title, a subtitle and body text, plus up to
 * three buttons (cancel, confirm, single), each with its own color and bold flag. Callers fill the
 * fields, usually through the nested Builder. bindContent then inflates or reuses the content
 * view, pushes each field into its view, sets that view as the dialog content and sizes it. An
 * empty text hides its view, and a non-empty single-button text hides the divider between the
 * paired buttons. Nothing rebinds automatically, so fields changed after bindContent only show if
 * it runs again.
 */
package cashier.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.animation.DisplayUtils;
import com.alralin.empay.R;
import pay.core.ActionInfo;

public class CommonDialog extends BaseDialog {

    /**
     * Null or empty text hides the matching view in bindTextView or bindButton instead of showing
     * a blank line.
     */
    public String titleText;
    public String subTitleText;
    public String contentText;
    public String confirmText;
    public String cancelText;
    public String singleText;
    /**
     * These color ints go straight to setTextColor. The constructor fills all six from color
     * resources, so none of them starts at 0, which would be transparent.
     */
    public int titleColor;
    public int subTitleColor;
    public int contentColor;
    public int confirmColor;
    public int cancelColor;
    public int singleColor;
    public boolean confirmBold = false;
    public boolean cancelBold = false;
    public boolean singleBold = false;
    public boolean titleBold = false;
    public boolean subTitleBold = false;
    public boolean contentBold = false;
    /**
     * Both flags are pushed to the dialog in bindContent. canceledOnTouchOutside starts false
     * unless a Builder setter changes it.
     */
    public boolean cancelable;
    public boolean canceledOnTouchOutside;
    /**
     * This is the layout that bindContent fills. If it is null it gets inflated from an Activity
     * context; otherwise a view given through Builder.setDialogView is reused, and any id it lacks
     * is simply skipped by the bind helpers.
     */
    public View contentView;
    public OnCancelListener onCancelListener;
    public View.OnClickListener cancelClickListener;
    public View.OnClickListener confirmClickListener;
    public View.OnClickListener singleClickListener;
    /**
     * This is a design width in dp against a 375-wide reference. applyWidth replaces values above
     * 375 or below 0 with 272 and then scales the result to the screen.
     */
    public int dialogWidth = 270; // 配置宽度


    /**
     * cancelable goes to the super call and is also kept in the field, so bindContent can reapply
     * it after Builder setters change it. All three buttons start with one blue, and the subtitle
     * copies the title color.
     */
    public CommonDialog(@NonNull Context context, int themeResId, boolean cancelable) {
        super(context, themeResId, cancelable);
        this.cancelable = cancelable;
        singleColor = context.getResources().getColor(R.color.cj_pay_color_new_blue);
        cancelColor = singleColor;
        confirmColor = singleColor;
        titleColor = context.getResources().getColor(R.color.cj_pay_color_black_34);
        subTitleColor = titleColor;
        contentColor = context.getResources().getColor(R.color.cj_pay_color_black_161823);
    }


    /**
     * Converts a width measured on a 375-wide design into this screen's pixels: the converted
     * width divided by the converted 375 gives a fraction, which is then multiplied by the screen
     * width. If the conversion scales both values alike, 272 on a 1080 px screen gives 272/375 ≈
     * 0.725, about 783 px after the int cast truncates. Zero and negative widths come back
     * unchanged, and callers read them as no size.
     */
    public final int scaleToScreen(Context context, int width) {
        if (width <= 0) {
            return width;
        }

        // 当前机型屏幕宽度
        float currentDeviceScreenW = DisplayUtils.getScreenWidth(context);
        // 统一使用375作为基准宽度
        // px/dp 375宽度下的实际dp宽度
        float ratio = (float) DisplayUtils.dipToPx(context, width) / DisplayUtils.dipToPx(context, 375.0F);
        return (int) (ratio * currentDeviceScreenW);
    }

    /**
     * Picks the English layout only when ActionInfo.language is exactly "en"; any other value,
     * null included, gets the default layout. The view is inflated without a parent, so its layout
     * params are set later by applyWidth.
     */
    public View inflateDialogView(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        return inflater.inflate("en".equals(ActionInfo.language) ? R.layout.cj_pay_view_common_en_dialog_layout
                : R.layout.cj_pay_view_common_dialog_layout, null);
    }

    public final void applyWidth(Context context, int width, View view) {

        // Out-of-range widths fall back to 272, so 400 becomes 272. A width of 0 passes through,
        // scales to 0 and leaves the view's layout params untouched.
        if (width > 375 || width < 0) {
            width = 272;
        }
        // scale width to current device screen
        width = scaleToScreen(context, width);
        if (width > 0) {
            FrameLayout.LayoutParams mLayoutParams;
            // The MATCH_PARENT values are overwritten just below, so only the scaled width and a
            // WRAP_CONTENT height take effect.
            mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            mLayoutParams.width = width;
            mLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(mLayoutParams);
        }
    }

    /**
     * A set single text means one full-width button, so the divider between cancel and confirm is
     * hidden; otherwise it is shown. A missing divider view is ignored.
     */
    public final void updateDividerVisibility(View divider) {
        if (divider == null) {
            return;
        }
        if (!TextUtils.isEmpty(this.singleText)) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the text with its color and weight, or sets GONE for null or empty text so the layout
     * collapses; a missing view is skipped. The typeface is reset to bold or normal every time, so
     * a reused view does not keep an old weight.
     */
    public final void bindTextView(TextView textView, String text, int fontColor, boolean fontBold) {
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(fontColor);
            if (fontBold) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Works like bindTextView but also attaches the click listener, which may be null. A button
     * hidden here keeps whatever listener it had before.
     */
    public final void bindButton(
            TextView button,
            String buttonText,
            int fontColor,
            boolean fontBold,
            View.OnClickListener clickListener) {
        if (button == null) {
            return;
        }
        if (!TextUtils.isEmpty(buttonText)) {
            button.setVisibility(View.VISIBLE);
            button.setText(buttonText);
            button.setTextColor(fontColor);
            if (fontBold) {
                button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            button.setOnClickListener(clickListener);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Inflation needs the Activity's LayoutInflater. So this returns false only when no view was
     * supplied and the context is not an Activity, and bindContent then does nothing.
     */
    public final boolean ensureContentView(Context context) {
        if (contentView == null && context instanceof Activity) {
            contentView = inflateDialogView((Activity) context);
        }
        return contentView != null;
    }

    /**
     * Builder.build calls this. Fields are bound to views first, then the view becomes the dialog
     * content with its flags, and sizing comes last so the layout params land on the view already
     * installed.
     */
    public final void bindContent(Context context) {
        if (!ensureContentView(context)) {
            return;
        }

        TextView titleTextView = contentView.findViewById(R.id.cj_pay_common_dialog_title_view);
        TextView subTitleTextView = contentView.findViewById(R.id.cj_pay_common_dialog_sub_title_view);
        TextView contentTextView = contentView.findViewById(R.id.cj_pay_common_dialog_content_view);

        TextView confirmButton = contentView.findViewById(R.id.cj_pay_common_dialog_confirm_btn_view);
        TextView cancelButton = contentView.findViewById(R.id.cj_pay_common_dialog_cancel_btn_view);
        TextView singleButton = contentView.findViewById(R.id.cj_pay_common_dialog_single_btn_view);
        View dividerView = contentView.findViewById(R.id.cj_pay_common_dialog_vertical_divider);

        bindTextView(titleTextView, this.titleText, this.titleColor, titleBold);
        bindTextView(subTitleTextView, this.subTitleText, this.subTitleColor, subTitleBold);
        bindTextView(contentTextView, this.contentText, this.contentColor, contentBold);
        bindButton(cancelButton, this.cancelText, this.cancelColor,
                cancelBold, this.cancelClickListener);
        bindButton(confirmButton, this.confirmText, this.confirmColor,
                confirmBold, this.confirmClickListener);
        bindButton(singleButton, this.singleText, this.singleColor,
                singleBold, this.singleClickListener);
        updateDividerVisibility(dividerView);

        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setOnCancelListener(onCancelListener);
        // Returning true consumes back key events whose repeat count is 0, so the dialog's own
        // back handling never sees them. Only repeated back events fall through.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        applyWidth(context, this.dialogWidth, contentView);
    }

    /**
     * The constructor creates the dialog at once, and each setter writes straight into its fields.
     * Nothing reaches the views until build runs bindContent, and calling build again rebinds the
     * same dialog instance.
     */
    public static class Builder extends AbstractBuilder {

        public CommonDialog dialog;
        public Context context;

        public Builder(@NonNull Context context, int themeResId) {
            this.context = context;
            // This constructor makes the dialog cancelable by default.
            this.dialog = new CommonDialog(context, themeResId, true);
        }

        public Builder(@NonNull Context context, int themeResId, boolean cancelable) {
            this.context = context;
            this.dialog = new CommonDialog(context, themeResId, cancelable);
        }

        /**
         * Handing in a ready layout makes ensureContentView skip inflation. This setter and
         * setTitleText are not declared in AbstractBuilder, so they need a Builder reference.
         */
        public AbstractBuilder setDialogView(View view) {
            this.dialog.contentView = view;
            return this;
        }

        @Override
        public AbstractBuilder setBackCancelable(Boolean cancelable) {
            // Unboxing a null Boolean here throws NullPointerException; the same holds in
            // setTouchOutsideCancelable.
            dialog.cancelable = cancelable;
            return this;
        }

        @Override
        public AbstractBuilder setTouchOutsideCancelable(Boolean cancelable) {
            dialog.canceledOnTouchOutside = cancelable;
            return this;
        }

        @Override
        public AbstractBuilder setCancelCallback(OnCancelListener cancelListener) {
            dialog.onCancelListener = cancelListener;
            return this;
        }

        @Override
        public AbstractBuilder setCancelClickListener(View.OnClickListener cancelClickListener) {
            dialog.cancelClickListener = cancelClickListener;
            return this;
        }

        @Override
        public AbstractBuilder setConfirmClickListener(View.OnClickListener confirmClickListener) {
            dialog.confirmClickListener = confirmClickListener;
            return this;
        }

        @Override
        public AbstractBuilder setCancelColor(int cancelColor) {
            dialog.cancelColor = cancelColor;
            return this;
        }

        @Override
        public AbstractBuilder setConfirmColor(int confirmColor) {
            dialog.confirmColor = confirmColor;
            return this;
        }

        @Override
        public AbstractBuilder setCancelText(String cancelText) {
            dialog.cancelText = cancelText;
            return this;
        }

        @Override
        public AbstractBuilder setConfirmText(String confirmText) {
            dialog.confirmText = confirmText;
            return this;
        }

        @Override
        public AbstractBuilder setConfirmBold(boolean bold) {
            dialog.confirmBold = bold;
            return this;
        }

        @Override
        public AbstractBuilder setTitleBold(boolean bold) {
            dialog.titleBold = bold;
            return this;
        }

        @Override
        public AbstractBuilder setDialogWidth(int width) {
            // The width is checked and scaled only later, in applyWidth during build.
            dialog.dialogWidth = width;
            return this;
        }

        public AbstractBuilder setTitleText(String titleText) {
            dialog.titleText = titleText;
            return this;
        }

        @Override
        public CommonDialog build() {
            dialog.bindContent(context);
            return dialog;
        }
    }

    /**
     * This is the setter contract the Builder implements. Each setter returns the builder so calls
     * can be chained, and build produces the bound dialog.
     */
    public static abstract class AbstractBuilder {
        public abstract AbstractBuilder setBackCancelable(Boolean cancelable);
        public abstract AbstractBuilder setTouchOutsideCancelable(Boolean cancelable);
        public abstract AbstractBuilder setCancelCallback(OnCancelListener cancelListener);
        public abstract AbstractBuilder setCancelClickListener(View.OnClickListener cancelClickListener);
        public abstract AbstractBuilder setConfirmClickListener(View.OnClickListener confirmClickListener);
        public abstract AbstractBuilder setCancelColor(int cancelColor);
        public abstract AbstractBuilder setConfirmColor(int confirmColor);
        public abstract AbstractBuilder setCancelText(String cancelText);
        public abstract AbstractBuilder setConfirmText(String confirmText);

        public abstract AbstractBuilder setConfirmBold(boolean bold);

        public abstract AbstractBuilder setTitleBold(boolean b);

        public abstract AbstractBuilder setDialogWidth(int width);

        public abstract CommonDialog build();
    }
}
