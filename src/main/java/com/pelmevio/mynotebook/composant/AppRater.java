/*
 * Counts launches in its own private preferences file and offers the rating dialog once there have
 * been at least seven launches and three days have passed since the first. Each call to
 * app_launched adds one launch and stores the new count before it checks the two thresholds. Rate
 * and Never set the dontshowagain flag, and after that every later call returns at once. Later
 * saves nothing, so the dialog shows again on the next call.
 */
package com.pelmevio.mynotebook.composant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pelmevio.mynotebook.R;

/**
 * Compte les lancements et les jours depuis le premier ; passe ces seuils, propose de noter
 * l'application (noter, plus tard, jamais).
 */
public class AppRater {
	private static final String PREFS = "com.pelmevio.mynotebook.apprater";
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false))
			return;

		SharedPreferences.Editor editor = prefs.edit();
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);

		// A stored 0 means no first launch has been recorded yet, so the current time is saved
		// only on that first call.
		long dateFirstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (dateFirstLaunch == 0) {
			dateFirstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", dateFirstLaunch);
		}
		editor.commit();

		// Both thresholds must be met. For example, the 7th launch qualifies only when it comes at
		// least 3 * 86,400,000 = 259,200,000 ms after the first. The 24L keeps the whole product
		// in long arithmetic.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= dateFirstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		new AlertDialog.Builder(context)
		.setTitle(R.string.rate_title)
		.setMessage(R.string.rate_message)
		.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The flag is committed before the store opens, so this prompt does not come back
				// even if the user returns without rating.
				prefs.edit().putBoolean("dontshowagain", true).commit();
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelmevio.mynotebook")));
			}
		})
		.setNeutralButton(R.string.rate_later, null)
		.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
			}
		})
		.show();
	}
}
