/*
 * Robolectric tests for the main screen's side drawer. They cover the language and theme filter
 * rows, the dialogs that manage languages, natures and themes, the flag list, the settings and
 * link rows, and opening the drawer with the menu key and the home button. Rows are clicked by
 * their position in the drawer ListView, and list dialogs are answered by clicking an item in the
 * latest AlertDialog. Test words are written straight through Passerelle and appear when the main
 * list is reloaded.
 */
package com.pelmevio.mynotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmevio.mynotebook.business.Langue;
import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.db.Passerelle;
import com.pelmevio.mynotebook.ui.MainActivity;
import com.pelmevio.mynotebook.ui.settings.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends NotebookTestSupport {

	private static ListView drawer(Activity main) {
		return (ListView) main.findViewById(R.id.left_drawer);
	}

	/**
	 * A null view is passed, so only the position and the id reach the item listener.
	 */
	private static void row(Activity main, int position) {
		drawer(main).performItemClick(null, position, position);
		idle();
	}

	/**
	 * Builds a fresh row from the adapter rather than reading what the list drew, so the
	 * description reflects the adapter's current array.
	 */
	private static String description(Activity main, int position) {
		View row = drawer(main).getAdapter().getView(position, null, drawer(main));
		return ((TextView) row.findViewById(R.id.drawer_desc)).getText().toString();
	}

	private static void choose(int which) {
		((AlertDialog) latestDialog()).getListView().performItemClick(null, which, which);
		idle();
	}

	/**
	 * Reads the languages straight from the database, in the order that the filter dialog's items
	 * follow after its first one.
	 */
	private ArrayList<Langue> langues() {
		Passerelle passerelle = openDatabase();
		ArrayList<Langue> langues = passerelle.getListeLangue();
		passerelle.close();
		return langues;
	}

	private Langue langue(String nom) {
		for (Langue l : langues())
			if (l.getLangue().equals(nom))
				return l;
		return null;
	}

	/**
	 * Inserts a word straight into the database with the given language and theme ids. Passing 0
	 * as the theme leaves the word without one.
	 */
	private void insert(String nom, int idLangue, int idTheme) {
		Passerelle passerelle = openDatabase();
		passerelle.insertMot(new Mot(0, nom, "A definition", 3, "", "", 3, idLangue, 0, idTheme), false);
		passerelle.close();
	}

	@Test
	public void languageAndThemeFiltersNarrowTheListAndLastOnlyIfKept() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ArrayList<Langue> langues = langues();
		// Abba and Acorn join Aphorism under the same letter, so the list shows three names when
		// no filter is set.
		insert("Abba", langues.get(0).getId(), 0);
		insert("Acorn", langues.get(1).getId(), 0);

		// Item 0 of the filter dialog clears the filter, and item i picks langues.get(i - 1).
		// Choosing 1 therefore keeps only Abba, which has the first language.
		row(main, 1);
		choose(1);
		assertEquals(Arrays.asList("Abba"), names(main));
		// The row's description names the chosen language between " - " separators. Clearing the
		// filter swaps it for the no-filter text.
		assertEquals(context().getString(R.string.drawer_filter) + " - " + langues.get(0).getLangue() + " - ", description(main, 1));

		row(main, 1);
		choose(0);
		assertEquals(3, names(main).size());
		assertEquals(context().getString(R.string.drawer_filter_no), description(main, 1));

		// A theme made in its dialog, then picked as the filter
		row(main, 5);
		// The theme made here is the only theme, so it is item 1 in the theme filter. No word has
		// it, which empties the list.
		Dialog themes = latestDialog();
		((EditText) themes.findViewById(R.id.nv_NomObjet)).setText("Trees");
		themes.findViewById(R.id.save).performClick();
		themes.findViewById(R.id.retour).performClick();
		idle();
		row(main, 2);
		choose(1);
		assertTrue(names(main).isEmpty());
		assertEquals(context().getString(R.string.drawer_filter) + " - Trees - ", description(main, 2));

		// Without display_filter_keep, destroying the screen resets the stored theme filter to 0.
		controller.pause().stop().destroy();
		assertEquals(0, prefs().getInt("filter_theme", -1));

		// With display_filter_keep set, a stored filter of 1 survives a full start and destroy.
		prefs().edit().putBoolean("display_filter_keep", true).putInt("filter_theme", 1).commit();
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		assertEquals(1, prefs().getInt("filter_theme", -1));
	}

	@Test
	public void manageLanguagesAddsRenamesDeletesAndRefreshesTheRows() {
		MainActivity main = startMain();
		row(main, 4);
		Dialog dialog = latestDialog();
		// Saving with empty fields shows the toast and adds nothing.
		dialog.findViewById(R.id.save).performClick();
		assertEquals(context().getString(R.string.toast_Langue), ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.nvLng_Mot)).setText("Klingon");
		((EditText) dialog.findViewById(R.id.nvLng_Abrev)).setText("kl");
		dialog.findViewById(R.id.save).performClick();
		// The words are inserted while the dialog is open and checked only after the back button
		// closes it and the list reloads.
		insert("Aardvark", langue("Klingon").getId(), 0);
		insert("Abacus", langue("French").getId(), 0);

		dialog.findViewById(R.id.retour).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("Aardvark", "Abacus", "Aphorism"), names(main));
		// A flag name that MotViewFiller knows shows its flag, another language its abbreviation
		TextView langueKlingon = (TextView) list(main).getChildAt(0).findViewById(R.id.item_mot_langue);
		TextView langueFrench = (TextView) list(main).getChildAt(1).findViewById(R.id.item_mot_langue);
		// Klingon's flag name is not known, so its row shows the abbreviation "kl" as plain text.
		assertEquals("kl", langueKlingon.getText().toString());
		assertEquals("French", langue("French").getFlag());
		// French's flag name is known, so its row text holds one image span over its first
		// character.
		assertEquals(1, ((Spanned) langueFrench.getText()).getSpans(0, 1, ImageSpan.class).length);
		// INVISIBLE rather than GONE keeps the view's space in the row while showing nothing.
		assertEquals(View.INVISIBLE, list(main).getChildAt(2).findViewById(R.id.item_mot_langue).getVisibility());

		row(main, 4);
		dialog = latestDialog();
		Spinner spinner = (Spinner) dialog.findViewById(R.id.listeLangue);
		// Position 6 is Klingon, the language added above. Selecting it loads its name into the
		// edit field.
		spinner.setSelection(6);
		idle();
		assertEquals("Klingon", ((EditText) dialog.findViewById(R.id.nvLng_Mot)).getText().toString());
		((EditText) dialog.findViewById(R.id.nvLng_Mot)).setText("Tlingan");
		dialog.findViewById(R.id.save).performClick();
		idle();
		// Renaming changes only the name; the abbreviation is still "kl".
		assertEquals("kl", langue("Tlingan").getAbreviation());

		spinner.setSelection(6);
		idle();
		dialog.findViewById(R.id.delete).performClick();
		// The dialog is cancelled rather than closed with back, and the main list still refreshes.
		// The Aardvark row's language view is hidden, because its language was deleted.
		dialog.cancel();
		idle();
		// One fewer than before the delete.
		assertEquals(9, langues().size());
		assertEquals(View.INVISIBLE, list(main).getChildAt(0).findViewById(R.id.item_mot_langue).getVisibility());
	}

	@Test
	public void manageNaturesAndThemesAddRenameAndDelete() {
		MainActivity main = startMain();
		row(main, 6);
		Dialog dialog = latestDialog();
		// An empty save shows the nature toast, just as the language dialog did.
		dialog.findViewById(R.id.save).performClick();
		assertEquals(context().getString(R.string.toast_Nature), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.nv_NomObjet)).setText("idiom");
		dialog.findViewById(R.id.save).performClick();
		Spinner spinner = (Spinner) dialog.findViewById(R.id.listeObjet);
		assertEquals(7, spinner.getCount());
		spinner.setSelection(1);
		idle();
		assertEquals("adjective", ((EditText) dialog.findViewById(R.id.nv_NomObjet)).getText().toString());
		dialog.findViewById(R.id.delete).performClick();
		// Deleting the selected nature updates the spinner while the dialog is still open, taking
		// the count from 7 to 6.
		assertEquals(6, spinner.getCount());

		row(main, 5);
		dialog = latestDialog();
		dialog.findViewById(R.id.save).performClick();
		assertEquals(context().getString(R.string.toast_Theme), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.nv_NomObjet)).setText("Trees");
		((EditText) dialog.findViewById(R.id.nv_DescObjet)).setText("Leaves and bark");
		dialog.findViewById(R.id.save).performClick();
		spinner = (Spinner) dialog.findViewById(R.id.listeObjet);
		// Item 1 is Trees. Selecting it loads both its name and its description into the fields.
		spinner.setSelection(1);
		idle();
		assertEquals("Leaves and bark", ((EditText) dialog.findViewById(R.id.nv_DescObjet)).getText().toString());
		((EditText) dialog.findViewById(R.id.nv_NomObjet)).setText("Forest");
		dialog.findViewById(R.id.save).performClick();
		// Saving a new name while a theme is selected renames that theme in place at position 1
		// rather than adding another.
		assertEquals("Forest", spinner.getAdapter().getItem(1));
	}

	@Test
	public void flagsListEveryNameWithItsImage() {
		MainActivity main = startMain();
		row(main, 7);
		ListView flags = (ListView) latestDialog().findViewById(R.id.lvList);
		// One row per flag name. getView gives row 0 the drawable at the same index of the image
		// array.
		assertEquals(17, flags.getAdapter().getCount());
		View first = flags.getAdapter().getView(0, null, flags);
		assertEquals("Arabic", ((TextView) first.findViewById(R.id.flag_name)).getText().toString());
		assertNotNull(((ImageView) first.findViewById(R.id.flag_image)).getDrawable());
	}

	@Test
	public void settingsTakeEffectWhenTheMainScreenRestarts() {
		MainActivity main = startMain();
		row(main, 9);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PreferencesActivity.class.getName(), started.intent.getComponent().getClassName());
		// The settings are changed while the settings screen is open. The main screen applies them
		// only by finishing and starting again, which receiveResult triggers.
		prefs().edit().putString("index_text_size", "3").putString("text_name_color", "3").commit();

		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(main.isFinishing());
		// The new screen is built from the intent that the finishing one started.
		MainActivity restarted = startMain(shadowOf(main).getNextStartedActivity());
		// Here "3" for index_text_size gives the index_big dimension on the tabs, and "3" for
		// text_name_color gives designWordVDark on the word names.
		assertEquals(context().getResources().getDimension(R.dimen.index_big), tab(restarted, 3).getTextSize(), 0.01f);
		TextView nom = (TextView) list(restarted).getChildAt(0).findViewById(R.id.item_mot_nom);
		assertEquals(context().getResources().getColor(R.color.designWordVDark), nom.getCurrentTextColor());
	}

	@Test
	public void linksSendTheirIntentsAndWhatsNewShowsAgain() {
		MainActivity main = startMain();
		row(main, 11);
		// The mail goes through a chooser, so the real ACTION_SENDTO intent sits in EXTRA_INTENT
		// with a mailto URI and a tagged subject.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getDataString().startsWith("mailto:"));
		assertTrue(mail.getDataString().contains("subject=[MyNoteBook]"));

		// Row 12 opens this app's store page and row 14 opens a store search.
		row(main, 12);
		assertEquals("market://details?id=com.pelmevio.mynotebook", shadowOf(main).getNextStartedActivity().getDataString());
		row(main, 14);
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://search"));

		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// After the latest dialog is confirmed and closed, row 13 shows the what's-new dialog
		// again, titled with the app name and version.
		row(main, 13);
		assertTrue(latestDialog().isShowing());
		assertEquals("MyNoteBook v1.0", shadowOf((AlertDialog) latestDialog()).getTitle().toString());
	}

	/** DrawerLayout animates only while drawn: this does the drawing's part. */
	private static void settle(DrawerLayout layout) {
		// Sixty 16 ms frames make about one second, which is enough for the drawer animation to
		// finish. computeScroll advances the drawer's scroller on each frame.
		for (int i = 0; i < 60; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			layout.computeScroll();
		}
	}

	@Test
	public void menuKeyAndHomeButtonOpenAndCloseTheDrawer() {
		MainActivity main = startMain();
		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);

		// The menu key toggles the drawer: the first press opens it and the second closes it.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		settle(layout);
		assertTrue(layout.isDrawerOpen(drawer(main)));
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		settle(layout);
		assertFalse(layout.isDrawerOpen(drawer(main)));

		// The home button opens the drawer too.
		shadowOf(main).clickMenuItem(android.R.id.home);
		settle(layout);
		assertTrue(layout.isDrawerOpen(drawer(main)));
	}
}
