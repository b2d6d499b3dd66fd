package com.belnevia.msc.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belnevia.msc.MscApplication;
import com.belnevia.msc.openapi.app.TApp;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.widget.dialog.UpdaterDialog;
import com.belnevia.widget.utils.DialogUtil;

/**
 * The new-version notice. The app config of TApp names the version ("updateVersion"), what is new
 * ("updateDesc") and where to get it ("updateUrl"); the button opens that address. Whether an
 * update is waiting is kept in the default prefs (isUpdater).
 */
public class Updater {

    private static DefaultPrefs_ prefs() {
        return new DefaultPrefs_(MscApplication.getInstance());
    }

    public void setUpdater(boolean hasUpdate) {
        prefs().isUpdater().put(hasUpdate);
    }

    public boolean isUpdater() {
        return prefs().isUpdater().get();
    }

    public void processUpdater(Context context, TApp app, boolean force) {
        processUpdater(context, app, force, null);
    }

    /** force: the notice cannot be dismissed but by going to the download. */
    public void processUpdater(final Context context, TApp app, boolean force, DialogInterface.OnDismissListener onDismiss) {
        String version = config(app, "updateVersion");
        String desc = config(app, "updateDesc");
        final String url = config(app, "updateUrl");
        UpdaterDialog dialog = DialogUtil.createUpdaterDialog(context,
                TextUtils.isEmpty(version) ? "发现新版本" : "发现新版本 " + version,
                TextUtils.isEmpty(desc) ? "有新版本可以下载" : desc, "立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (ActivityNotFoundException e) {
                                // no browser on this device
                            }
                        }
                    }
                });
        dialog.setCancelable(!force);
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
        dialog.show();
    }

    private static String config(TApp app, String key) {
        return app != null && app.getConfigs() != null ? app.getConfigs().get(key) : null;
    }
}
