/*
 * Starts MainActivity once under Robolectric and prints what its screen shows: every tab with the
 * selected one in brackets, each listed entry's name, definition and author, and the title of each
 * AlertDialog still showing. Nothing is asserted, so it passes whatever the screen holds.
 */
package com.pelmevio.mynotebook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example: does the launcher's part only (starts MainActivity through Robolectric) and
 * prints what the screen shows. Run it with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		// Unlike NotebookTestSupport.startMain, the main looper is not idled after setup, so only
		// what setup itself did is printed.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		StringBuilder tabs = new StringBuilder();
		LinearLayout llIndex = (LinearLayout) activity.findViewById(R.id.listeIndex);
		for (int i = 0; i < llIndex.getChildCount(); i++) {
			TextView tab = (TextView) llIndex.getChildAt(i);
			tabs.append(tab.isActivated() ? "[" + tab.getText() + "]" : tab.getText()).append(' ');
		}
		System.out.println("Letter tabs (" + llIndex.getChildCount() + "): " + tabs);

		ListView lvMot = (ListView) activity.findViewById(R.id.listeMots);
		System.out.println("Entries listed: " + lvMot.getAdapter().getCount());
		for (int i = 0; i < lvMot.getAdapter().getCount(); i++) {
			Mot m = (Mot) lvMot.getAdapter().getItem(i);
			System.out.println("  " + m.getNom() + " - " + m.getDefinition() + " (" + m.getAuteur() + ")");
		}

		// getShownDialogs also keeps dialogs already dismissed; isShowing keeps only those still
		// open.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog)
				System.out.println("Dialog shown: " + org.robolectric.Shadows.shadowOf((AlertDialog) dialog).getTitle());
		}
	}
}
