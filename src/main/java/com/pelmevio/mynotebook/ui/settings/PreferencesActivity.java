/*
 * Builds the settings screen from R.layout.preferences and wires click handlers onto four
 * preferences: database import, database export, a dialog with the last and next save dates, and
 * the auto-backup switch. Import asks for confirmation first, while export runs at once. Each
 * reports success, or an IOException, with a toast, and logs the error under TAG. The date dialog
 * combines Passerelle's last-modified date with a next-save time taken from the private
 * "com.pelmevio.mynotebook.backup" preferences. The auto-backup handler writes the time the date
 * dialog reads back.
 */
package com.pelmevio.mynotebook.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.pelmevio.mynotebook.R;
import com.pelmevio.mynotebook.db.Passerelle;

import java.io.IOException;
import java.util.Date;

public class PreferencesActivity extends PreferenceActivity {
	/**
	 * Log tag for import and export failures.
	 */
	private static String TAG = "com.pelmevio.mynotebook.preferences";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.preferences);

		// Set before any interaction, so the caller gets RESULT_OK however the screen is closed.
		setResult(RESULT_OK);

		Preference pref = findPreference("feedback");

		// pref pour l'import de la bd
		pref = findPreference("importer");
		// Returning true marks the click as handled.
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// AlertDialog de confirmation
				AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesActivity.this);
				builder.setMessage(R.string.alert_Import);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// import de la bd
						try {
							// Runs only after the user confirms with OK. The success toast is
							// skipped when an IOException is thrown.
							Passerelle.importDatabase();
							Toast.makeText(PreferencesActivity.this,
									PreferencesActivity.this.getResources().getString(R.string.toast_Import),
									Toast.LENGTH_LONG).show();
						} catch (IOException exception) {
							Toast.makeText(PreferencesActivity.this,
									PreferencesActivity.this.getResources().getString(R.string.toast_Import_err),
									Toast.LENGTH_LONG).show();
							Log.e(TAG, "Erreur dans l'import qui n'a pas réussie " + exception.getMessage());
						}

					}

				});
				builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// nothing

					}

				});
				builder.show();

				return true;
			}

		});

		// pref pour l'export de la bd
		pref = findPreference("exporter");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {
					// The returned string is appended to the success toast after a space.
					String backup = Passerelle.exportDatabase();
					Toast.makeText(PreferencesActivity.this, PreferencesActivity.this.getResources().getString(R.string.toast_Export) + " " + backup, Toast.LENGTH_LONG).show();
				} catch (IOException exception) {
					Toast.makeText(PreferencesActivity.this, PreferencesActivity.this.getResources().getString(R.string.toast_Export_err), Toast.LENGTH_LONG).show();
					Log.e(TAG, "Erreur dans l'export qui n'a pas réussit " + exception.getMessage());
				}

				return true;
			}

		});

		// Pref pour l'affichage de la date de la derniere sauvegarde
		pref = findPreference("date_last_save");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				String date = null;
				// If this is null, the dialog shows only the "no save" text, even when a next save
				// was computed.
				Date d = Passerelle.getDatabaseLastModifiedDate();
				if (d != null) {
					date = DateFormat.getLongDateFormat(PreferencesActivity.this).format(d);
				}

				String sDateProchaineSave = null;
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(PreferencesActivity.this);
				// The next save date is only computed when backup_enable is true; it defaults to
				// false.
				if (sharedPrefs.getBoolean("backup_enable", false)) {
					SharedPreferences prefs = getSharedPreferences("com.pelmevio.mynotebook.backup", MODE_PRIVATE);

					// With no save time stored yet, the current time is used as the base.
					Long dateSave = prefs.getLong("date_last_save", System.currentTimeMillis());

					// frequence en jours
					Long frequence;
					try {
						// The frequency is stored as a string of days; a missing or unparsable
						// value becomes -1.
						frequence = Long.parseLong(sharedPrefs.getString("backup_frequency", "-1"));
					} catch (NumberFormatException e) {
						frequence = -1L;
					}

					// Long arithmetic, so there is no int overflow: 7 days adds 7*24*60*60*1000 =
					// 604,800,000 ms, and -1 gives a date one day before the last save.
					Long prochaineSave = dateSave + frequence * 24 * 60 * 60 * 1000;
					sDateProchaineSave = DateFormat.getLongDateFormat(PreferencesActivity.this).format(new Date(prochaineSave));
				}

				StringBuilder texteAffichage = new StringBuilder();
				// The next-save line is only added under the last-save line.
				if (date != null) {
					texteAffichage.append(PreferencesActivity.this.getResources().getString(R.string.dialog_Date_Save) + " " + date);

					if (sDateProchaineSave != null)
						texteAffichage.append("\n" + PreferencesActivity.this.getResources().getString(R.string.dialog_Date_Save_Next) + " " + sDateProchaineSave);

				} else {
					texteAffichage.append(PreferencesActivity.this.getResources().getString(R.string.dialog_Date_Save_None));
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesActivity.this);
				builder.setMessage(texteAffichage.toString());
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// nothing

					}

				});
				builder.show();

				// Returns false, unlike the other click handlers, which return true.
				return false;
			}

		});
		
		// changement d'etat de la sauvegarde auto
		pref = findPreference("backup_enable");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				//on modifie la date de la derniere sauvegarde
				SharedPreferences prefs = getSharedPreferences("com.pelmevio.mynotebook.backup", MODE_PRIVATE);
				// Runs on every click, whether the switch is turned on or off, and restarts the
				// next-save countdown from now. commit writes it before returning.
				prefs.edit().putLong("date_last_save", System.currentTimeMillis()).commit();
				
				
				return true;
			}
		});

	}

}
