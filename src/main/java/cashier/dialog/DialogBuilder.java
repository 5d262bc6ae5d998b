/*
 * Collects dialog texts, colors, weights, button text sizes and listeners in public fields.
 * createDialog then turns them into a CommonDialog for a weakly held Activity. It first builds a
 * bare CommonDialog around a freshly inflated layout, then writes its own fields into that
 * layout's views, undoing the hiding done by CommonDialog's binding. A color of -1 keeps the
 * layout color, a text size of 0 keeps the layout size, and an empty text hides its view.
 * applyButtonInfo maps a GaltaNorButtonInfo onto the same setters.
 */
package cashier.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.android.ttcjpaysdk.base.ui.data.GaltaNorButtonInfo;
import com.alralin.empay.R;
import pay.core.ActionInfo;

import java.lang.ref.WeakReference;

public class DialogBuilder {

    /**
     * The reference is weak, so a stored builder does not keep the Activity alive. createDialog
     * returns null when it was never set or has been cleared.
     */
    public WeakReference<Activity> activityRef;
    /**
     * 背景图片
     */
    @DrawableRes
    public int backgroundRes = -1;

    public String title;// 标题文本
    public boolean titleBold;// 标题是否加粗
    public int titleColor = -1;// 标题文字颜色，-1 时使用默认颜色

    public String subTitle;
    /**
     * Unlike titleColor, this has no -1 initializer. Left at 0 it is applied as a color, and 0 is
     * transparent, so DialogFactory sets -1; contentColor works the same way.
     */
    public int subTitleColor;

    public String content;
    /**
     * True switches the content gravity to LEFT; false keeps the layout's gravity.
     */
    public boolean contentLeft = false;
    /**
     * When non-empty, this text goes into the subtitle view rather than the content view and makes
     * its links clickable.
     */
    public SpannableString contentSpannable;
    public int contentColor;

    public int dialogWidth;
    public int dialogHeight;



    /**
     * Passed to CommonDialog.Builder; it is 0 if never set.
     */
    public int themeResId;

    /**
     * 取消按钮文本
     */
    public String cancelText;
    public int cancelColor;
    /**
     * A text size above 0 overrides the layout size through setTextSize; the default 0 keeps it.
     * The same applies to the confirm and single sizes.
     */
    public float cancelTextSize;
    public View.OnClickListener cancelListener;
    public boolean cancelBold;

    /**
     * 确认按钮文本
     */
    public String confirmText;
    public int confirmColor;

    public float confirmTextSize;
    public View.OnClickListener confirmListener;
    public boolean confirmBold;

    /**
     * 单按钮文本
     */
    public String singleText;
    public int singleColor;
    public float singleTextSize;
    public View.OnClickListener singleListener;
    public boolean singleBold;



    /**
     * Returns null when no Activity is available. Order matters: build() runs
     * CommonDialog.bindContent, which finds that dialog's own text fields null and hides every
     * text and button view, so all styling below has to come after build. Each findViewById result
     * is used without a null check, so both layouts need every id looked up here.
     */
    public CommonDialog createDialog() {
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            LayoutInflater inflater = activity.getLayoutInflater();
            // Follows the same language rule as CommonDialog.inflateDialogView: only exactly "en"
            // selects the English layout.
            View contentView = inflater.inflate("en".equals(ActionInfo.language) ? R.layout.cj_pay_view_common_en_dialog_layout :
                    R.layout.cj_pay_view_common_dialog_layout, null);

            CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(activity, themeResId);
            dialogBuilder.setDialogView(contentView);
            dialogBuilder.setBackCancelable(true);
            dialogBuilder.setTouchOutsideCancelable(false);
            // applyWidth uses this during build: the factory's 272 stays 272 dp scaled to the
            // screen, while an unset 0 leaves the layout params alone.
            dialogBuilder.setDialogWidth(dialogWidth);
            // This cancel callback is empty, so cancelling runs no extra code.
            dialogBuilder.setCancelCallback(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            CommonDialog dialog = dialogBuilder.build();


            // A value of -1 means no background override.
            if (backgroundRes != -1) {
                contentView.setBackgroundResource(backgroundRes);
            }

            TextView titleView = contentView.findViewById(R.id.cj_pay_common_dialog_title_view);
            TextView subTitleView = contentView.findViewById(R.id.cj_pay_common_dialog_sub_title_view);
            TextView contentTextView = contentView.findViewById(R.id.cj_pay_common_dialog_content_view);

            TextView mConfirmView = contentView.findViewById(R.id.cj_pay_common_dialog_confirm_btn_view);
            TextView mCancelView = contentView.findViewById(R.id.cj_pay_common_dialog_cancel_btn_view);
            TextView mSingleView = contentView.findViewById(R.id.cj_pay_common_dialog_single_btn_view);
            View mVerticalDividerView = contentView.findViewById(R.id.cj_pay_common_dialog_vertical_divider);

            if (!TextUtils.isEmpty(this.title)) {
                titleView.setText(this.title);
                titleView.setVisibility(View.VISIBLE);
                if (titleBold) {
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                // Only -1 keeps the layout color; any other int, 0 included, is applied. The
                // subtitle and content checks below follow the same rule.
                if (titleColor != -1) {
                    titleView.setTextColor(titleColor);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.subTitle)) {
                subTitleView.setText(this.subTitle);
                subTitleView.setVisibility(View.VISIBLE);
                if (subTitleColor != -1) {
                    subTitleView.setTextColor(subTitleColor);
                }
            } else {
                subTitleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.content)) {
                contentTextView.setText(this.content);
                contentTextView.setVisibility(View.VISIBLE);
                if (contentColor != -1) {
                    contentTextView.setTextColor(contentColor);
                }
                if (contentLeft) {
                    contentTextView.setGravity(Gravity.LEFT);
                }
            } else {
                contentTextView.setVisibility(View.GONE);
            }

            // This runs after the subtitle block, so a non-empty spannable replaces subTitle and
            // makes the subtitle view visible even when subTitle was empty. LinkMovementMethod
            // lets ClickableSpans react to taps, and the transparent highlight hides the
            // pressed-link background.
            if (contentSpannable != null && !TextUtils.isEmpty(contentSpannable.toString())) {
                subTitleView.setMovementMethod(LinkMovementMethod.getInstance());
                subTitleView.setHighlightColor(activity.getResources().getColor(R.color.cj_pay_color_trans));
                subTitleView.setText(contentSpannable);
                subTitleView.setVisibility(View.VISIBLE);
            }

            applyButtonStyle(mConfirmView, confirmText, confirmBold, confirmColor, confirmTextSize);
            applyButtonStyle(mCancelView, cancelText, cancelBold, cancelColor, cancelTextSize);
            applyButtonStyle(mSingleView, singleText, singleBold, singleColor, singleTextSize);

            // Follows the same rule as CommonDialog.updateDividerVisibility: a single-button text
            // hides the divider between cancel and confirm.
            mVerticalDividerView.setVisibility(TextUtils.isEmpty(singleText) ? View.VISIBLE : View.GONE);

            // Listeners are attached even to hidden buttons, and a null listener clears any
            // earlier one.
            mConfirmView.setOnClickListener(this.confirmListener);
            mCancelView.setOnClickListener(this.cancelListener);
            mSingleView.setOnClickListener(this.singleListener);

            dialog.setCanceledOnTouchOutside(false);

            // Replaces the key listener installed by bindContent with the same rule, so back
            // events with repeat count 0 are still consumed.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            return dialog;
        }

        return null;
    }

    /**
     * Returns this so it fits the setter chain used by DialogFactory.
     */
    public DialogBuilder setPlaceholder(int placeholder) {
        // do nothing
        return this;
    }
    public DialogBuilder setCancelColor(@ColorInt int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public DialogBuilder setConfirmColor(@ColorInt int confirmColor) {
        this.confirmColor = confirmColor;
        return this;
    }

    public DialogBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public DialogBuilder setContentColor(int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public DialogBuilder setSubTitleColor(int subTitleColor) {
        this.subTitleColor = subTitleColor;
        return this;
    }

    public DialogBuilder setSingleColor(@ColorInt int singleColor) {
        this.singleColor = singleColor;
        return this;
    }

    public DialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public DialogBuilder setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public DialogBuilder setTitleText(String titleText) {
        this.title = titleText;
        return this;
    }

    public DialogBuilder setContentText(String content) {
        this.content = content;
        return this;
    }

    public DialogBuilder setSubTitleText(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public DialogBuilder setSingleText(String singleText) {
        this.singleText = singleText;
        return this;
    }

    public DialogBuilder setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public DialogBuilder setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public DialogBuilder setSingleListener(View.OnClickListener singleListener) {
        this.singleListener = singleListener;
        return this;
    }

    public DialogBuilder setCancelBold(boolean cancelBold) {
        this.cancelBold = cancelBold;
        return this;
    }

    public DialogBuilder setConfirmBold(boolean confirmBold) {
        this.confirmBold = confirmBold;
        return this;
    }

    public DialogBuilder setTitleBold(boolean titleBold) {
        this.titleBold = titleBold;
        return this;
    }

    public DialogBuilder setSingleBold(boolean singleBold) {
        this.singleBold = singleBold;
        return this;
    }

    public DialogBuilder setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        return this;
    }

    public DialogBuilder setThemeResId(int themeResId) {
        this.themeResId = themeResId;
        return this;
    }

    public DialogBuilder setDialogHeight(int height) {
        this.dialogHeight = height;
        return this;
    }

    public DialogBuilder setDialogWidth(int width) {
        this.dialogWidth = width;
        return this;
    }

    /**
     * btnBold is a Boolean that gets unboxed, so passing null would throw. Empty text hides the
     * button with GONE. Otherwise the text, weight and color are applied, and the size only when
     * above 0. Unlike CommonDialog.bindButton, a null button is not checked.
     */
    public final void applyButtonStyle(TextView button,
                                       String btnText,
                                       Boolean btnBold,
                                       int textColor,
                                       float textSize) {
        if (!TextUtils.isEmpty(btnText)) {
            button.setText(btnText);
            if (btnBold) {
                button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            button.setTextColor(textColor);
            button.setVisibility(View.VISIBLE);
            if (textSize > 0) {
                button.setTextSize(textSize);
            }
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Call this before createDialog, which reads the fields. It maps page_desc to the title,
     * right_button_desc to confirm, left_button_desc to cancel and button_desc to the single
     * button, then trims by button_type. Types "2" and "5" give a two-button dialog: the single
     * text is cleared, both buttons get one opaque dark color, confirm and title are bold, and a
     * rounded background is set. Any other type clears cancel and confirm so only the single
     * button shows. A null button_type throws NullPointerException at the String switch.
     */
    public void applyButtonInfo(GaltaNorButtonInfo buttonInfo) {
        if (buttonInfo == null) {
            return;
        }
        this.setTitleText(buttonInfo.page_desc);
        this.setConfirmText(buttonInfo.right_button_desc);
        this.setCancelText(buttonInfo.left_button_desc);
        this.setSingleText(buttonInfo.button_desc);
        switch (buttonInfo.button_type) {
            case "2":
            case "5":
                this.backgroundRes = R.drawable.cj_pay_bg_common_dialog_radius_2;
                this.setSingleText("");
                this.setCancelColor(0xFF161823);
                this.setConfirmColor(0xFF161823);
                this.setCancelBold(false);
                this.setConfirmBold(true);
                this.setTitleBold(true);
                break;
            case "4":
            case "3":
            case "1":
            default:
                this.setCancelText("");
                this.setConfirmText("");
                break;
        }
    }

}
