/*
 * Runs a form for creating or editing one Mot entry and saving it through a Passerelle. onCreate
 * first finds the views, then loads the nature, language, theme and index lists into the spinners
 * and the theme autocomplete, and then reads the Mot from the launching Intent; this order matters
 * because selecting a saved value needs both the views and the lists. A Mot with id 0 is treated
 * as new and starts from the saved filter preferences, while any other id fills the form for
 * editing. On save, the form values are copied back into mMot and validated, then written to the
 * database. The Mot and the unchanged position are then returned as the activity result.
 */
package com.pelmevio.mynotebook.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelmevio.global.util.DataBundle;
import com.pelmevio.mynotebook.R;
import com.pelmevio.mynotebook.business.Index;
import com.pelmevio.mynotebook.business.Langue;
import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.business.Nature;
import com.pelmevio.mynotebook.business.Outils;
import com.pelmevio.mynotebook.business.Theme;
import com.pelmevio.mynotebook.db.Passerelle;
import com.pelmevio.mynotebook.ui.settings.AdvancedSearchActivity;

import java.util.ArrayList;

public class EntryActivity extends GeneralActivity {

	/**
	 * True when the Mot from the Intent had a non-zero id; it is passed to insertMot so the write
	 * is treated as an update rather than a new entry.
	 */
	private boolean 					mUpdate = false;
	private boolean 					mCapitalize;
	/**
	 * Position received through the Intent, returned unchanged in the result so the caller can
	 * locate the entry it launched.
	 */
	private int							mPosition;
	private AutoCompleteTextView 		actvTheme;
	private EditText 					etNom;
	private EditText 					etDefinition;
	private EditText 					etAuteur;
	private EditText 					etExemple;
	private RatingBar 					rbImportance;
	private Spinner 					spNature;
	private Spinner 					spLangue;
	private Mot 						mMot;
	private Passerelle 					mPasserelle;
	private ArrayList<Nature> 			mListeNature;
	private ArrayList<Langue>			mListeLangue;
	private ArrayList<Theme>			mListeTheme;
	private ArrayList<Index>			mListeIndex;
	private TextView					tvNom, tvDef, tvAuteur;

	/**
	 * Label views that modifyFont switches to the asset font.
	 */
	private int[] tvIds = {
			R.id.tvMot_Nom,
			R.id.tvMot_Def,
			R.id.tvMot_Auteur,
			R.id.tvMot_Langue,
			R.id.tvMot_Nature,
			R.id.tvMot_Theme,
			R.id.tvMot_Exemple,
			R.id.tvMot_Importance
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nouveau_mot);

		initInterface();

		loadDataBase();

		getIntentData();

		setActionBar();

		loadAd((LinearLayout) findViewById(R.id.adView));
	}

	/* (non-Javadoc)
	 * @see com.pelmevio.mynotebook.ui.GeneralActivity#initInterface()
	 */
	@Override
	protected void initInterface() {

		mCapitalize = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("automatic_capitalize", true);

		tvNom 					= (TextView) 				findViewById(R.id.tvMot_Nom);
		tvDef 					= (TextView) 				findViewById(R.id.tvMot_Def);
		tvAuteur 				= (TextView) 				findViewById(R.id.tvMot_Auteur);
		etNom 					= (EditText) 				findViewById(R.id.etMot_Nom);
		// With capitalization turned off, the layout's input type is replaced by plain multi-line
		// text without any auto-capitalize flag.
		if (!mCapitalize) {
			etNom.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		}
		etNom.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A count of 1 means exactly one character was inserted, so deleting or pasting
				// several characters leaves the labels unchanged; the check always looks at the
				// first character of the whole text, not the typed one.
				if (count == 1) {
					toggleNameTextViewTitle(s.charAt(0));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		etDefinition 			= (EditText) 				findViewById(R.id.etMot_Def);
		etAuteur 				= (EditText) 				findViewById(R.id.etMot_Aut);
		rbImportance 			= (RatingBar) 				findViewById(R.id.rbMot_Imp);
		spLangue 				= (Spinner) 				findViewById(R.id.spMot_Lng);
		spNature 				= (Spinner) 				findViewById(R.id.spMot_Nature);
		etExemple 				= (EditText) 				findViewById(R.id.etMot_Exemple);
		actvTheme				= (AutoCompleteTextView) 	findViewById(R.id.actvTheme);

		modifyFont();
	}

	/* (non-Javadoc)
	 * @see com.pelmevio.mynotebook.ui.GeneralActivity#getIntentData()
	 */
	@Override
	protected void getIntentData() {
		DataBundle dbundle = new DataBundle(getIntent());

		mMot = dbundle.getMotFromIntent();
		mPosition = dbundle.getIntData("position");

		// A non-zero id means an existing entry; ids of 0 or less for language, nature and theme
		// mean none was chosen, so the spinner stays on its placeholder.
		if (mMot.getId() != 0) {
			mUpdate = true;

			etNom.setText(mMot.getNom());
			toggleNameTextViewTitle(mMot.getNom().charAt(0));
			etDefinition.setText(mMot.getDefinition());
			etAuteur.setText(mMot.getAuteur());
			etExemple.setText(mMot.getExemple());
			rbImportance.setRating(mMot.getImportance());

			if (mMot.getIdLangue() > 0) {
				setSpinnerLanguePosition(mMot.getIdLangue());
			}
			if (mMot.getIdNature() > 0) {
				setSpinnerNaturePosition(mMot.getIdNature());
			}
			if (mMot.getIdTheme() > 0) {
				setSpinnerThemePosition(mMot.getIdTheme());
			}

		} else {
			mUpdate = false;
			// Any character other than '"' selects the word labels; '0' is passed just to get that
			// layout for a new entry.
			toggleNameTextViewTitle('0');

			// A new entry starts with the language and theme from the advanced search filters,
			// when those filters are set to a positive id.
			if (AdvancedSearchActivity.getFilterPreference(this, "filter_langue") > 0) {
				setSpinnerLanguePosition(AdvancedSearchActivity.getFilterPreference(this, "filter_langue") );
			}

			if (AdvancedSearchActivity.getFilterPreference(this, "filter_theme")> 0) {
				setSpinnerThemePosition(AdvancedSearchActivity.getFilterPreference(this, "filter_theme"));
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.pelmevio.mynotebook.ui.GeneralActivity#putIntentData()
	 */
	@Override
	protected void putIntentData() {
		Intent intent = new Intent();
		DataBundle dbundle = new DataBundle(intent);

		dbundle.createBundleMot(mMot);
		dbundle.putData("position", mPosition);

		setResult(RESULT_OK, intent);
	}

	/* (non-Javadoc)
	 * @see com.pelmevio.mynotebook.ui.GeneralActivity#loadDataBase()
	 */
	@Override
	protected void loadDataBase() {

		mPasserelle = new Passerelle(this);
		// The gateway is opened only around each batch of reads or writes and closed right after,
		// and the other methods follow the same pattern.
		mPasserelle.open();
		mListeNature = mPasserelle.getListeNature();
		mListeLangue = mPasserelle.getListeLangue();
		mListeTheme = mPasserelle.getListeTheme();
		mListeIndex = mPasserelle.getListeIndex();
		mPasserelle.close();

		ArrayList<String> listLangueString = createListLangue();
		ArrayAdapter<String> arrayAdapterLangue = new ArrayAdapter<String>(EntryActivity.this,
				android.R.layout.simple_spinner_item, listLangueString);
		arrayAdapterLangue.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spLangue.setAdapter(arrayAdapterLangue);

		ArrayList<String> listNatureString = createListNature();
		ArrayAdapter<String> arrayAdapterNature = new ArrayAdapter<String>(EntryActivity.this,
				android.R.layout.simple_spinner_item, listNatureString);
		arrayAdapterNature.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spNature.setAdapter(arrayAdapterNature);

		// The theme field has no placeholder entry, unlike the two spinners, so its list lines up
		// directly with mListeTheme.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, createListTheme());
		actvTheme.setAdapter(adapter);
	}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onCreateOptionsMenu(com.actionbarsherlock.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_save, menu);

		return true;
	}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retour = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation finishes without calling setResult, so nothing from this form is sent
			// back.
			finish();
			break;
		case R.id.menu_save:
			updateDataFromInterface();

			// Saving needs a name plus either a definition or an author; for example, name "x",
			// empty definition and author "y" is accepted.
			if (mMot.getNom().length() > 0 && (mMot.getDefinition().length() > 0 || mMot.getAuteur().length() > 0)) {
				mPasserelle.open();
				mPasserelle.insertMot(mMot, mUpdate);
				mPasserelle.close();

				putIntentData();
				finish();
			} else {
				Toast.makeText(this, R.string.toast_Mot, Toast.LENGTH_LONG).show();

				// updateDataFromInterface may already have inserted a new theme, so the list is
				// reloaded to let the next save match that theme instead of inserting it again.
				mPasserelle.open();
				mListeTheme = mPasserelle.getListeTheme();
				mPasserelle.close();
			}
			break;
		default:
			// Returning false for unknown items lets the framework handle them.
			retour = false;
			break;
		}
		return retour;
	}

	/**************************************************
	 * Private Methods
	 **************************************************/

	private void updateDataFromInterface(){
		// The preference is read again here instead of using mCapitalize, so the stored name
		// follows the current setting.
		if (PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("automatic_capitalize", true)) {
			mMot.setNom(Outils.capFirstLetter((etNom.getText().toString())));
		} else {
			mMot.setNom(etNom.getText().toString());
		}
		mMot.setDefinition(etDefinition.getText().toString());
		mMot.setAuteur(etAuteur.getText().toString());
		// Spinner position 0 is the placeholder and maps to id 0; position p maps to list entry
		// p-1. For example, with language ids [3, 7], position 2 stores id 7.
		mMot.setIdLangue(spLangue.getSelectedItemPosition() <= 0 ? 0 : mListeLangue.get(spLangue.getSelectedItemPosition()-1).getId());
		mMot.setIdNature(spNature.getSelectedItemPosition() <= 0 ? 0 : mListeNature.get(spNature.getSelectedItemPosition()-1).getId());
		mMot.setExemple(etExemple.getText().toString());
		mMot.setImportance((int)rbImportance.getRating());
		// The index is derived from the final, possibly capitalized name, so this step must come
		// after setNom.
		mMot.setIdIndex(Index.equivalentIdIndex(Index.getTrueIndex(mMot.getNom()), mListeIndex));
		// This may insert a theme into the database as a side effect, even if validation fails
		// afterwards.
		mMot.setIdTheme(getIdTheme());
	}

	/**
	 * Toggles the name labels from Citation to Word
	 * 
	 * @param firstCharacter
	 * 			A character to decide if we set the ui for a citation.<p>
	 * 			Should be set as '"' for citations.
	 */
	private void toggleNameTextViewTitle(char firstCharacter) {
		if (firstCharacter == '"') {
			tvNom.setText(getString(R.string.motCitation));
			tvDef.setText(getString(R.string.motSignification));
			tvNom.setTypeface(tvNom.getTypeface(), Typeface.BOLD);
			tvDef.setTypeface(tvDef.getTypeface(), Typeface.NORMAL);
			tvAuteur.setTypeface(tvAuteur.getTypeface(), Typeface.BOLD);
		} else {
			tvNom.setText(getString(R.string.motNom));
			tvDef.setText(getString(R.string.motDef));
			tvNom.setTypeface(tvNom.getTypeface(), Typeface.BOLD);
			tvDef.setTypeface(tvDef.getTypeface(), Typeface.BOLD);
			tvAuteur.setTypeface(tvAuteur.getTypeface(), Typeface.NORMAL);
		}
	}

	private ArrayList<String> createListLangue() {
		ArrayList<String> liste = new ArrayList<String>();
		// The placeholder at index 0 shifts every language by one position, which both
		// setSpinnerLanguePosition and updateDataFromInterface account for.
		liste.add(getResources().getString(R.string.motLngNo));
		for (int i = 0; i< mListeLangue.size(); i++) {
			liste.add(mListeLangue.get(i).getLangue());
		}

		return liste;
	}

	private ArrayList<String> createListNature() {
		ArrayList<String> liste = new ArrayList<String>();
		// The nature spinner uses the same placeholder string as the language spinner and the same
		// one-position shift.
		liste.add(getResources().getString(R.string.motLngNo));
		for (int i = 0; i< mListeNature.size(); i++) {
			liste.add(mListeNature.get(i).getNature());
		}

		return liste;
	}

	private ArrayList<String> createListTheme() {
		ArrayList<String> liste = new ArrayList<String>();
		for (int i = 0; i< mListeTheme.size(); i++) {
			liste.add(mListeTheme.get(i).getNom());
		}

		return liste;
	}

	private void modifyFont() {
		// Init de la Font
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/comic.ttf");

		// Fonts
		for(int i = 0; i < tvIds.length; i++) {
			((TextView) findViewById(tvIds[i])).setTypeface(font);
		}
	}

	/**
	 * Returns 0 when the theme field is empty, the id of a theme whose name matches
	 * case-insensitively, or otherwise the id returned by inserting a new Theme, cast to int.
	 */
	private int getIdTheme() {
		int id = 0;
		// Si le theme n'est pas trouvé dans la liste, le créer en DB.
		if (actvTheme.length() > 0) {
			String theme = actvTheme.getEditableText().toString();
			for (int i=0; i < mListeTheme.size(); i++) {
				if (theme.equalsIgnoreCase(mListeTheme.get(i).getNom())) {
					id = mListeTheme.get(i).getId();
					return id;
				}
			}
			mPasserelle.open();
			id = (int)mPasserelle.insertTheme(new Theme(theme), false);
			mPasserelle.close();
		}

		return id;
	}

	/**
	 * Selection is j+1 because of the placeholder; with ids [3, 7] and idLangue 7, the match is at
	 * j=1 and position 2 is selected. An unknown id leaves the selection unchanged.
	 */
	private void setSpinnerLanguePosition(int idLangue){
		for (int j = 0; j < mListeLangue.size(); j++) {
			if (idLangue == mListeLangue.get(j).getId()) {
				spLangue.setSelection(j+1);
				break;
			}
		}
	}

	/**
	 * Themes are shown by name in the autocomplete field rather than by selection, so an unknown
	 * id leaves the field empty.
	 */
	private void setSpinnerThemePosition(int idTheme){
		for (int j = 0; j < mListeTheme.size(); j++) {
			if (idTheme == mListeTheme.get(j).getId()) {
				actvTheme.setText(mListeTheme.get(j).getNom());
				break;
			}
		}
	}

	/**
	 * Uses the same j+1 offset as the language spinner to skip the placeholder entry.
	 */
	private void setSpinnerNaturePosition(int idNature){
		for (int j = 0; j < mListeNature.size(); j++) {
			if (idNature == mListeNature.get(j).getId()) {
				spNature.setSelection(j+1);
				break;
			}
		}
	}
}
