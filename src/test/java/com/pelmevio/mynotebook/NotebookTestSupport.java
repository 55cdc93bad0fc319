/*
 * Gathers what the Robolectric tests share: starting activities, finding the tab and list views,
 * reading the listed names, and playing MainActivity's round trip with EntryActivity as the system
 * would. openNewEntry clicks the add menu and builds EntryActivity from the intent MainActivity
 * started; addEntry types the fields and save hands the result back. Gestures that cause posted
 * work end with idle() so assertions see the result. waitFor covers work that posts from another
 * thread.
 */
package com.pelmevio.mynotebook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.db.Passerelle;
import com.pelmevio.mynotebook.ui.EntryActivity;
import com.pelmevio.mynotebook.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the user's gestures on the app's screens, as the system hands them on. */
public abstract class NotebookTestSupport {

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context());
	}

	/** The app's own database gateway, opened. */
	protected Passerelle openDatabase() {
		// The returned gateway is open; the tests close it themselves once their rows are written.
		Passerelle passerelle = new Passerelle(context());
		passerelle.open();
		return passerelle;
	}

	protected static void idle() {
		// Runs the tasks already due on the main looper; it neither advances the clock for delayed
		// tasks nor waits for other threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work (the list filter) post its result, then runs it. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before any sleep, so one that already holds costs nothing.
		// Otherwise each of at most 200 rounds sleeps 10 ms of real time so another thread can
		// post, then moves the looper clock 10 ms to run what was posted. That gives about 2
		// seconds before the final assertion fails.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(condition.getAsBoolean());
	}

	protected MainActivity startMain() {
		return startMain(new Intent(context(), MainActivity.class));
	}

	protected MainActivity startMain(Intent intent) {
		// setup() drives the activity through create, start, resume and visible; idle then runs
		// what those steps posted.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return main;
	}

	protected static TextView tab(Activity main, int idIndex) {
		// Tabs are found by their numeric view id inside listeIndex, not by position; id 3 holds
		// "A" in MainActivityTest.
		return (TextView) main.findViewById(R.id.listeIndex).findViewById(idIndex);
	}

	protected static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.listeMots);
	}

	protected static List<String> names(Activity activity) {
		List<String> names = new ArrayList<String>();
		// Names come out in adapter order, which is the order the list shows; every item is cast
		// to Mot.
		for (int i = 0; i < list(activity).getAdapter().getCount(); i++)
			names.add(((Mot) list(activity).getAdapter().getItem(i)).getNom());
		return names;
	}

	/** Menu "add": the entry screen the main screen starts. */
	protected EntryActivity openNewEntry(MainActivity main) {
		// The item is dispatched as if chosen from the options menu; MainActivity is expected to
		// start the entry screen for a result.
		shadowOf(main).clickMenuItem(R.id.menu_ajouter);
		return openEntry(main);
	}

	protected EntryActivity openEntry(MainActivity main) {
		// Only peeks, leaving the started intent queued, so that save can later take it with
		// getNextStartedActivityForResult as the request to answer.
		Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
		idle();
		return entry;
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Menu "save", and the result handed back to the main screen when the entry screen closes. */
	protected void save(MainActivity main, EntryActivity entry) {
		shadowOf(entry).clickMenuItem(R.id.menu_save);
		// A result is delivered only when the entry screen finished on save; if it stayed open,
		// nothing goes back to MainActivity.
		if (entry.isFinishing()) {
			ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
			// receiveResult pairs the started intent with its request code and calls
			// MainActivity's onActivityResult with the entry's result code and data.
			shadowOf(main).receiveResult(started.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
			idle();
		}
	}

	protected void addEntry(MainActivity main, String nom, String definition, String auteur) {
		EntryActivity entry = openNewEntry(main);
		type(entry, R.id.etMot_Nom, nom);
		type(entry, R.id.etMot_Def, definition);
		type(entry, R.id.etMot_Aut, auteur);
		save(main, entry);
	}

	/** Long-press on a row of the list, then an item of its context menu. */
	protected static boolean contextItem(MainActivity main, int itemId, int position) {
		ListView lv = list(main);
		// The target view is the row's child index, position minus first visible position, because
		// a ListView holds views only for its visible rows. Position 0 with first visible 0 gives
		// child 0; a row off screen gives a null view.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
				lv.getChildAt(position - lv.getFirstVisiblePosition()), position, lv.getAdapter().getItemId(position));
		// A RoboMenuItem carries no menu info by itself, so the anonymous subclass hands back the
		// built info. The returned flag says whether MainActivity handled the item.
		boolean handled = main.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		idle();
		return handled;
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static View find(View root, String text) {
		// Depth-first, root before children in order, returning the first TextView whose text
		// equals the string exactly, or null. contentEquals compares against any CharSequence, so
		// styled text still matches.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}
}
