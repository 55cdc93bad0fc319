/*
 * Drives MainActivity under Robolectric through the helpers of NotebookTestSupport and checks what
 * its screen shows after each gesture: the letter tabs and their colours, the listed entries, the
 * hint, the dialogs shown at start and the quick search in the action bar. Each test starts the
 * activity afresh and adds entries through the entry screen when it needs them. The main looper
 * runs after each gesture so that posted work has taken effect before the assertions.
 */
package com.pelmevio.mynotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelmevio.mynotebook.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends NotebookTestSupport {

	/**
	 * Resources.getColor(int) is the form without a theme, and it gives the plain colour value
	 * that TextView.getCurrentTextColor returns for comparison.
	 */
	private int color(int id) {
		return context().getResources().getColor(id);
	}

	@Test
	public void startShowsTheLetterTabsTheSeedEntryAndWhatsNewOnce() {
		// The tab bar is expected to hold 28 children. The one with view id 3 reads "A" and is
		// selected at start, while the list holds only the seed entry named by R.string.first_Mot.
		MainActivity main = startMain();

		assertEquals(28, ((LinearLayout) main.findViewById(R.id.listeIndex)).getChildCount());
		assertEquals("A", tab(main, 3).getText().toString());
		assertTrue(tab(main, 3).isActivated());
		assertEquals(Arrays.asList(context().getString(R.string.first_Mot)), names(main));
		assertEquals(View.GONE, main.findViewById(R.id.tvHint).getVisibility());
		// The ad container is expected to hold exactly one child view once the activity is set up.
		assertEquals(1, ((LinearLayout) main.findViewById(R.id.adView)).getChildCount());

		// The latest dialog at first start is the what's-new box. Once it is dismissed with its
		// positive button, a second start must show no new dialog, so the count of shown dialogs
		// is taken before restarting and compared after. For example, 1 before the restart must
		// still be 1 after it.
		AlertDialog whatsNew = (AlertDialog) latestDialog();
		assertTrue(whatsNew.isShowing());
		assertEquals("MyNoteBook v1.0", shadowOf(whatsNew).getTitle().toString());
		whatsNew.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		int shown = ShadowDialog.getShownDialogs().size();
		startMain();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void appRaterOffersToRatePastItsThresholds() {
		// Seeds the rater's own preferences past its thresholds: 6 launches, and a first launch 4
		// days ago, which is 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms before now.
		context().getSharedPreferences("com.pelmevio.mynotebook.apprater", Context.MODE_PRIVATE).edit()
				.putLong("launch_count", 6)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
		MainActivity main = startMain();
		AlertDialog rate = (AlertDialog) latestDialog();
		assertEquals(context().getString(R.string.rate_title), shadowOf(rate).getTitle().toString());

		// The positive button is expected to start an activity whose data is the store's details
		// URI for this package.
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=com.pelmevio.mynotebook",
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void browsingListsTheLetterAndRecoloursTheTabs() {
		MainActivity main = startMain();
		// Banana is filed under tab id 4 ("B"). Tab 5 then has no entries, so clicking it empties
		// the list and shows the hint.
		addEntry(main, "Banana", "A yellow fruit", "");

		tab(main, 5).performClick();
		idle();
		assertTrue(names(main).isEmpty());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvHint).getVisibility());
		assertTrue(tab(main, 5).isActivated());
		// Three text colours are expected: index_reverse for the selected tab, index for an
		// unselected tab that has entries (4), and index_empty for a tab with none (6).
		assertEquals(color(R.color.index_reverse), tab(main, 5).getCurrentTextColor());
		assertFalse(tab(main, 4).isActivated());
		assertEquals(color(R.color.index), tab(main, 4).getCurrentTextColor());
		assertEquals(color(R.color.index_empty), tab(main, 6).getCurrentTextColor());

		tab(main, 4).performClick();
		idle();
		assertEquals(Arrays.asList("Banana"), names(main));
		assertEquals(View.GONE, main.findViewById(R.id.tvHint).getVisibility());
		// Going back to tab 4 returns tab 5 to index_empty, since that letter still has no
		// entries.
		assertEquals(color(R.color.index_empty), tab(main, 5).getCurrentTextColor());
	}

	@Test
	public void rotationKeepsTheSelectedLetter() {
		// An ActivityController is kept instead of calling startMain, so that recreate() can
		// destroy and rebuild the same activity as a rotation does. The new instance must still
		// have tab 4 selected and list Banana.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		addEntry(main, "Banana", "A yellow fruit", "");
		tab(main, 4).performClick();

		MainActivity rotated = controller.recreate().get();
		idle();
		assertTrue(tab(rotated, 4).isActivated());
		assertFalse(tab(rotated, 3).isActivated());
		assertEquals(Arrays.asList("Banana"), names(rotated));
	}

	@Test
	public void quickSearchJumpsToALetterFiltersAndClearsOnClose() throws Exception {
		final MainActivity main = startMain();
		addEntry(main, "Apple", "A fruit", "");
		addEntry(main, "Apricot", "A fruit", "");
		addEntry(main, "Banana", "A yellow fruit", "");

		// The search action is found by its title text anywhere in the decor view. Clicking it
		// expands the etSearch field in the action bar.
		find(main.getWindow().getDecorView(), context().getString(R.string.menu_search)).performClick();
		idle();
		EditText search = (EditText) main.getWindow().getDecorView().findViewById(R.id.etSearch);

		// A single letter only jumps to its tab: "b" selects tab 4 and lists Banana, and "a"
		// selects tab 3. Longer text filters case-insensitively, so "aPr" leaves Apricot. That
		// filter posts its result from other work, so waitFor polls instead of a single idle.
		search.setText("b");
		idle();
		assertTrue(tab(main, 4).isActivated());
		assertEquals(Arrays.asList("Banana"), names(main));

		search.setText("a");
		idle();
		assertTrue(tab(main, 3).isActivated());
		search.setText("aPr");
		waitFor(() -> names(main).equals(Arrays.asList("Apricot")));

		// Delete while filtered: the row pressed goes, the others stay
		contextItem(main, R.id.menu_supp, 0);
		// After row 0 (Apricot) is deleted, the list is expected to show the letter's remaining
		// entries, Aphorism and Apple.
		assertEquals(Arrays.asList("Aphorism", "Apple"), names(main));

		search.setText("app");
		waitFor(() -> names(main).equals(Arrays.asList("Apple")));
		// The up arrow beside the expanded field collapses it (Robolectric's back press only finishes)
		Object actionBarView = ReflectionHelpers.getField(main.getActionBar(), "mDecorToolbar");
		((View) ReflectionHelpers.getField(actionBarView, "mExpandedHomeLayout")).performClick();
		// Collapsing is expected to clear the field and bring back letter A's two entries. That
		// result is posted by the filter too, hence waitFor.
		idle();
		assertEquals("", search.getText().toString());
		waitFor(() -> names(main).size() == 2);
	}
}
