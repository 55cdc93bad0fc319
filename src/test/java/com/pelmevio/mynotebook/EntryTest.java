/*
 * Robolectric tests for the entry screen. They cover adding, editing, deleting and sharing words,
 * and how a saved name is capitalised and filed under its letter. Values are typed into the entry
 * fields and saved, then checked both in the main list and straight in the database through
 * Passerelle. Index ids run from 1 to 28, and id 3 with tab 3 is the letter A, where Aphorism is
 * already stored.
 */
package com.pelmevio.mynotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.business.Theme;
import com.pelmevio.mynotebook.db.Passerelle;
import com.pelmevio.mynotebook.ui.EntryActivity;
import com.pelmevio.mynotebook.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EntryTest extends NotebookTestSupport {

	/**
	 * Reads the words stored under one index id straight from the database, apart from what the
	 * list on screen shows.
	 */
	private ArrayList<Mot> stored(int idIndex) {
		Passerelle passerelle = openDatabase();
		ArrayList<Mot> mots = passerelle.getListeMot(idIndex, 0, 0);
		passerelle.close();
		return mots;
	}

	private ArrayList<Theme> themes() {
		Passerelle passerelle = openDatabase();
		ArrayList<Theme> themes = passerelle.getListeTheme();
		passerelle.close();
		return themes;
	}

	@Test
	public void addFilesEntriesUnderTheirLetterAndCreatesANewTheme() {
		MainActivity main = startMain();

		EntryActivity entry = openNewEntry(main);
		// Typed in lower case. With capitalisation on, which the next test turns off, the name is
		// stored as Apple.
		type(entry, R.id.etMot_Nom, "apple");
		type(entry, R.id.etMot_Def, "A round fruit");
		type(entry, R.id.etMot_Aut, "Newton");
		type(entry, R.id.etMot_Exemple, "An apple a day");
		((RatingBar) entry.findViewById(R.id.rbMot_Imp)).setRating(5);
		((Spinner) entry.findViewById(R.id.spMot_Lng)).setSelection(1);
		((Spinner) entry.findViewById(R.id.spMot_Nature)).setSelection(2);
		// No theme named Fruits exists yet, so saving creates it and links the word to its id.
		type(entry, R.id.actvTheme, "Fruits");
		save(main, entry);

		// Saving switches the main screen to the tab of the word's letter, tab 3 for A.
		assertTrue(tab(main, 3).isActivated());
		assertEquals(Arrays.asList("Aphorism", "Apple"), names(main));
		// Index 1, because Aphorism comes first under A.
		Mot apple = stored(3).get(1);
		assertEquals("Newton", apple.getAuteur());
		assertEquals("An apple a day", apple.getExemple());
		assertEquals(5, apple.getImportance());
		assertTrue(apple.getIdLangue() > 0 && apple.getIdNature() > 0);
		assertEquals("Fruits", themes().get(0).getNom());
		assertEquals(themes().get(0).getId(), apple.getIdTheme());

		// Banana goes to tab 4, and tab 3's text goes back to the plain index color. No theme is
		// given, so the count stays at 1.
		addEntry(main, "banana", "", "Anonymous");
		assertTrue(tab(main, 4).isActivated());
		assertEquals(Arrays.asList("Banana"), names(main));
		assertEquals(context().getResources().getColor(R.color.index), tab(main, 3).getCurrentTextColor());
		assertEquals(1, themes().size());
	}

	@Test
	public void withoutCapitalisationTheNameIsKeptAndStillFiledUnderItsLetter() {
		prefs().edit().putBoolean("automatic_capitalize", false).commit();
		MainActivity main = startMain();
		EntryActivity entry = openNewEntry(main);
		EditText nom = (EditText) entry.findViewById(R.id.etMot_Nom);
		// Only the class bits of the input type are compared, since flags such as capitalisation
		// live in other bits.
		assertEquals(InputType.TYPE_CLASS_TEXT, nom.getInputType() & InputType.TYPE_MASK_CLASS);
		type(entry, R.id.etMot_Nom, "apple");
		type(entry, R.id.etMot_Def, "A round fruit");
		save(main, entry);
		// The name stays in lower case but is still filed under A, next to Aphorism.
		assertEquals(Arrays.asList("Aphorism", "apple"), names(main));
	}

	@Test
	public void missingInputShowsTheToastAndSavesNothing() {
		MainActivity main = startMain();
		String toast = context().getString(R.string.toast_Mot);

		EntryActivity entry = openNewEntry(main);
		// A definition without a name is refused: the toast shows and the screen stays open.
		type(entry, R.id.etMot_Def, "A definition without a name");
		shadowOf(entry).clickMenuItem(R.id.menu_save);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(entry.isFinishing());

		// A name without a definition is refused too. A toast count of 2 shows the toast came a
		// second time.
		type(entry, R.id.etMot_Nom, "Orphan");
		type(entry, R.id.etMot_Def, "");
		shadowOf(entry).clickMenuItem(R.id.menu_save);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(entry.isFinishing());

		// Only index 3 holds a word, the one already there, so neither attempt saved anything.
		for (int i = 1; i <= 28; i++)
			assertEquals(i == 3 ? 1 : 0, stored(i).size());
	}

	@Test
	public void editShowsTheStoredValuesAndUpdatesTheSameRow() {
		MainActivity main = startMain();
		EntryActivity entry = openNewEntry(main);
		type(entry, R.id.etMot_Nom, "Apple");
		type(entry, R.id.etMot_Def, "A fruit");
		((Spinner) entry.findViewById(R.id.spMot_Lng)).setSelection(2);
		((Spinner) entry.findViewById(R.id.spMot_Nature)).setSelection(1);
		type(entry, R.id.actvTheme, "Fruits");
		save(main, entry);

		// The context menu's edit item on row 1, Apple, opens the entry screen filled from the
		// stored row.
		assertTrue(contextItem(main, R.id.menu_edit, 1));
		entry = openEntry(main);
		assertEquals("Apple", ((EditText) entry.findViewById(R.id.etMot_Nom)).getText().toString());
		assertEquals("A fruit", ((EditText) entry.findViewById(R.id.etMot_Def)).getText().toString());
		// The rating was never set when saving, so it comes back as 3.
		assertEquals(3f, ((RatingBar) entry.findViewById(R.id.rbMot_Imp)).getRating(), 0f);
		assertEquals(2, ((Spinner) entry.findViewById(R.id.spMot_Lng)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) entry.findViewById(R.id.spMot_Nature)).getSelectedItemPosition());
		assertEquals("Fruits", ((TextView) entry.findViewById(R.id.actvTheme)).getText().toString());

		type(entry, R.id.etMot_Def, "A round fruit");
		save(main, entry);
		assertEquals(Arrays.asList("Aphorism", "Apple"), names(main));
		// Still two words: saving the edit updated Apple's row rather than adding a new one.
		assertEquals(2, stored(3).size());
		assertEquals("A round fruit", stored(3).get(1).getDefinition());
	}

	@Test
	public void deleteRemovesTheEntryFromTheListAndTheDatabase() {
		MainActivity main = startMain();
		addEntry(main, "Apple", "A fruit", "");

		// Row 0 is Aphorism, so deleting it leaves Apple alone.
		assertTrue(contextItem(main, R.id.menu_supp, 0));
		assertEquals(Arrays.asList("Apple"), names(main));
		assertEquals(1, stored(3).size());
		assertEquals("Apple", stored(3).get(0).getNom());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareSendsACaptureOfTheRowToTheChooser() {
		MainActivity main = startMain();
		// The capture is the first image inserted into the media store.
		Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
		// The stream registered for that URI receives the JPEG that sharing writes, so the test
		// can decode it afterwards.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		shadowOf(main.getContentResolver()).registerOutputStream(image, jpeg);

		// Sharing row 0 starts a chooser wrapping an ACTION_SEND of type image/jpeg with a stream
		// URI.
		assertTrue(contextItem(main, R.id.menu_share, 0));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertNotNull((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The row stands on the list's background, not on black.
		Bitmap capture = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
		// The bottom-right pixel is compared with the background color channel by channel. The
		// tolerance of 12 leaves room for JPEG loss.
		int pixel = capture.getPixel(capture.getWidth() - 1, capture.getHeight() - 1);
		int background = context().getResources().getColor(R.color.background);
		assertTrue(Math.abs(Color.red(pixel) - Color.red(background)) < 12
				&& Math.abs(Color.green(pixel) - Color.green(background)) < 12
				&& Math.abs(Color.blue(pixel) - Color.blue(background)) < 12);
	}
}
