// Stand-in for Google Play services' availability check (not served here).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class b {

    private static final String PACKAGE = "com.google.android.gms";

    private b() {
    }

    /**
     * 0 (SUCCESS) when the Play services package is installed, else 1 (SERVICE_MISSING).
     */
    public static int a(Context context) {
        // Only whether the package is installed counts, so 2 (update required) and 3 (disabled)
        // never come from here, though the Play services check reports them.
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * Whether the user can fix the code: 1 missing, 2 update required, 3 disabled.
     */
    public static boolean a(int code) {
        return code >= 1 && code <= 3;
    }

    /**
     * A dialog naming the problem; its button opens the Play services page in the store.
     */
    public static Dialog a(int code, final Activity activity) {
        String problem = code == 2 ? "müssen aktualisiert werden"
                : code == 3 ? "sind deaktiviert" : "fehlen auf diesem Gerät";
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play-Dienste")
                .setMessage("Diese App benötigt die Google Play-Dienste. Sie " + problem + ".")
                .setPositiveButton("Google Play-Dienste holen", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + PACKAGE)));
                    }
                })
                .setNegativeButton("Abbrechen", null)
                .create();
    }
}
