package com.norvara.popdw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * Asks the update server at versionUrlPath for a newer version and offers the address it answers
 * in a dialog.
 */
public class UpdateManager {
    private Context mContext;
    public String versionUrlPath;

    public UpdateManager(Context context) {
        mContext = context;
    }

    /**
     * Gives 0 when the package manager does not know this package name, so a caller gets 0 rather
     * than a real version code.
     */
    public int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Returns the server's reply, or "" for a failure or a status other than 200, never null.
     */
    public String GetUrlContent() {
        try {
            // ToolClass.getHtml decodes with the charset it is passed, so the reply is always read
            // as UTF-8.
            String html = ToolClass.getHtml(versionUrlPath, "utf-8");
            return html == null ? "" : html;
        } catch (Exception e) {
            Log.e("UpdateManager", "GetUrlContent: " + e);
            return "";
        }
    }

    /**
     * The url is the address of the newer version; the update button opens it.
     */
    public void isHasNewVersion(final String url) {
        Log.e("UpdateManager", "isHasNewVersion: " + mContext.getString(R.string.update_content) + " " + url);
        // mContext must be an activity, because a dialog built on an application context cannot be
        // shown.
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.update_title))
                .setMessage(mContext.getString(R.string.update_content))
                .setPositiveButton(mContext.getString(R.string.update_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The url is parsed as it is. If no installed app can view it,
                        // startActivity throws ActivityNotFoundException.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton(mContext.getString(R.string.update_later), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }
}
