/*
 * Plays the search flow. It builds the intent the system's search dialog would hand SearchActivity
 * and opens AdvancedSearchActivity from the results menu. It sets options there and returns to the
 * results, which are expected to rerun the search with the options stored in default preferences.
 * Each test starts MainActivity before searching.
 */
package com.pelmevio.mynotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.pelmevio.mynotebook.business.Langue;
import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.db.Passerelle;
import com.pelmevio.mynotebook.ui.SearchActivity;
import com.pelmevio.mynotebook.ui.settings.AdvancedSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends NotebookTestSupport {

	/** The system's part: the search dialog hands the query to the searchable activity. */
	private SearchActivity search(String query) {
		// ACTION_SEARCH with the text under SearchManager.QUERY is the intent form a searchable
		// activity receives.
		Intent intent = new Intent(context(), SearchActivity.class).setAction(Intent.ACTION_SEARCH)
				.putExtra(SearchManager.QUERY, query);
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Its menu opens the options; they are set, and back on the results the search runs again. */
	@SuppressWarnings("deprecation")
	private AdvancedSearchActivity openOptions(SearchActivity results) {
		shadowOf(results).clickMenuItem(R.id.menu_search_options);
		ShadowActivity.IntentForResult started = shadowOf(results).getNextStartedActivityForResult();
		// Confirms the menu started the options screen for a result, and builds that screen from
		// the very intent started.
		assertEquals(AdvancedSearchActivity.class.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(AdvancedSearchActivity.class, started.intent).setup().get();
	}

	private static void backTo(SearchActivity results) {
		// Even a cancelled result with no data is expected to rerun the search. This shows the
		// options reach it through preferences and not through the returned intent.
		shadowOf(results).receiveResult(new Intent(results, AdvancedSearchActivity.class), Activity.RESULT_CANCELED, null);
		idle();
	}

	@SuppressWarnings("deprecation")
	@Test
	public void aTextInADefinitionIsFoundOnlyWhileDescriptionIsOn() {
		startMain();
		SearchActivity results = search("truth");
		// "truth" is expected to match only the seed entry, through its definition, while the
		// description option is on.
		assertEquals(Arrays.asList(context().getString(R.string.first_Mot)), names(results));

		AdvancedSearchActivity options = openOptions(results);
		((CheckBoxPreference) options.findPreference("description")).setChecked(false);
		backTo(results);
		assertTrue(names(results).isEmpty());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void aLanguageOptionNarrowsTheResultsAndResetPutsEveryOptionBack() {
		startMain();
		Passerelle passerelle = openDatabase();
		// The test relies on at least two languages existing; a language option's value is that
		// language's id as a string.
		Langue english = passerelle.getListeLangue().get(0);
		Langue french = passerelle.getListeLangue().get(1);
		passerelle.insertMot(new Mot(0, "Ship", "A boat", 3, "", "", 21, english.getId(), 0, 0), false);
		passerelle.insertMot(new Mot(0, "Shipwreck", "A lost boat", 3, "", "", 21, french.getId(), 0, 0), false);
		passerelle.close();

		SearchActivity results = search("ship");
		assertEquals(Arrays.asList("Ship", "Shipwreck"), names(results));

		AdvancedSearchActivity options = openOptions(results);
		ListPreference langue = (ListPreference) options.findPreference("langue");
		// The change listener is called directly, as the screen would on a choice; it is expected
		// to show the language name as summary and narrow the next search to Shipwreck.
		langue.getOnPreferenceChangeListener().onPreferenceChange(langue, String.valueOf(french.getId()));
		assertEquals(french.getLangue(), langue.getSummary());
		backTo(results);
		assertEquals(Arrays.asList("Shipwreck"), names(results));

		((CheckBoxPreference) options.findPreference("nom")).setChecked(false);
		Preference reset = options.findPreference("reset");
		reset.getOnPreferenceClickListener().onPreferenceClick(reset);
		assertEquals("0", prefs().getString("langue", null));
		assertTrue(prefs().getBoolean("nom", false));
		assertEquals(context().getString(R.string.all), langue.getSummary());
		backTo(results);
		assertEquals(Arrays.asList("Ship", "Shipwreck"), names(results));
	}
}
