/*
 * Checks the app's rules away from any screen, through Index, Mot and Passerelle on Robolectric's
 * database. These are the letter a name is filed under, XML written for an entry, the order of
 * search results, and the random pick by theme and language.
 */
package com.pelmevio.mynotebook;

import static org.junit.Assert.assertEquals;

import com.pelmevio.mynotebook.business.Index;
import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.db.Passerelle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends NotebookTestSupport {

	@Test
	public void aNameIsFiledUnderItsUpperCaseLetterElseUnderTheFirstTab() {
		// A lower-case first letter is filed under its upper case ('b' gives 'B'). A leading quote
		// gives '"', while a digit and the empty name both give '#'.
		assertEquals('B', Index.getTrueIndex("banana"));
		assertEquals('"', Index.getTrueIndex("\"To be\""));
		assertEquals('#', Index.getTrueIndex("3D"));
		assertEquals('#', Index.getTrueIndex(""));
	}

	@Test
	public void aWordWrittenToXmlWithAnAmpersandAndALessThanSignParsesBack() throws Exception {
		Mot mot = new Mot(0, "Tom & Jerry", "a < b", 3, "", "", 21, 0, 0, 0);
		// A standard DOM parser throws on a bare & or <, so parsing at all shows writeToXML
		// escapes them; the text read back must equal the original.
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(mot.writeToXML().getBytes("UTF-8")));
		assertEquals("Tom & Jerry", xml.getElementsByTagName("Nom").item(0).getTextContent());
		assertEquals("a < b", xml.getElementsByTagName("Definition").item(0).getTextContent());
	}

	/**
	 * Keeps result order, which the search assertions depend on.
	 */
	private static List<String> noms(ArrayList<Mot> mots) {
		List<String> noms = new ArrayList<String>();
		for (Mot m : mots)
			noms.add(m.getNom());
		return noms;
	}

	@Test
	public void searchPutsNamesStartingWithTheTextFirstAndTakesApostrophes() {
		Passerelle passerelle = openDatabase();
		passerelle.insertMot(new Mot(0, "Ocean", "A big sea", 3, "", "", 17, 0, 0, 0), false);
		passerelle.insertMot(new Mot(0, "Deep sea", "Far down", 3, "", "", 6, 0, 0, 0), false);
		passerelle.insertMot(new Mot(0, "Seashell", "A shell", 3, "", "", 21, 0, 0, 0), false);
		passerelle.insertMot(new Mot(0, "L'eau", "Water", 3, "", "", 14, 0, 0, 0), false);

		// With all four flags on, Seashell comes first because its name starts with "sea", then
		// Deep sea and Ocean, Ocean matching only through its definition. With only the first
		// flag, Ocean drops out. "l'eau" must still find L'eau, so an apostrophe in the text does
		// not break the query.
		assertEquals(Arrays.asList("Seashell", "Deep sea", "Ocean"), noms(passerelle.getListeMot("sea", true, true, true, true, 0, 0, 0)));
		assertEquals(Arrays.asList("Seashell", "Deep sea"), noms(passerelle.getListeMot("sea", true, false, false, false, 0, 0, 0)));
		assertEquals(Arrays.asList("L'eau"), noms(passerelle.getListeMot("l'eau", true, true, true, true, 0, 0, 0)));
		passerelle.close();
	}

	@Test
	public void aRandomEntryMatchesBothTheThemeAndTheLanguage() {
		Passerelle passerelle = openDatabase();
		// Only Both has language 2 and theme 7, the last constructor argument. So asking for 3
		// with that theme and language yields just Both, repeated 5 times because the pick is
		// random.
		passerelle.insertMot(new Mot(0, "Both", "Theme and language", 3, "", "", 4, 2, 0, 7), false);
		passerelle.insertMot(new Mot(0, "Theme only", "Theme", 3, "", "", 22, 1, 0, 7), false);
		passerelle.insertMot(new Mot(0, "Language only", "Language", 3, "", "", 14, 2, 0, 0), false);

		for (int i = 0; i < 5; i++)
			assertEquals(Arrays.asList("Both"), noms(passerelle.getRandomListeMot(3, 7, 2)));
		// Language 0 is expected to impose no language, leaving both theme-7 entries. With 0 for
		// both, every stored entry qualifies, so asking for 10 returns the 4 there are.
		assertEquals(2, passerelle.getRandomListeMot(3, 7, 0).size());
		assertEquals(4, passerelle.getRandomListeMot(10, 0, 0).size());
		passerelle.close();
	}
}
