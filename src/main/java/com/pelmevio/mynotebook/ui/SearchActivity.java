/*
 * Lists the words that match a search query. onCreate finds the list view, then reads the query
 * from the launching intent's SearchManager.QUERY extra, then runs the search. That order makes
 * mQuery set before loadDataBase uses it and before it becomes the action bar title. The search
 * options live in the default shared preferences. The options menu opens AdvancedSearchActivity,
 * and when that screen returns, the search runs again with whatever options are stored by then.
 * The up button just closes the screen.
 */
package com.pelmevio.mynotebook.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelmevio.mynotebook.R;
import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.db.Passerelle;
import com.pelmevio.mynotebook.ui.adapter.MotAdapter;
import com.pelmevio.mynotebook.ui.settings.AdvancedSearchActivity;

import java.util.ArrayList;

/**
 * Resultats de la recherche avancee : la requete vient de la boite de recherche du systeme, les
 * options de AdvancedSearchActivity.
 */
public class SearchActivity extends GeneralActivity {

	/**
	 * Request code that lets onActivityResult tell the return from the options screen apart.
	 */
	private static final int OPTIONS = 1;

	private String mQuery;
	private ListView lvMot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		initInterface();

		getIntentData();

		loadDataBase();

		setActionBar().setTitle(mQuery);
	}

	@Override
	protected void initInterface() {
		lvMot = (ListView) findViewById(R.id.listeMots);
	}

	@Override
	protected void getIntentData() {
		mQuery = getIntent().getStringExtra(SearchManager.QUERY);
	}

	@Override
	protected void putIntentData() {
	}

	/**
	 * Lance la recherche avec les options enregistrees ; "0" veut dire toutes.
	 */
	@Override
	protected void loadDataBase() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		Passerelle passerelle = new Passerelle(this);
		passerelle.open();
		// The four flags pick which fields are searched: name, description, author and example,
		// all on by default. Language, nature and theme are ids stored as strings and parsed here,
		// so a stored value that is not a number throws NumberFormatException.
		ArrayList<Mot> listeMot = passerelle.getListeMot(mQuery,
				prefs.getBoolean("nom", true), prefs.getBoolean("description", true),
				prefs.getBoolean("auteur", true), prefs.getBoolean("exemple", true),
				Integer.valueOf(prefs.getString("langue", "0")),
				Integer.valueOf(prefs.getString("nature", "0")),
				Integer.valueOf(prefs.getString("theme", "0")));
		// The language, nature and theme lists are read while the connection is still open. They
		// must be read before the close below.
		lvMot.setAdapter(new MotAdapter(this, listeMot, passerelle.getListeLangue(), passerelle.getListeNature(), passerelle.getListeTheme()));
		passerelle.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_search_options:
			startActivityForResult(new Intent(this, AdvancedSearchActivity.class), OPTIONS);
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Les options ont pu changer : la recherche est relancee
		if (requestCode == OPTIONS)
			loadDataBase();
	}
}
