/*
 * Robolectric tests for exporting and importing the database file, for the automatic backup run
 * when the main screen starts, for the dialog that shows the last backup date, and for upgrading
 * databases of schema version 3 and 4 to version 6. The settings screen is driven by calling a
 * preference's click listener directly and then confirming the dialog that follows. The backup
 * file is MyNoteBook/MyNoteBook.db under external storage. The time of the last backup is kept in
 * a separate preferences file that the tests edit to move it back.
 */
package com.pelmevio.mynotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.Preference;

import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.ui.EntryActivity;
import com.pelmevio.mynotebook.ui.MainActivity;
import com.pelmevio.mynotebook.ui.settings.PreferencesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BackupTest extends NotebookTestSupport {

	/**
	 * One day in milliseconds, 86,400,000. It is a long, so 3 * DAY and the sums with
	 * System.currentTimeMillis stay in long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private File backup() {
		return new File(Environment.getExternalStorageDirectory(), "MyNoteBook/MyNoteBook.db");
	}

	private SharedPreferences backupPrefs() {
		return context().getSharedPreferences("com.pelmevio.mynotebook.backup", Context.MODE_PRIVATE);
	}

	/** The device's part: /data/data/<package> is the app's data directory. */
	@Before
	public void layOutTheDataDirectory() throws Exception {
		// The path must lie under the build's target directory, so the delete and the new link
		// below stay inside it. The link points two levels above the database file, which is the
		// app's own data directory in Robolectric.
		File link = new File(Environment.getDataDirectory(), "data/com.pelmevio.mynotebook");
		assertTrue(link.getPath().startsWith(new File("target").getAbsolutePath()));
		link.getParentFile().mkdirs();
		// A link left by an earlier test is removed first, because createSymbolicLink throws if
		// the path already exists.
		Files.deleteIfExists(link.toPath());
		Files.createSymbolicLink(link.toPath(), context().getDatabasePath("MyNoteBook.db").getParentFile().getParentFile().toPath());
	}

	@SuppressWarnings("deprecation")
	private static void click(PreferencesActivity settings, String key) {
		// Calls the preference's listener without clicking any view, then drains the main looper
		// so the toast or dialog it shows is in place.
		Preference pref = settings.findPreference(key);
		pref.getOnPreferenceClickListener().onPreferenceClick(pref);
		idle();
	}

	/**
	 * Confirms the latest dialog with its positive button, then idles so its action finishes.
	 */
	private static void ok() {
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void exportThenImportBringsADeletedEntryBack() {
		MainActivity main = startMain();
		addEntry(main, "Apple", "A fruit", "");
		PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();

		// Importing before any export fails with the error toast, because no backup file exists
		// yet.
		click(settings, "importer");
		ok();
		assertEquals(context().getString(R.string.toast_Import_err), ShadowToast.getTextOfLatestToast());

		click(settings, "exporter");
		// The export toast ends with the full path of the backup file.
		assertEquals(context().getString(R.string.toast_Export) + " " + backup().getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(backup().exists());

		// Deleting row 1 removes Apple and leaves the Aphorism entry already listed, so the later
		// import has something to bring back.
		contextItem(main, R.id.menu_supp, 1);
		assertEquals(Arrays.asList("Aphorism"), names(main));

		click(settings, "importer");
		ok();
		assertEquals(context().getString(R.string.toast_Import), ShadowToast.getTextOfLatestToast());
		// A fresh main screen reads the restored file and lists Apple again.
		assertEquals(Arrays.asList("Aphorism", "Apple"), names(startMain()));
	}

	@Test
	public void automaticBackupRunsAtStartOnceTheFrequencyHasPassed() {
		startMain();
		// With a frequency of "2", a backup one day old is not yet due but one three days old is,
		// so only the second start writes the file.
		prefs().edit().putBoolean("backup_enable", true).putString("backup_frequency", "2").commit();

		backupPrefs().edit().putLong("date_last_save", System.currentTimeMillis() - DAY).commit();
		startMain();
		assertFalse(backup().exists());

		// The time is taken before the start, so a stored value at least this large proves the
		// backup time was updated.
		long before = System.currentTimeMillis();
		backupPrefs().edit().putLong("date_last_save", before - 3 * DAY).commit();
		startMain();
		assertTrue(backup().exists());
		assertTrue(backupPrefs().getLong("date_last_save", 0) >= before);
	}

	@Test
	public void lastSaveDialogShowsTheBackupDateAndTheNextOne() {
		startMain();
		PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		// With no backup yet, the dialog shows the none message.
		click(settings, "date_last_save");
		assertEquals(context().getString(R.string.dialog_Date_Save_None), shadowOf((AlertDialog) latestDialog()).getMessage().toString());

		click(settings, "exporter");
		// Only the prefix and the next-date line are checked, since the dates in them depend on
		// the clock.
		prefs().edit().putBoolean("backup_enable", true).putString("backup_frequency", "7").commit();
		click(settings, "date_last_save");
		String message = shadowOf((AlertDialog) latestDialog()).getMessage().toString();
		assertTrue(message.startsWith(context().getString(R.string.dialog_Date_Save) + " "));
		assertTrue(message.contains("\n" + context().getString(R.string.dialog_Date_Save_Next) + " "));
	}

	/** An installed database of an older version, with one entry under B in English. */
	private void installOldDatabase(int version) {
		// Writes an old schema by hand. Version 3 has no Nature table and no nature or theme
		// columns in Mots, and version 4 adds both. The word uses idIndexx 4, the fourth ALPHABET
		// row, which tab 4 shows once the file is upgraded.
		File file = context().getDatabasePath("MyNoteBook.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE Indexx (idIndexx INTEGER PRIMARY KEY AUTOINCREMENT, indexx TEXT NOT NULL)");
		// One Indexx row per ALPHABET character, in order, with AUTOINCREMENT ids starting at 1.
		for (char c : com.pelmevio.mynotebook.db.Database.ALPHABET)
			db.execSQL("INSERT INTO Indexx (indexx) VALUES ('" + c + "')");
		db.execSQL("CREATE TABLE Langues (idLangue INTEGER PRIMARY KEY AUTOINCREMENT, abvLangue TEXT NOT NULL, langue TEXT NOT NULL)");
		db.execSQL("INSERT INTO Langues (abvLangue, langue) VALUES ('en', 'English')");
		String natureAndTheme = "";
		if (version == 4) {
			db.execSQL("CREATE TABLE Nature (idNature INTEGER PRIMARY KEY AUTOINCREMENT, nature TEXT NOT NULL)");
			natureAndTheme = ", idNature INTEGER, idTheme INTEGER";
		}
		db.execSQL("CREATE TABLE Mots (idMot INTEGER PRIMARY KEY AUTOINCREMENT, mot TEXT NOT NULL, descMot TEXT, impMot INTEGER, "
				+ "idLangue INTEGER, idIndexx INTEGER NOT NULL, auteurMot TEXT" + natureAndTheme + ")");
		db.execSQL("INSERT INTO Mots (mot, descMot, impMot, idLangue, idIndexx, auteurMot) VALUES ('Bread', 'Baked food', 4, 1, 4, 'Baker')");
		// The stored schema version is the one the upgrade starts from.
		db.setVersion(version);
		db.close();
	}

	/**
	 * Starting the main screen opens and upgrades the file. The checks then show that the old word
	 * survives, that a new word can be added, and that the file is now at version 6.
	 */
	private MainActivity assertUpgradedAndListed() {
		MainActivity main = startMain();
		tab(main, 4).performClick();
		idle();
		assertEquals(Arrays.asList("Bread"), names(main));
		addEntry(main, "Butter", "Made from cream", "");
		assertEquals(Arrays.asList("Bread", "Butter"), names(main));
		// Opened read-only, so reading the version leaves the file as it is.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("MyNoteBook.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(6, db.getVersion());
		db.close();
		return main;
	}

	@Test
	public void upgradeFromVersion3KeepsTheEntries() {
		installOldDatabase(3);
		assertUpgradedAndListed();
	}

	@Test
	public void upgradeFromVersion4KeepsTheEntries() {
		installOldDatabase(4);
		MainActivity main = assertUpgradedAndListed();
		// The example column added by the upgrade keeps text as typed.
		EntryActivity entry = openNewEntry(main);
		type(entry, R.id.etMot_Nom, "Bond");
		type(entry, R.id.etMot_Def, "An agent");
		type(entry, R.id.etMot_Exemple, "007");
		save(main, entry);
		// Bond is found by its place in the shown names. "007" coming back unchanged shows the
		// value was kept as text rather than read as the number 7.
		assertEquals("007", ((Mot) list(main).getAdapter().getItem(names(main).indexOf("Bond"))).getExemple());
	}
}
