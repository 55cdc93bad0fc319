package com.pelmevio.mynotebook.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.pelmevio.mynotebook.R;
import com.pelmevio.mynotebook.business.Langue;
import com.pelmevio.mynotebook.business.Nature;
import com.pelmevio.mynotebook.business.Theme;
import com.pelmevio.mynotebook.db.Passerelle;

import java.util.ArrayList;

/**
 * Advanced search settings; each list preference offers "All" with value "0" at index 0, followed
 * by the database entries.
 */
public class AdvancedSearchActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	ArrayList<Langue> mListLangue;
	ArrayList<Nature> mListNature;
	ArrayList<Theme> mListTheme;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.advanced_search);

		// Load lists from database
		loadDatabase();

		// List preference Langue
		ListPreference prefLangue = (ListPreference) findPreference("langue");
		// Values and labels come from the same list with the same leading entry, so index i refers
		// to the same item in both arrays.
		prefLangue.setEntryValues(AdvancedSearchActivity.listLangueIDToCharsequence(mListLangue));
		prefLangue.setEntries(AdvancedSearchActivity.listLangueToCharsequence(this, mListLangue));
		// "0" is the value of the leading "All" entry that every ID array starts with.
		prefLangue.setDefaultValue("0");
		// The summary shows the label of the stored value, matched by index between the value and
		// label arrays.
		prefLangue.setSummary(prefLangue.getEntry());
		prefLangue.setOnPreferenceChangeListener(this);

		// List preference theme
		ListPreference prefTheme = (ListPreference) findPreference("theme");
		prefTheme.setEntryValues(AdvancedSearchActivity.listThemeIDToCharsequence(mListTheme));
		prefTheme.setEntries(AdvancedSearchActivity.listThemeToCharsequence(this, mListTheme));
		prefTheme.setDefaultValue("0");
		prefTheme.setSummary(prefTheme.getEntry());
		prefTheme.setOnPreferenceChangeListener(this);

		// List preference nature
		ListPreference prefNature = (ListPreference) findPreference("nature");
		prefNature.setEntryValues(AdvancedSearchActivity.listNatureIDToCharsequence(mListNature));
		prefNature.setEntries(AdvancedSearchActivity.listNatureToCharsequence(this, mListNature));
		prefNature.setDefaultValue("0");
		prefNature.setSummary(prefNature.getEntry());
		prefNature.setOnPreferenceChangeListener(this);

		// Reset button
		Preference prefReset = findPreference("reset");
		prefReset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				resetSearchPreferences();
				// Returning false leaves the click to the default handling after the reset has
				// run.
				return false;
			}
		});

	}

	// Load database
	private void loadDatabase() {
		// All three lists are read in one open and close of the database.
		Passerelle passerelle = new Passerelle(this);
		passerelle.open();
		mListTheme = passerelle.getListeTheme();
		mListNature = passerelle.getListeNature();
		mListLangue = passerelle.getListeLangue();
		passerelle.close();
	}

	// Return a CharSequence list containing the item labels of the ArrayList of
	// Nature with first this "All"
	public static CharSequence[] listNatureToCharsequence(Context context, ArrayList<Nature> listNature) {
		// One extra slot holds "All" at index 0, so a list of 3 natures gives an array of 4.
		CharSequence[] cs = new CharSequence[listNature.size() + 1];

		cs[0] = context.getString(R.string.all);
		for (int i = 0; i < listNature.size(); i++) {
			cs[i + 1] = listNature.get(i).getNature();
		}

		return cs;
	}

	// Return a CharSequence list containing the id of the ArrayList of Nature
	public static CharSequence[] listNatureIDToCharsequence(ArrayList<Nature> listNature) {
		CharSequence[] cs = new CharSequence[listNature.size() + 1];

		// "0" is the value paired with the "All" label in the label array.
		cs[0] = "0";
		for (int i = 0; i < listNature.size(); i++) {
			cs[i + 1] = String.valueOf(listNature.get(i).getId());
		}

		return cs;
	}

	// Return a CharSequence list containing the item labels of the ArrayList of
	// Theme with first this "All"
	public static CharSequence[] listThemeToCharsequence(Context context, ArrayList<Theme> listTheme) {
		CharSequence[] cs = new CharSequence[listTheme.size() + 1];

		cs[0] = context.getString(R.string.all);
		for (int i = 0; i < listTheme.size(); i++) {
			cs[i + 1] = listTheme.get(i).getNom();
		}

		return cs;
	}

	// Return a CharSequence list containing the id of the ArrayList of Theme
	public static CharSequence[] listThemeIDToCharsequence(ArrayList<Theme> listTheme) {
		CharSequence[] cs = new CharSequence[listTheme.size() + 1];

		cs[0] = "0";
		for (int i = 0; i < listTheme.size(); i++) {
			cs[i + 1] = String.valueOf(listTheme.get(i).getId());
		}

		return cs;
	}

	// Return a CharSequence list containing the item labels of the ArrayList of
	// Langue with first this "All"
	public static CharSequence[] listLangueToCharsequence(Context context, ArrayList<Langue> listLangue) {
		CharSequence[] cs = new CharSequence[listLangue.size() + 1];

		cs[0] = context.getString(R.string.all);
		for (int i = 0; i < listLangue.size(); i++) {
			cs[i + 1] = listLangue.get(i).getLangue();
		}

		return cs;
	}

	// Return a CharSequence list containing the id of the ArrayList of Langue
	public static CharSequence[] listLangueIDToCharsequence(ArrayList<Langue> listLangue) {
		CharSequence[] cs = new CharSequence[listLangue.size() + 1];

		cs[0] = "0";
		for (int i = 0; i < listLangue.size(); i++) {
			cs[i + 1] = String.valueOf(listLangue.get(i).getId());
		}

		return cs;
	}

	// Return the name of the langue by searching with the id in the argument
	// list
	public static String getLangueNameById(Context context, ArrayList<Langue> listLangue, int id) {
		// An id missing from the list, including 0, falls through to the "All" label.
		for (int i = 0; i < listLangue.size(); i++) {
			if (listLangue.get(i).getId() == id) {
				return listLangue.get(i).getLangue();
			}
		}

		return context.getString(R.string.all);
	}

	// Return the name of the theme by searching with the id in the argument
	// list
	public static String getThemeNameById(Context context, ArrayList<Theme> listTheme, int id) {
		for (int i = 0; i < listTheme.size(); i++) {
			if (listTheme.get(i).getId() == id) {
				return listTheme.get(i).getNom();
			}
		}

		return context.getString(R.string.all);
	}

	// Return the name of the nature by searching with the id in the argument
	// list
	public static String getNatureNameById(Context context, ArrayList<Nature> listNature, int id) {
		for (int i = 0; i < listNature.size(); i++) {
			if (listNature.get(i).getId() == id) {
				return listNature.get(i).getNature();
			}
		}

		return context.getString(R.string.all);
	}

	/**
	 * The summary and the value are set here, and false is returned, so the framework does not
	 * store newValue a second time.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		// Set the summary to the selected value
		if (pref.getKey().equals("langue"))
			pref.setSummary(getLangueNameById(this, mListLangue, Integer.valueOf((String) newValue)));
		else if (pref.getKey().equals("theme"))
			pref.setSummary(getThemeNameById(this, mListTheme, Integer.valueOf((String) newValue)));
		else if (pref.getKey().equals("nature"))
			pref.setSummary(getNatureNameById(this, mListNature, Integer.valueOf((String) newValue)));

		// Apply the value to the element
		((ListPreference) pref).setValue((String) newValue);

		// Returning false stops the framework from saving; setValue above has already stored the
		// value.
		return false;
	}

	// Reset the preferences for the advanced search
	private void resetSearchPreferences() {
		((CheckBoxPreference) findPreference("nom")).setChecked(true);
		((CheckBoxPreference) findPreference("description")).setChecked(true);
		((CheckBoxPreference) findPreference("auteur")).setChecked(true);
		((CheckBoxPreference) findPreference("exemple")).setChecked(true);
		((ListPreference) findPreference("langue")).setValue("0");
		((ListPreference) findPreference("langue")).setSummary(R.string.all);
		((ListPreference) findPreference("theme")).setValue("0");
		((ListPreference) findPreference("theme")).setSummary(R.string.all);
		((ListPreference) findPreference("nature")).setValue("0");
		((ListPreference) findPreference("nature")).setSummary(R.string.all);
	}

	// Version statique de la methode qui reset la recherche avancee
	public static void resetSearchPreferences(Context context) {
		// Writes the same defaults as the instance reset but straight to SharedPreferences, so no
		// preference screen has to be open.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sharedPrefs.edit();

		edit.putBoolean("nom", true);
		edit.putBoolean("description", true);
		edit.putBoolean("auteur", true);
		edit.putBoolean("exemple", true);
		edit.putString("langue", "0");
		edit.putString("nature", "0");
		edit.putString("theme", "0");

		// The display filters are cleared only when "display_filter_keep" is off, which is its
		// default.
		if (!sharedPrefs.getBoolean("display_filter_keep", false)) {
			edit.putInt("filter_langue", 0);
			edit.putInt("filter_theme", 0);
		}

		// commit writes synchronously, so the values are stored before the method returns.
		edit.commit();
	}

	// Put an int(with a key) in the Shared Preferences for the id of the current
	// filter
	public static void putFilterPreference(Context context, String key, int id) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.edit().putInt(key, id).commit();
	}

	// Return the id of the current filter setting in the Shared Preferences
	public static int getFilterPreference(Context context, String key) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 is returned when the key has never been set.
		return sharedPrefs.getInt(key, 0);
	}

	// Return the position(+1) in the list(langue) with the langue (with the
	// given id)
	public static int getLanguePosById(ArrayList<Langue> listLangue, int id) {
		// Returns i + 1 because position 0 is the "All" entry; an id that is not found gives 0,
		// the "All" entry.
		for (int i = 0; i < listLangue.size(); i++) {
			if (listLangue.get(i).getId() == id) {
				return i + 1;
			}
		}

		return 0;
	}

	// Return the langue id for the given position in the list
	public static int getLangueIdByPos(ArrayList<Langue> listLangue, int pos) {
		// Inverse of getLanguePosById, except that position 0 ("All") gives -1 and not 0.
		return pos > 0 ? listLangue.get(pos - 1).getId() : -1;
	}

	// Return the position(+1) in the list(theme) with the theme (with the given
	// id)
	public static int getThemePosById(ArrayList<Theme> listTheme, int id) {
		// Returns i + 1 because position 0 is the "All" entry; an id that is not found gives 0.
		for (int i = 0; i < listTheme.size(); i++) {
			if (listTheme.get(i).getId() == id) {
				return i + 1;
			}
		}

		return 0;
	}

	// Return the theme id for given position in the list
	public static int getThemeIdByPos(ArrayList<Theme> listTheme, int pos) {
		// Position 0 gives -1; any other position reads the theme at pos - 1.
		return pos > 0 ? listTheme.get(pos - 1).getId() : -1;
	}

}
