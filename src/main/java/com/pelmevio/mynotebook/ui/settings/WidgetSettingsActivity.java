/*
 * Shows the preference screen that picks the language and theme filters the word widget reads
 * under the keys widget_langue and widget_theme, with "0" standing for all. On create it loads the
 * theme and language lists from Passerelle once and fills each ListPreference with parallel name
 * and id arrays built from them. It then registers itself as change listener so the summary
 * follows the chosen name. A reset entry puts both filters back to "0".
 */
package com.pelmevio.mynotebook.ui.settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.pelmevio.mynotebook.R;
import com.pelmevio.mynotebook.business.Langue;
import com.pelmevio.mynotebook.business.Theme;
import com.pelmevio.mynotebook.db.Passerelle;

import java.util.ArrayList;

/**
 * addPreferencesFromResource and findPreference belong to the deprecated PreferenceActivity API.
 */
@SuppressWarnings("deprecation")
public class WidgetSettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	/**
	 * Null until loadDatabase runs; list index i maps to array index i + 1 in the CharSequence
	 * builders.
	 */
	ArrayList<Langue> mListLangue;
	ArrayList<Theme> mListTheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.widget_settings);
		// Must run before the builders below, which dereference mListLangue and mListTheme.
		loadDatabase();

		ListPreference prefLangue = (ListPreference) findPreference("widget_langue");
		// Entry values and entries come from the same list in the same order, so position k pairs
		// an id with its name and position 0 pairs "0" with the all label.
		prefLangue.setEntryValues(listLangueIDToCharsequence());
		prefLangue.setEntries(listLangueToCharsequence());
		prefLangue.setDefaultValue("0");
		// getEntry gives the label of the stored value, so the summary is correct as soon as the
		// screen opens.
		prefLangue.setSummary(prefLangue.getEntry());
		prefLangue.setOnPreferenceChangeListener(this);

		ListPreference prefTheme = (ListPreference) findPreference("widget_theme");
		prefTheme.setEntryValues(listThemeIDToCharsequence());
		prefTheme.setEntries(listThemeToCharsequence());
		prefTheme.setDefaultValue("0");
		prefTheme.setSummary(prefTheme.getEntry());
		prefTheme.setOnPreferenceChangeListener(this);

		Preference prefReset = findPreference("widget_reset");
		prefReset
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						resetWidgetPreferences();
						return false;
					}
				});
	}

	/**
	 * The database is opened only long enough to copy both lists, which then reflect its content
	 * when the screen was created.
	 */
	private void loadDatabase() {
		Passerelle passerelle = new Passerelle(this);
		passerelle.open();
		mListTheme = passerelle.getListeTheme();
		mListLangue = passerelle.getListeLangue();
		passerelle.close();
	}

	/**** Charsequence for listPreference ****/
	/** Liste des noms de themes, precedee de "tous" **/
	public CharSequence[] listThemeToCharsequence() {
		// One slot longer than the list; with 2 themes the array is {all, name1, name2}.
		CharSequence[] cs = new CharSequence[mListTheme.size() + 1];

		cs[0] = getString(R.string.all);
		for (int i = 0; i < mListTheme.size(); i++) {
			cs[i + 1] = mListTheme.get(i).getNom();
		}

		return cs;
	}

	/**
	 * Liste pour recuperer les id des themes du champ list preference
	 **/
	public CharSequence[] listThemeIDToCharsequence() {
		// Ids become strings because ListPreference values are CharSequences; themes with ids 4
		// and 7 give {"0", "4", "7"}.
		CharSequence[] cs = new CharSequence[mListTheme.size() + 1];

		cs[0] = "0";
		for (int i = 0; i < mListTheme.size(); i++) {
			cs[i + 1] = String.valueOf(mListTheme.get(i).getId());
		}

		return cs;
	}

	/**** Charsequence for listPreference ****/
	/** Liste des noms de langues, precedee de "toutes" **/
	public CharSequence[] listLangueToCharsequence() {
		CharSequence[] cs = new CharSequence[mListLangue.size() + 1];

		cs[0] = getString(R.string.all);
		for (int i = 0; i < mListLangue.size(); i++) {
			cs[i + 1] = mListLangue.get(i).getLangue();
		}

		return cs;
	}

	/** Liste pour recuperer les id des langues du champ list preference **/
	public CharSequence[] listLangueIDToCharsequence() {
		CharSequence[] cs = new CharSequence[mListLangue.size() + 1];

		cs[0] = "0";
		for (int i = 0; i < mListLangue.size(); i++) {
			cs[i + 1] = String.valueOf(mListLangue.get(i).getId());
		}

		return cs;
	}

	/**
	 * Linear search; id 0 or any unknown id falls back to the all label.
	 */
	public String getLangueNameById(int id) {

		for (int i = 0; i < mListLangue.size(); i++) {
			if (mListLangue.get(i).getId() == id)
				return mListLangue.get(i).getLangue();
		}

		return getString(R.string.all);
	}

	public String getThemeNameById(int id) {

		for (int i = 0; i < mListTheme.size(); i++) {
			if (mListTheme.get(i).getId() == id)
				return mListTheme.get(i).getNom();
		}

		return getString(R.string.all);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue is one of the entry value strings, parsed back to the id that picks the summary
		// name.
		if (preference.getKey().equals("widget_langue"))
			preference.setSummary(getLangueNameById(Integer
					.valueOf((String) newValue)));
		else if (preference.getKey().equals("widget_theme"))
			preference.setSummary(getThemeNameById(Integer
					.valueOf((String) newValue)));

		((ListPreference) preference).setValue((String) newValue);

		// setValue above has already stored the value, and returning false stops the framework
		// from applying it a second time.
		return false;
	}

	/**
	 * setValue does not fire the change listener, so the summaries are set here by hand.
	 */
	private void resetWidgetPreferences() {
		((ListPreference) findPreference("widget_langue")).setValue("0");
		((ListPreference) findPreference("widget_langue"))
				.setSummary(R.string.all);

		((ListPreference) findPreference("widget_theme")).setValue("0");
		((ListPreference) findPreference("widget_theme")).setSummary(R.string.all);
	}
}
