package app.h5.cache;

import android.net.Uri;
import android.text.TextUtils;

import app.settings.SettingsManager;
import app.ui.animation.CashierUrlProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import pay.core.ActionInfo;

/**
 * Builds the host-suffix list that decides which web pages count as whitelisted.
 */
public class DomainChecker {

    /**
     * Entries from the setting galtanor_sec_domain, a JSON array of strings, come first, followed by
     * the built-in suffixes. An empty or malformed setting yields only the built-ins, and one bad
     * entry discards the whole setting list.
     */
    public static List<String> getWhitelistDomains() {
        String setting = SettingsManager.getInstance().getSetting("galtanor_sec_domain");

        List<String> whitelistCSJDomainList = new ArrayList<>();
        List<String> defaultList = new ArrayList<>();
        defaultList.add(".pay-api.example");
        defaultList.add(".partner-pay.example");
        defaultList.add(".loan-partner.example");
        defaultList.add(".insurance-partner.example");
        defaultList.add(".corp-net.example");
        defaultList.add(".corp-org.example");
        defaultList.add(".news-app.example");
        defaultList.add(".doc-cdn.example");
        if (CashierUrlProvider.isExtraHostEnabled()) {
            try {
                // An extra host that cannot be parsed is skipped.
                defaultList.add(Uri.parse(ActionInfo.extraHostUrl).getHost());
            } catch (Exception e) {
                // ignore
            }
        }
        if (!TextUtils.isEmpty(setting)) {
            try {
                JSONArray domainArr = new JSONArray(setting);
                for (int i = 0; i < domainArr.length(); i++) {
                    whitelistCSJDomainList.add(domainArr.getString(i));
                }
                whitelistCSJDomainList.addAll(defaultList);
            } catch (Exception e) {
                return defaultList;
            }
        } else {
            return defaultList;
        }
        return whitelistCSJDomainList;
    }

    /**
     * Only http and https URLs with a host qualify. Matching is by suffix at a dot, so
     * "a.pay-api.example" matches ".pay-api.example", and an entry without a leading dot matches
     * that host and its subdomains. The list is rebuilt from settings on every call.
     */
    public static boolean isWhitelistedUrl(String url) {
        boolean whitelisted = false;
        if (TextUtils.isEmpty(url)) return false;

        Uri uri = Uri.parse(url);
        if (uri != null) {
            String host = uri.getHost();
            String scheme = uri.getScheme();
            if (("http".equals(scheme) || "https".equals(scheme)) && host != null) {
                if (getWhitelistDomains() != null) {
                    for (String domain : getWhitelistDomains()) {
                        if (host.equals(domain) || host.endsWith(domain.startsWith(".") ? domain : "." + domain)) {
                            whitelisted = true;
                            break;
                        }
                    }
                }
            }
        }
        return whitelisted;
    }
}
