/*
 * Makes DialogBuilders preset to an empty dialog with blue buttons and a width of 272, and turns
 * them into CommonDialogs. Both methods return null for null input.
 */
package cashier.dialog;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.alralin.empay.R;

public class DialogFactory {

    /**
     * All texts start empty, so each view stays hidden until its text is set. Subtitle and content
     * colors are set to -1 so createDialog keeps the layout colors instead of applying a
     * transparent 0.
     */
    public static DialogBuilder newBuilder(Activity activity) {
        if (activity == null) {
            return null;
        }
        DialogBuilder builder = new DialogBuilder();
        builder.setCancelText("");
        builder.setCancelColor(ContextCompat.getColor(activity, R.color.cj_pay_color_new_blue));
        builder.setCancelBold(false);
        builder.setCancelListener(null);

        builder.setConfirmText("");
        builder.setConfirmColor(ContextCompat.getColor(activity, R.color.cj_pay_color_new_blue));
        builder.setConfirmBold(false);
        builder.setConfirmListener(null);

        builder.setSingleText("");
        builder.setSingleColor(ContextCompat.getColor(activity, R.color.cj_pay_color_new_blue));
        builder.setSingleBold(false);
        builder.setSingleListener(null);

        // 272 lies within applyWidth's 0 to 375 range, so it is kept as given.
        builder.setDialogWidth(272);
        builder.setPlaceholder(0);

        builder.setThemeResId(R.style.CJ_Pay_Dialog_With_Layer);

        builder.setTitleText("");
        builder.setSubTitleText("");
        builder.setSubTitleColor(-1);
        builder.setContentText("");
        builder.setContentColor(-1);
        builder.setActivity(activity);
        builder.setTitleBold(false);
        return builder;
    }

    /**
     * This can still return null, because createDialog does when the Activity reference is empty
     * or cleared.
     */
    public static CommonDialog create(DialogBuilder builder) {
        if (builder != null) {
            return builder.createDialog();
        }
        return null;
    }

}
