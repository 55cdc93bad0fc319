package com.pelmevio.mynotebook.composant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelmevio.mynotebook.R;

/**
 * Présente l'écran d'information des nouveautés <br />
 * Compare le numéro de la version actuelle avec le numéro de la dernière
 * version connue de l'application, si le numéro de la version actuelle est
 * différent de la dernière connue on affiche l'écran des nouveautés et on met
 * à jour le numéro de la dernière version connue.
 * 
 * 
 */
public class WhatsNewScreen {
    /**
     * Preference key holding the versionCode last acknowledged through the dialog; it is absent
     * until the first acknowledgement, so the default of 0 makes the dialog appear on first
     * launch.
     */
    private static final String LAST_VERSION_CODE_KEY = "last_version_code";

    private static final String LOG_TAG = "WhatsNewScreen";

    private Context mContext;

    public WhatsNewScreen(Context context) {
        this.mContext = context;
    }

    /**
     * Affiche l'écran d'information si nécessaire
     * 
     * @param show
     *            True pour forcer l'affichage de l'écran d'information
     */
    public void show(final boolean show) {
        // Récupération des informations de la version actuelle de l'application
        PackageInfo packageInfo;
        // Only NameNotFoundException is caught, and it only prints the trace, so in that case
        // nothing is shown and nothing is stored.
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            final SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(mContext);

            // Récupération du numéro de la dernière version connue
            final long lastVersionCode = prefs.getLong(LAST_VERSION_CODE_KEY,
                    0);

            // Si le numéro de la version actuelle est différent du numéro de la
            // dernière version connue on affiche l'écran des nouveautés
            if (packageInfo.versionCode != lastVersionCode || show) {
                Log.i(LOG_TAG, "versionCode " + packageInfo.versionCode
                        + "is different from the last known version "
                        + lastVersionCode);
                // construction du titre
                final String title = new StringBuilder(mContext.getResources()
                        .getString(R.string.app_name)).append(" v").append(
                        packageInfo.versionName).toString();
                // contenu du message
                final String message = mContext.getResources().getString(
                        R.string.whatsnew);

                // Création de la boite de dialogue
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        mContext);
                builder.setTitle(title).setMessage(message).setPositiveButton(
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                // A forced display leaves the stored version untouched, so the
                                // automatic display after an update still occurs once.
                                if (show == false) {
                                    // Suite à la fermeture de la fenêtre, il
                                    // faut mettre à jour la dernière version
                                    // connue
                                    final SharedPreferences.Editor prefsEditor = prefs
                                            .edit();
                                    // The version is recorded only when OK is pressed. Dismissing
                                    // the dialog any other way stores nothing, so the dialog comes
                                    // back at the next call.
                                    prefsEditor.putLong(LAST_VERSION_CODE_KEY,
                                            packageInfo.versionCode);
                                    // commit() writes synchronously and returns before dismiss, so
                                    // the stored value is current once the dialog closes.
                                    prefsEditor.commit();
                                }
                                dialog.dismiss();
                            }
                        });

                // The dialog is built from mContext, which therefore has to be a context able to
                // show a window, such as an Activity.
                final AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                Log.i(LOG_TAG, "versionCode " + packageInfo.versionCode
                        + "is already known");
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
