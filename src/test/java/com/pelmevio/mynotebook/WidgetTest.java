/*
 * Tests the home-screen widget built by WidgetProvider and its settings screen
 * WidgetSettingsActivity. The launcher field creates a widget and renders its views, which the
 * tests read and click. The chosen language and theme go into default preferences under
 * widget_langue and widget_theme before the widget is created or synced. fill must run first,
 * since it sets langues.
 */
package com.pelmevio.mynotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import com.pelmevio.mynotebook.business.Langue;
import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.db.Passerelle;
import com.pelmevio.mynotebook.ui.MainActivity;
import com.pelmevio.mynotebook.ui.settings.WidgetSettingsActivity;
import com.pelmevio.mynotebook.widget.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends NotebookTestSupport {

	/**
	 * Set by fill from the database's language list; null before fill runs.
	 */
	private ArrayList<Langue> langues;

	/** Two entries: Cherry in the first language, Bread in the second. */
	private void fill() {
		Passerelle passerelle = openDatabase();
		langues = passerelle.getListeLangue();
		// Cherry has an example sentence and no author, while Bread has author Baker and no
		// example. Between them the tests see the example row both shown and hidden.
		passerelle.insertMot(new Mot(0, "Cherry", "A small red fruit", 5, "", "Cherry pie", 5, langues.get(0).getId(), 0, 0), false);
		passerelle.insertMot(new Mot(0, "Bread", "Baked food", 2, "Baker", "", 4, langues.get(1).getId(), 0, 0), false);
		passerelle.close();
	}

	/** The launcher's part: a widget is placed, and its views are read. */
	private final ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void theWidgetShowsAnEntryOfTheChosenLanguageAndOpensItsLetter() {
		fill();
		prefs().edit().putString("widget_langue", String.valueOf(langues.get(1).getId())).commit();
		int id = launcher.createWidget(WidgetProvider.class, R.layout.widget_layout);
		View widget = launcher.getViewFor(id);
		assertEquals("Bread", text(widget, R.id.item_mot_nom));
		// With the second language chosen, Bread is expected. Its author shows as "Baker " with a
		// trailing space, its empty example hides that row, and the flag stays visible.
		assertEquals("Baker ", text(widget, R.id.item_mot_auteur));
		assertEquals(View.GONE, widget.findViewById(R.id.item_mot_exemple).getVisibility());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.item_mot_flag).getVisibility());

		// The word area's click starts an intent. Starting MainActivity with it must select tab 4
		// ("B") and list only Bread.
		widget.findViewById(R.id.hswWord).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MainActivity main = startMain(open);
		assertTrue(tab(main, 4).isActivated());
		assertEquals(Arrays.asList("Bread"), names(main));

		widget.findViewById(R.id.hswSettings).performClick();
		assertEquals(WidgetSettingsActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noMatchGivesTheDefaultWordAndSyncUpdatesAgain() {
		fill();
		prefs().edit().putString("widget_langue", String.valueOf(langues.get(0).getId())).commit();
		int id = launcher.createWidget(WidgetProvider.class, R.layout.widget_layout);
		View widget = launcher.getViewFor(id);
		assertEquals("Cherry", text(widget, R.id.item_mot_nom));
		// With the first language, Cherry is shown and its example sentence row is visible.
		assertEquals(View.VISIBLE, widget.findViewById(R.id.item_mot_exemple_sentence).getVisibility());

		// The third language has no entries, so after a sync the widget is expected to fall back
		// to the default word; this needs at least three languages.
		prefs().edit().putString("widget_langue", String.valueOf(langues.get(2).getId())).commit();
		widget.findViewById(R.id.hswSync).performClick();
		idle();
		widget = launcher.getViewFor(id);
		assertEquals(context().getString(R.string.defaultWord_nom), text(widget, R.id.item_mot_nom));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void settingsStoreTheChoiceAndResetPutsBothBack() {
		fill();
		Passerelle passerelle = openDatabase();
		passerelle.insertTheme(new com.pelmevio.mynotebook.business.Theme("Food"), false);
		passerelle.close();
		WidgetSettingsActivity settings = Robolectric.buildActivity(WidgetSettingsActivity.class).setup().get();

		ListPreference langue = (ListPreference) settings.findPreference("widget_langue");
		// The language list has one more entry than there are languages, the first being the "all"
		// string; the inserted theme Food appears at entry 1 of the theme list.
		assertEquals(langues.size() + 1, langue.getEntries().length);
		assertEquals(context().getString(R.string.all), langue.getEntries()[0]);
		// Both listeners are expected to store the chosen value in preferences, and the language
		// one sets the name as summary. Reset puts both keys back to "0".
		langue.getOnPreferenceChangeListener().onPreferenceChange(langue, String.valueOf(langues.get(1).getId()));
		ListPreference theme = (ListPreference) settings.findPreference("widget_theme");
		assertEquals("Food", theme.getEntries()[1]);
		theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "1");
		assertEquals(String.valueOf(langues.get(1).getId()), prefs().getString("widget_langue", null));
		assertEquals(langues.get(1).getLangue(), langue.getSummary());
		assertEquals("1", prefs().getString("widget_theme", null));

		Preference reset = settings.findPreference("widget_reset");
		reset.getOnPreferenceClickListener().onPreferenceClick(reset);
		assertEquals("0", prefs().getString("widget_langue", null));
		assertEquals("0", prefs().getString("widget_theme", null));
	}
}
