/*
 * Decides whether the current device model is on a list of models with a transparency issue. One
 * model is fixed in code, and the rest come from a JSON array setting loaded into a static list.
 */
package app.device;

import android.os.Build;

import app.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DeviceModelUtils {

    public static final List<String> transparentModels = new ArrayList<>();

    public static boolean isTransparentIssueModel() {
        final String DEVICE = Build.MODEL;
        if ("V1821A".equals(DEVICE)) {
            return true;
        }
        if (getTransparentModels().contains(DEVICE)) {
            return true;
        }
        return false;
    }

    public static List<String> getTransparentModels(){
        // An empty list is reloaded on every call, so a missing or bad setting is read again each
        // time.
        if (transparentModels.isEmpty()) {
            transparentModels.addAll(loadTransparentModels());
        }
        return transparentModels;
    }

    public static List<String> loadTransparentModels() {
        List<String> localModels = new ArrayList<>();

        String remoteModels = SettingsManager.getInstance().getSetting("galtanor_fixed_transparent_issue_model");
        // A null or empty setting gives an empty list.
        if (remoteModels == null || remoteModels.isEmpty())
            return localModels;

        try {
            JSONArray models = new JSONArray(remoteModels);

            // An exception partway through keeps the models already added, and a setting that is
            // not a JSON array gives an empty list.
            for (int i = 0; i < models.length(); i++) {
                String model = models.getString(i);
                localModels.add(model);
            }
        } catch (Exception e) {
            // ignore wrong data
        }
        return localModels;
    }

}
