/*
 * Chooses the style resource and status-bar mode for activities, and decides which web page paths
 * count as themed. applyActivityTheme and applyThemeBackground follow the same precedence: a
 * non-empty ActionInfo.themeMode first, then the system night mode when followSystemTheme is set,
 * and otherwise the theme info from the new_galtanor_theme_info setting, which getThemeInfo parses
 * and caches. setActivityTheme records the chosen theme per activity class name in activityThemes,
 * and isLightTheme reads that map, so it only reflects a class after a theme has been applied to
 * it.
 */
package app.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.alralin.empay.R;

import pay.core.ActionInfo;
import app.settings.SettingsManager;
import app.ui.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeManager {

    public static final String LIGHT_THEME = "light";
    public static final String DARK_THEME = "dark";
    /**
     * Keyed by activity class name, so all instances of one class share an entry and the latest
     * call wins.
     */
    public HashMap<String, String> activityThemes = new HashMap<>();
    public ThemeInfo themeInfo;
    /**
     * Paths compared exactly against a URL's path. ThemeInfo's default supportedH5Paths refers to
     * this same list object, and isWhitelistedPath checks this list in addition to any list from
     * the server.
     */
    public static List<String> whitelistPaths = new ArrayList<String>() {
        {
            // member
            add("/usercenter/paymng");
            add("/usercenter/member/info");
            add("/cardbind/personal/info");

            // mobile pass
            add("/usercenter/paymng/mobilepass");

            // combinepay
            add("/usercenter/cards");
            add("/usercenter/cards/detail");

            // faq
            add("/usercenter/help/walletFaq");

            // protocol
            add("/activity/protocol/usercenter/help/protocol");
            add("/activity/protocol/year");
            add("/activity/protocol/account");
            add("/activity/protocol/cancelAccount");
            add("/activity/protocol/privacy");
            add("/activity/protocol/psbc");
            add("/activity/protocol/quickpay");
            add("/activity/protocol/auth");
            add("/activity/protocol/CMB");
            add("/activity/protocol/hzAccount");
            add("/activity/protocol/sms");

            // balance withdraw
            add("/cashdesk_withdraw");
            add("/cashdesk_withdraw/error");
            add("/cashdesk_withdraw/orderStatus");
            add("/cashdesk_withdraw/alipaybind");
            add("/cashdesk_withdraw/faq");
            add("/cashdesk_withdraw/recordList");

            // balance
            add("/usercenter/balance/detail");
            add("/usercenter/balance/list");
            add("/usercenter/paymng/protocol");
            add("/cashdesk_withdraw/balance");

            // bindphone
            add("/usercenter/bindphone/relationInfo");

            add("/usercenter/home");

            add("/usercenter/balance/list");
            add("/usercenter/balance/detail");

            // member
            add("/usercenter/member");

            // combinepay
            add("/usercenter/cards");
            add("/usercenter/cards/detail");

            add("/usercenter/paymng");

            add("/finance_union_passport");

            add("/usercenter/bindphone/confirmIdentity");

            add("/cashdesk/balance_recharge");
            add("/withdraw/faq");
        }
    };

    /**
     * Built-in colours, kept when the theme info omits the matching object; loadThemeInfo replaces
     * the whole object when it is present.
     */
    public static class CheckboxInfo {
        public String bgColor = "#FE2C55";
    }

    public static class ButtonInfo {
        public String startBgColor = "#FE2C55";
        public String endBgColor = "#FE2C55";
        public String disableStartColor = "#4D8F8E8F";
        public String disableEndColor = "#4D8F8E8F";
        public String textColor = "#FFFFFF";
        public String corner = "2";
        /**
         * loadThemeInfo sets this to NaN when disable_alpha is absent from a button_info object
         * that is present.
         */
        public double disableAlpha = 0.5;
    }

    public static class LinkTextInfo {
        public String textColor = "#FE2C55";
    }

    public static class AgreementTextInfo {
        public String textColor = "#04498D";
    }

    /**
     * An inner, non-static class, so each instance belongs to a ThemeManager. It defaults to dark,
     * and to light when the host app id is "6589".
     */
    public class ThemeInfo {
        public String themeType = DARK_THEME;
        public CheckboxInfo checkboxInfo = new CheckboxInfo();
        public ButtonInfo buttonInfo = new ButtonInfo();
        public LinkTextInfo linkTextInfo = new LinkTextInfo();
        public AgreementTextInfo agreementTextInfo = new AgreementTextInfo();
        public List<String> supportedH5Paths = whitelistPaths;

        public ThemeInfo() {
            if ("6589".equals(ActionInfo.hostAid)) {
                themeType = LIGHT_THEME;
            }
        }
    }

    public static ThemeManager instance;

    /**
     * Lazily creates the one shared instance; theme info is not loaded until getThemeInfo is first
     * called.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Compares only the URL's path, exactly: query and fragment are ignored, but a trailing slash
     * or a difference in case prevents a match. Calling this loads theme info if needed, and when
     * that info failed to parse, only the static list is checked.
     */
    public static boolean isWhitelistedPath(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();

        if (getInstance().getThemeInfo() != null && getInstance().getThemeInfo().supportedH5Paths != null) {
            return getInstance().getThemeInfo().supportedH5Paths.contains(path) || whitelistPaths.contains(path);
        }

        return whitelistPaths.contains(path);
    }

    /**
     * Sets the status-bar mode, passing true for light themes and false for dark, using the same
     * precedence as applyActivityTheme. It then paints view with the page background colour
     * resolved from the activity's current theme, so the activity theme should be set first. A
     * themeMode other than light or dark leaves the status bar untouched. When isAddBg is false,
     * or no theme info is available, light is used, with no app-id check.
     */
    public void applyThemeBackground(Activity activity, View view, boolean isAddBg) {
        if (isAddBg) {
            if (!TextUtils.isEmpty(ActionInfo.themeMode)) {
                if (LIGHT_THEME.equals(ActionInfo.themeMode)) {
                    StatusBarUtils.setStatusBarMode(activity, view, true);
                } else if (DARK_THEME.equals(ActionInfo.themeMode)) {
                    StatusBarUtils.setStatusBarMode(activity, view, false);
                }
            } else if (ActionInfo.followSystemTheme) {
                // A night mode that is neither YES nor NO, such as follow-system, is treated as
                // light.
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    StatusBarUtils.setStatusBarMode(activity, view, false);
                } else if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
                    StatusBarUtils.setStatusBarMode(activity, view, true);
                } else {
                    StatusBarUtils.setStatusBarMode(activity, view, true);
                }
            } else {
                ThemeInfo themeInfo = getThemeInfo();
                if (themeInfo != null) {
                    if (LIGHT_THEME.equals(themeInfo.themeType)) {
                        StatusBarUtils.setStatusBarMode(activity, view, true);
                    } else if (DARK_THEME.equals(themeInfo.themeType)) {
                        StatusBarUtils.setStatusBarMode(activity, view, false);
                    } else if ("lark".equals(themeInfo.themeType)) {
                        StatusBarUtils.setStatusBarMode(activity, view, true);
                    } else {
                        StatusBarUtils.setStatusBarMode(activity, view, true);
                    }
                } else {
                    StatusBarUtils.setStatusBarMode(activity, view, true);
                }
            }
        } else {
            StatusBarUtils.setStatusBarMode(activity, view, true);
        }

        // Only the background colour needs the view; the status-bar call above is made even when
        // view is null.
        if (view != null) {
            view.setBackgroundColor(ThemeUtils.getThemeColor(activity, R.attr.cj_pay_page_bg_color));
        }
    }

    /**
     * Sets the style and records the theme name under the activity's class. "lark" and the two
     * constants each get their own styles, and any other string falls back to light. A null theme
     * throws NullPointerException from the string switch. Android applies setTheme only to views
     * inflated afterwards, so this must run before the content view is set.
     */
    public final void setActivityTheme(Activity activity, String theme, boolean isSwipe) {
        switch (theme) {
            case LIGHT_THEME:
                if (isSwipe) {
                    activity.setTheme(R.style.CJ_Pay_Swipe_Theme_Light);
                } else {
                    activity.setTheme(R.style.CJ_Pay_Theme_Light);
                }
                activityThemes.put(activity.getClass().getName(), LIGHT_THEME);
                break;
            case DARK_THEME:
                if (isSwipe) {
                    activity.setTheme(R.style.CJ_Pay_Swipe_Theme_Dark);
                } else {
                    activity.setTheme(R.style.CJ_Pay_Theme_Dark);
                }
                activityThemes.put(activity.getClass().getName(), DARK_THEME);
                break;
            case "lark":
                if (isSwipe) {
                    activity.setTheme(R.style.CJ_Pay_Swipe_Theme_Lark);
                } else {
                    activity.setTheme(R.style.CJ_Pay_Theme_Lark);
                }
                activityThemes.put(activity.getClass().getName(), "lark");
                break;
            default: {
                if (isSwipe) {
                    activity.setTheme(R.style.CJ_Pay_Swipe_Theme_Light);
                } else {
                    activity.setTheme(R.style.CJ_Pay_Theme_Light);
                }
                activityThemes.put(activity.getClass().getName(), LIGHT_THEME);
            }
        }
    }

    /**
     * Uses light when isNeedApply is false. Otherwise a non-empty themeMode wins, with values
     * other than light or dark mapped to light, then the system night mode, then the theme info.
     * isDarkAppId is consulted only when getThemeInfo returns null, which happens only after the
     * theme setting failed to parse, because an absent setting yields a default ThemeInfo.
     */
    public void applyActivityTheme(Activity activity, boolean isNeedApply, boolean isSwipe) {
        if (isNeedApply) {
            if (!TextUtils.isEmpty(ActionInfo.themeMode)) {
                if (LIGHT_THEME.equals(ActionInfo.themeMode)) {
                    setActivityTheme(activity, LIGHT_THEME, isSwipe);
                } else if (DARK_THEME.equals(ActionInfo.themeMode)) {
                    setActivityTheme(activity, DARK_THEME, isSwipe);
                } else {
                    setActivityTheme(activity, LIGHT_THEME, isSwipe);
                }
                return;
            } else if (ActionInfo.followSystemTheme) {
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    setActivityTheme(activity, DARK_THEME, isSwipe);
                } else if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
                    setActivityTheme(activity, LIGHT_THEME, isSwipe);
                } else {
                    setActivityTheme(activity, LIGHT_THEME, isSwipe);
                }
            } else {
                ThemeInfo themeInfo = getThemeInfo();
                if (themeInfo != null) {
                    if (LIGHT_THEME.equals(themeInfo.themeType)) {
                        setActivityTheme(activity, LIGHT_THEME, isSwipe);
                    } else if (DARK_THEME.equals(themeInfo.themeType)) {
                        setActivityTheme(activity, DARK_THEME, isSwipe);
                    } else if ("lark".equals(themeInfo.themeType)) {
                        setActivityTheme(activity, "lark", isSwipe);
                    } else {
                        setActivityTheme(activity, LIGHT_THEME, isSwipe);
                    }
                } else if (isDarkAppId()) {
                    setActivityTheme(activity, DARK_THEME, isSwipe);
                } else {
                    setActivityTheme(activity, LIGHT_THEME, isSwipe);
                }
            }
        } else {
            setActivityTheme(activity, LIGHT_THEME, isSwipe);
        }

    }

    /**
     * Reads what setActivityTheme recorded for the context's class; the result is false if no
     * theme has been applied to that class yet.
     */
    public boolean isLightTheme(Context context) {
        return TextUtils.equals(activityThemes.get(context.getClass().getName()), LIGHT_THEME);
    }

    /**
     * Caches the parsed info; when loadThemeInfo returns null, the cache stays null, so each call
     * re-reads and re-parses the setting.
     */
    public ThemeInfo getThemeInfo() {
        if (themeInfo == null) {
            themeInfo = loadThemeInfo();
        }
        return themeInfo;
    }

    /**
     * The #155494 fallback is used only when theme info is null or its agreement colour is empty;
     * a default ThemeInfo supplies #04498D instead. Color.parseColor throws
     * IllegalArgumentException on a malformed colour, and that is not caught here.
     */
    public int getAgreementTextColor() {
        int agreementTextColor = Color.parseColor("#155494");
        if (getThemeInfo() != null &&
                getThemeInfo().agreementTextInfo != null &&
                !TextUtils.isEmpty(getThemeInfo().agreementTextInfo.textColor)) {
            agreementTextColor = Color.parseColor(getThemeInfo().agreementTextInfo.textColor);
        }
        return agreementTextColor;
    }

    // App ids whose default theme is dark
    public final boolean isDarkAppId() {
        boolean isDark = false;
        // An empty hostAid is treated as not dark.
        if (!TextUtils.isEmpty(ActionInfo.hostAid)) {
            isDark = "1128".equals(ActionInfo.hostAid) ||
                     "2329".equals(ActionInfo.hostAid);
        }
        return isDark;
    }

    /**
     * Returns a default ThemeInfo when the setting is empty and null when it cannot be parsed. A
     * sub-object that is present replaces the defaults field by field using optString, which gives
     * "" for missing fields rather than the built-in colour. For example, button_info
     * {"text_color":"#000000"} leaves startBgColor as "" and disableAlpha as NaN. Sub-objects that
     * are absent keep their defaults.
     */
    public final ThemeInfo loadThemeInfo() {
        String jsonString =
                SettingsManager.getInstance().getSetting("new_galtanor_theme_info");

        if (jsonString == null || jsonString.isEmpty()) {
            return new ThemeInfo();
        }

        try {
            ThemeInfo themeInfo = new ThemeInfo();
            JSONObject jsonObject = new JSONObject(jsonString);

            // theme type
            themeInfo.themeType = jsonObject.optString("theme_type");

            // button
            JSONObject buttonObject = jsonObject.optJSONObject("button_info");
            ButtonInfo buttonInfo = new ButtonInfo();
            if (buttonObject != null) {
                buttonInfo.startBgColor = buttonObject.optString("start_bg_color");
                buttonInfo.endBgColor = buttonObject.optString("end_bg_color");
                buttonInfo.disableStartColor = buttonObject.optString("disable_start_color");
                buttonInfo.disableEndColor = buttonObject.optString("disable_end_color");
                buttonInfo.textColor = buttonObject.optString("text_color");
                buttonInfo.corner = buttonObject.optString("corner");
                buttonInfo.disableAlpha = buttonObject.optDouble("disable_alpha");

                themeInfo.buttonInfo = buttonInfo;
            }

            // checkbox
            JSONObject checkboxObject = jsonObject.optJSONObject("checkbox_info");
            CheckboxInfo checkboxInfo = new CheckboxInfo();
            if (checkboxObject != null) {
                checkboxInfo.bgColor = checkboxObject.optString("bg_color");

                themeInfo.checkboxInfo = checkboxInfo;
            }

            // link text
            JSONObject linkTextObject = jsonObject.optJSONObject("link_text_info");
            LinkTextInfo linkTextInfo = new LinkTextInfo();
            if (linkTextObject != null) {
                linkTextInfo.textColor = linkTextObject.optString("text_color");

                themeInfo.linkTextInfo = linkTextInfo;
            }

            // agreement text
            JSONObject agreementTextObject = jsonObject.optJSONObject("agreement_text_info");
            AgreementTextInfo agreementTextInfo = new AgreementTextInfo();
            if (agreementTextObject != null) {
                agreementTextInfo.textColor = agreementTextObject.optString("text_color");

                themeInfo.agreementTextInfo = agreementTextInfo;
            }

            // is_support_multiple_h5_path
            JSONArray supportedH5Paths = jsonObject.optJSONArray("is_support_multiple_h5_path");
            // Only a non-empty array replaces the paths. The replacement drops the static list
            // from ThemeInfo, though isWhitelistedPath still checks the static list as well.
            if (supportedH5Paths != null && supportedH5Paths.length() > 0) {
                List<String> paths = new ArrayList<>();
                for (int i = 0; i < supportedH5Paths.length(); i++) {
                    paths.add(supportedH5Paths.getString(i));
                }
                themeInfo.supportedH5Paths = paths;
            }

            return themeInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
