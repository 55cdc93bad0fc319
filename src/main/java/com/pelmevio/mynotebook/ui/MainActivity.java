/*
 * Runs the notebook's main screen, where a strip of index views built from the stored index list
 * picks which words the list below shows. Clicking an index view (onClick) reloads the words for
 * that id through Passerelle, applying the language and theme filters kept in preferences, and
 * swaps in a new MotAdapter. Most other flows end the same way: the filter dialogs, the
 * RefreshIndex callback, returning from a search, and the results from the entry activity all call
 * performClick on an index view to reload. idActuel and mActualView hold the current selection
 * across these paths. onCreate needs its order: the drawer adapter must exist before loadDataBase
 * writes the drawer descriptions, and the data must load before createIndex builds the views that
 * intervertirCouleur and getIntentData look up by id.
 */
package com.pelmevio.mynotebook.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelmevio.global.util.DataBundle;
import com.pelmevio.global.util.ScreenShotManager;
import com.pelmevio.global.util.SocialMediaManager;
import com.pelmevio.mynotebook.R;
import com.pelmevio.mynotebook.business.Index;
import com.pelmevio.mynotebook.business.Langue;
import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.business.Nature;
import com.pelmevio.mynotebook.business.Theme;
import com.pelmevio.mynotebook.composant.AppRater;
import com.pelmevio.mynotebook.composant.WhatsNewScreen;
import com.pelmevio.mynotebook.db.Passerelle;
import com.pelmevio.mynotebook.ui.adapter.DrawerAdapter;
import com.pelmevio.mynotebook.ui.adapter.MotAdapter;
import com.pelmevio.mynotebook.ui.dialog.ListFlagDialog;
import com.pelmevio.mynotebook.ui.dialog.ManageLangueDialog;
import com.pelmevio.mynotebook.ui.dialog.ManageNatureDialog;
import com.pelmevio.mynotebook.ui.dialog.ManageThemeDialog;
import com.pelmevio.mynotebook.ui.settings.AdvancedSearchActivity;
import com.pelmevio.mynotebook.ui.settings.PreferencesActivity;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends GeneralActivity implements android.view.View.OnClickListener {

	private static final String TAG = "com.pelmevio.mynotebook.main";
	/**
	 * Bundle key for the selected index id, written in onSaveInstanceState and read back in
	 * onRestoreInstanceState.
	 */
	private static final String STATE_ID = "state_id_view";

	private ArrayList<Index> listeIndex;
	private ArrayList<Langue> listeLangue;
	private ArrayList<Nature> listeNature;
	private ArrayList<Theme> listeTheme;
	private ArrayList<Mot> listeMot;

	/**
	 * Id of the selected index view inside llIndex. It starts as 3, and a view with that id must
	 * exist, because onCreate highlights it before any click.
	 */
	private int idActuel = 3;
	/**
	 * The index view last clicked, re-clicked by the filter dialogs, refreshIndex and onResume to
	 * reload the current words.
	 */
	private View mActualView;

	private Passerelle passerelle;

	private Typeface fontIndex;
	private EditText etQuickSearch;

	private ScrollView svIndex;
	private ListView lvMot;
	private LinearLayout llIndex;
	private TextView tvHint;
	private MotAdapter adapter;

	private ListView mDrawerList;
	private DrawerLayout mDrawerLayout;
	/**
	 * Per-row descriptions for the drawer; slots 1 and 2 are rewritten to show the active language
	 * and theme filters.
	 */
	private String[] mDrawerListDesc;
	private DrawerAdapter mMenuAdapter;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Set when the advanced search is launched, so that onResume reloads the list once on return.
	 */
	private boolean mSearch = false;

	/**
	 * Request codes for EntryActivity; both are handled by the same branch of onActivityResult.
	 */
	private final static int ADD_MOT = 1;
	private final static int EDIT_MOT = 2;

	/**
	 * Builds the drawer and views, optionally backs up the database, loads all lists, then builds
	 * the index strip and the word list. A launch from the widget may then select a different
	 * index through getIntentData. The hint text is shown only when the initial word list is
	 * empty.
	 */
	@Override
	public void onCreate (Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		//Navigation Drawer
		initNavigationDrawer(savedInstanceState);

		// Backup
		backupDatabase();

		// Creation des vues
		initInterface();

		// Chargement DB
		loadDataBase();

		// Ajouter la mise en publicité
		loadAd((LinearLayout) findViewById(R.id.adView));

		// Creation des valeurs de l'index
		createIndex();
		intervertirCouleur(llIndex.findViewById(idActuel));

		// Creer l'adaptateur des mots
		adapter = new MotAdapter(MainActivity.this, listeMot, listeLangue, listeNature, listeTheme);
		lvMot.setAdapter(adapter);

		// Defini l'index selectionné par Defaut
		mActualView = llIndex.findViewById(idActuel);

		// Recuperation des données de l'intent
		getIntentData();

		if (listeMot.size() == 0) {
			findViewById(R.id.tvHint).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.tvHint).setVisibility(View.GONE);
		}

		new WhatsNewScreen(this).show(false);
		AppRater.app_launched(this);

	}


	/**
	 * Resets the search preferences through AdvancedSearchActivity each time this activity is
	 * destroyed.
	 */
	public void onDestroy () { 
		super.onDestroy();

		AdvancedSearchActivity.resetSearchPreferences(this);
	}

	public void onResume () {
		super.onResume();

		// After the advanced search started from the menu, re-clicking the current index reloads
		// the words with the current filters. The flag is cleared so that ordinary resumes do not
		// reload.
		if (mSearch && mActualView != null) {
			mActualView.performClick();
			mSearch = false;
		}

	}

	/**
	 * Wires the drawer list to selectItem and ties the action bar home button to the drawer
	 * through ActionBarDrawerToggle.
	 */
	public void initNavigationDrawer (Bundle savedInstanceState) {
		mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		mDrawerList = (ListView)findViewById(R.id.left_drawer);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		mDrawerListDesc = getResources().getStringArray(R.array.drawerArrayDesc);

		mMenuAdapter = new DrawerAdapter(this, getResources().getStringArray(R.array.drawerArray), mDrawerListDesc);
		mDrawerList.setAdapter(mMenuAdapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// On a fresh start this calls selectItem(0), which has no case, so it only closes the
		// drawer.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	/* The click listener for ListView in the navigation drawer */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	/**
	 * Maps drawer rows to actions by position. Positions without a case, such as 0, 3, 8 and 10,
	 * only close the drawer. Every position closes the drawer after its action.
	 */
	private void selectItem(int position) {
		switch (position) {

		case 1:
			//Filter Language
			createDialogFilterLanguage();
			break;

		case 2:
			//Filter theme
			createDialogFilterTheme();
			break;

		// Each manage dialog gets refreshIndex, so that edits there reload the language, nature
		// and theme lists and redraw the words.
		case 4:
			//Manage Language
			new ManageLangueDialog(this)
			.setRefreshInterface(refreshIndex)
			.showDialog();
			break;

		case 5:
			new ManageThemeDialog(this)
			.setRefreshInterface(refreshIndex)
			.showDialog();
			break;

		case 6:
			new ManageNatureDialog(this)
			.setRefreshInterface(refreshIndex)
			.showDialog();
			break;

		case 7:
			//List flag
			new ListFlagDialog(this)
			.showDialog();
			break;

		case 9:
			//Preference
			startActivityForResult(new Intent(this, PreferencesActivity.class), 99);
			break;

		case 11:
			//Contact Us
			openMailApplication();
			break;

		case 12:
			//Rate We
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelmevio.mynotebook")));
			break;

		case 13:
			//See what's New
			new WhatsNewScreen(this).show(true);
			break;

		case 14:
			//Other App
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Frozened")));
			break;

		}

		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * An id above 0 means a language filter is active, and its name is shown; 0 or less shows the
	 * no-filter text.
	 */
	private void updateDrawerLangueDescription(int idLangue) {
		if (idLangue > 0) {
			mDrawerListDesc[1] = getString(R.string.drawer_filter) + " - " + AdvancedSearchActivity.getLangueNameById(this, listeLangue, idLangue) + " - ";
		}
		else {
			mDrawerListDesc[1] = getString(R.string.drawer_filter_no);
		}

		// Needed so the drawer redraws the changed description.
		mMenuAdapter.notifyDataSetChanged();
	}

	/**
	 * Same rule as the language version, applied to slot 2 for themes.
	 */
	private void updateDrawerThemeDescription(int idTheme) {
		if (idTheme > 0) {
			mDrawerListDesc[2] = getString(R.string.drawer_filter) + " - " + AdvancedSearchActivity.getThemeNameById(this, listeTheme, idTheme) + " - ";
		}
		else {
			mDrawerListDesc[2] = getString(R.string.drawer_filter_no);
		}

		mMenuAdapter.notifyDataSetChanged();
	}

	protected void initInterface() {
		fontIndex = Typeface.createFromAsset(getAssets(), "fonts/angelina.ttf");	     

		svIndex = (ScrollView)findViewById(R.id.scrollIndex);
		lvMot =  (ListView)findViewById(R.id.listeMots); 	    	
		// Long-pressing a word row opens the main_liste_mot context menu handled in
		// onContextItemSelected.
		registerForContextMenu(findViewById(R.id.listeMots)); 

		tvHint = (TextView) findViewById(R.id.tvHint);
		tvHint.setTypeface(fontIndex);
	}

	/**
	 * A widget launch passes widget.id and widget.nom. A positive id selects the index derived
	 * from the name, and the name is parked in the view's tag, which onClick clears.
	 */
	protected void getIntentData() {	 
		DataBundle dbundle = new DataBundle(getIntent());

		int id = dbundle.getIntData("widget.id");				
		String nom = dbundle.getStringData("widget.nom");

		if ( id > 0) {		   	    	
			int idIndex = Index.equivalentIdIndex(Index.getTrueIndex(nom), listeIndex);
			llIndex.findViewById(idIndex).setTag(nom);
			llIndex.findViewById(idIndex).performClick();
		}
	} 

	protected void putIntentData() {
		// Ne sera jamais utilisé
	}

	/**
	 * Opens the connection only for the reads and closes it straight after; the other methods that
	 * touch Passerelle use the same open/close pattern. The words are read for idActuel with both
	 * filter ids taken from preferences.
	 */
	protected void loadDataBase() {
		// Creation de la base de données
		passerelle = new Passerelle(this);

		passerelle.open();
		listeIndex = passerelle.getListeIndex();
		listeLangue = passerelle.getListeLangue();
		listeNature = passerelle.getListeNature();
		listeTheme = passerelle.getListeTheme();
		listeMot = passerelle.getListeMot(idActuel, AdvancedSearchActivity.getFilterPreference(this, "filter_langue"), AdvancedSearchActivity.getFilterPreference(this, "filter_theme"));
		passerelle.close();

		// Relies on mMenuAdapter, so initNavigationDrawer must run before this method.
		updateDrawerLangueDescription(AdvancedSearchActivity.getFilterPreference(this, "filter_langue"));
		updateDrawerThemeDescription(AdvancedSearchActivity.getFilterPreference(this, "filter_theme"));
	}


	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putInt(STATE_ID, idActuel);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Runs after onCreate has built llIndex, so the saved id can be clicked to reload its
		// words. If no id was saved, it falls back to the same default 3.
		llIndex.findViewById(savedInstanceState.getInt(STATE_ID, 3)).performClick();
	}

	@Override
	public void onClick(View v) {
		// Must run before idActuel is updated, since intervertirCouleur uses the old idActuel to
		// restore the previous view's colour.
		intervertirCouleur(v);

		int sTop = svIndex.getScrollY();
		int vTop = v.getTop();
		int sBottom = sTop + svIndex.getHeight();
		int vBottom = v.getBottom();

		idActuel = v.getId();

		// Scrolls only when the view is outside the visible band. For example, with scrollY 100
		// and height 400, the band is 100..500; a view spanning 520..560 has a bottom past 500, so
		// the strip scrolls to 520.
		if (sTop > vTop || sBottom < vBottom) {
			svIndex.scrollTo(0, v.getTop());
		}

		passerelle.open();
		listeMot = passerelle.getListeMot(idActuel, AdvancedSearchActivity.getFilterPreference(this, "filter_langue"), AdvancedSearchActivity.getFilterPreference(this, "filter_theme"));
		passerelle.close();

		rafraichirAffichage ();
		mActualView = v;

		// Drops any widget name left in the tag by getIntentData, so it is not read again on a
		// later click.
		String mot = (String)v.getTag();
		if (mot != null) {
			v.setTag(null);
		} 

		if (listeMot.size() == 0) {
			findViewById(R.id.tvHint).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.tvHint).setVisibility(View.GONE);
		}			
	}

	/**
	 * Only successful results are handled; a cancelled entry or preferences screen changes
	 * nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {			

			switch (requestCode) {
			case EDIT_MOT:			
			case ADD_MOT:			

				// After an add or edit, the themes are reloaded. The word's index is then marked
				// non-empty, so it is no longer drawn in the empty colour, and clicking it reloads
				// and shows that index's words.
				DataBundle dbundle = new DataBundle(data);
				Mot m = dbundle.getMotFromIntent();

				passerelle.open();
				listeTheme = passerelle.getListeTheme();
				passerelle.close();

				// If the word's index id is not in listeIndex, trouveIndexListe returns 0, so the
				// first entry is marked instead.
				listeIndex.get(trouveIndexListe(m.getIdIndex())).setVide(false);
				llIndex.findViewById(m.getIdIndex()).performClick();
				break;

			case 99:
				// Returning from preferences reloads languages and natures and then restarts the
				// activity, so that settings such as the index text size take effect when the
				// views are rebuilt.
				passerelle.open();
				listeLangue = passerelle.getListeLangue();
				listeNature = passerelle.getListeNature();
				passerelle.close();

				//Force l'application à redemarrer
				if (resultCode == Activity.RESULT_OK) {
					restartActivity();
				}
				break;

			}

		}
	}

	/**
	 * A new adapter is built each time rather than updating the old one, so a quick-search filter
	 * applied to the previous adapter does not carry over.
	 */
	public void rafraichirAffichage () {
		adapter = new MotAdapter(MainActivity.this, listeMot, listeLangue, listeNature, listeTheme);
		lvMot.setAdapter(adapter);
	}

	private void createIndex () {		
		llIndex = (LinearLayout) findViewById(R.id.listeIndex);

		for (int i=0 ; i<listeIndex.size() ; i++) {
			// These params replace the WRAP_CONTENT ones set in genereTextViewIndex: a size of 0
			// with weight 1 makes the index views share the strip's length equally.
			llIndex.addView(genereTextViewIndex(listeIndex.get(i)), new TableLayout.LayoutParams (LayoutParams.WRAP_CONTENT, 0, 1f));
		}
	}

	private TextView genereTextViewIndex (Index index) {
		TextView vue = new TextView(this);

		vue.setText(String.valueOf(index.getIndex()));
		// Indexes flagged as empty get a separate colour, the same rule intervertirCouleur applies
		// when deselecting.
		vue.setTextColor(getResources().getColor(index.isVide() ? R.color.index_empty : R.color.index));

		vue.setTypeface(fontIndex, Typeface.BOLD);
		vue.setBackgroundResource(R.drawable.selector_index);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vue.setLayoutParams(llp);
		vue.setGravity(Gravity.CENTER);
		// The view id is the index's database id; every lookup through llIndex.findViewById
		// depends on this.
		vue.setId(index.getId());
		vue.setOnClickListener(this);

		float paddWidth = 0f; 
		float paddHeight = 0f; 
		float textSize = 0f; 
		// The preference is a string: "1" selects small and "3" selects big, while "2" or any
		// other number selects normal. A non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		switch (Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("index_text_size", "2"))) {
		case 1:
			paddWidth = getResources().getDimension(R.dimen.index_small_margin_width); 
			paddHeight = getResources().getDimension(R.dimen.index_small_margin_height); 
			textSize = getResources().getDimension(R.dimen.index_small); 
			break;

		default:
			paddWidth = getResources().getDimension(R.dimen.index_normal_margin_width); 
			paddHeight = getResources().getDimension(R.dimen.index_normal_margin_height); 
			textSize = getResources().getDimension(R.dimen.index_normal); 
			break;

		case 3:
			paddWidth = getResources().getDimension(R.dimen.index_big_margin_width); 
			paddHeight = getResources().getDimension(R.dimen.index_big_margin_height); 
			textSize = getResources().getDimension(R.dimen.index_big); 
			break;
		}
		vue.setPadding((int) paddWidth, (int) paddHeight, (int) paddWidth, (int) paddHeight);
		// getDimension already returns pixels, so the size is set in pixel units to avoid scaling
		// it twice.
		vue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		return vue;
	}

	/**
	 * Linear search from an index database id to its position in listeIndex. A miss returns 0,
	 * which looks the same as a match on the first entry.
	 */
	public int trouveIndexListe (int id) {

		for (int i=0 ; i<listeIndex.size() ; i++) {
			if (id == listeIndex.get(i).getId()) {
				return i;
			}
		} 

		return 0;
	}

	/**
	 * Resets the view for idActuel to its normal or empty colour and deactivates it, then
	 * highlights v and activates it. Callers must not update idActuel before calling this.
	 */
	public void intervertirCouleur (View v) {		

		TextView tv = (TextView)llIndex.findViewById(idActuel);

		int index = trouveIndexListe(idActuel);

		if (listeIndex.get(index).isVide()) {
			tv.setTextColor(getResources().getColor(R.color.index_empty));
		}
		else {
			tv.setTextColor(getResources().getColor(R.color.index));
		}

		tv.setActivated(false);

		tv = (TextView)v;
		tv.setTextColor(getResources().getColor(R.color.index_reverse));	
		tv.setActivated(true);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {   
		// The hardware menu key toggles the drawer and consumes the event; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			}
			else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/***
	 * 
	 * SubMenu 
	 */	

	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);

		// The quick-search box lives in the action view of the normal-search menu item.
		etQuickSearch = (EditText)menu.findItem(R.id.menu_sub_search_normal).getActionView().findViewById(R.id.etSearch);
		etQuickSearch.setHintTextColor(getResources().getColor(R.color.hint));
		etQuickSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {	

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A single typed character jumps to the matching index through the Index helpers
				// and reloads from the database. Any other length, including 0, is passed to the
				// adapter's filter instead.
				if (s.length() == 1) {
					llIndex.findViewById(Index.equivalentIdIndex(Index.getTrueIndex(s.toString()), listeIndex))
					.performClick();
				}
				else {
					adapter.getFilter().filter(s.toString());
				}				

			}		
		});

		menu.findItem(R.id.menu_sub_search_normal).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {			
			@Override
			public boolean onMenuItemActionExpand(final MenuItem item) {
				// Posted so that focus and the keyboard are requested after the expand has been
				// processed.
				etQuickSearch.post(new Runnable() {

					@Override
					public void run() {
						etQuickSearch.requestFocus();
						InputMethodManager imm = (InputMethodManager)getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(etQuickSearch, InputMethodManager.SHOW_IMPLICIT);

					}
				});

				return true;
			}			

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etQuickSearch.getWindowToken(), 0);

				// Clearing the text fires onTextChanged with length 0, which resets the adapter
				// filter.
				etQuickSearch.setText("");
				return true;
			}
		});

		return true;
	}

	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menu_ajouter:
			// Starts EntryActivity with an empty bundle; the ADD_MOT result selects the new word's
			// index.
			Bundle livraison = new Bundle();
			Intent intent = new Intent(MainActivity.this, EntryActivity.class);
			intent.putExtras(livraison);
			startActivityForResult(intent, ADD_MOT);
			return true;		   	

		case R.id.menu_sub_search_advanced:
			// mSearch makes onResume reload the words when the search returns.
			onSearchRequested();
			mSearch = true;
			break;

		case android.R.id.home:

			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			}
			else {
				mDrawerLayout.openDrawer(mDrawerList);
			}

			break;

		}		
		// The search and home branches fall through to false after acting.
		return false;
	}

	/***
	 * 
	 * ContexMenu 
	 */	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		getMenuInflater().inflate(R.menu.main_liste_mot, menu);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean retour = false;

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		switch (item.getItemId()) {

		case R.id.menu_edit:
			Intent intent = new Intent(this, EntryActivity.class);

			// The position counts rows of the adapter, which may be filtered, so the word is taken
			// from the adapter rather than from listeMot.
			Mot m = (Mot)adapter.getItem(info.position);

			DataBundle dbundle = new DataBundle(intent);				
			dbundle.createBundleMot(m);
			startActivityForResult(intent, EDIT_MOT);

			retour = true;
			break;

		case R.id.menu_supp:
			passerelle.open();
			passerelle.deleteMot(((Mot)adapter.getItem(info.position)).getId());
			passerelle.close();

			// Removes the row's entry itself, since the position may be one of the filtered rows.
			listeMot.remove(adapter.getItem(info.position));
			rafraichirAffichage();

			retour = true;
			break;

		case R.id.menu_share:
			// Children of the list only cover the visible rows
			int childIndex = info.position - lvMot.getFirstVisiblePosition();
			if (childIndex >= 0 && childIndex < lvMot.getChildCount()) {
				SocialMediaManager.share(this, ScreenShotManager.takeScreenShot(this, lvMot.getChildAt(childIndex)));
			}

			retour = true;
			break;

		default:
			retour = super.onContextItemSelected(item);
		}

		return retour;
	}

	/***
	 * 
	 * Backup 
	 */

	private void backupDatabase() {
		// Runs only when backup_enable is set. On a first run with no saved date, "now" is used as
		// the last save.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		if (sharedPrefs.getBoolean("backup_enable", false)) {

			SharedPreferences prefs = this.getSharedPreferences("com.pelmevio.mynotebook.backup", Context.MODE_PRIVATE);
			Long dateSave = prefs.getLong("date_last_save", System.currentTimeMillis());

			Long frequence = -1l;

			try {
				// The frequency is in days; a missing or non-numeric value leaves -1.
				frequence = Long.parseLong(sharedPrefs.getString("backup_frequency", "-1"));
			} catch (NumberFormatException e) {}

			// The multiplication is done in long, so it cannot overflow int. For example, 7 days
			// adds 604800000 ms. With -1 the threshold lies one day before the last save, so an
			// export runs on each launch.
			if (System.currentTimeMillis() >= dateSave + frequence * 24 * 60 * 60 * 1000) {					

				try {				
					Passerelle.exportDatabase();
					// The date is stored only after a successful export, so a failed export is
					// retried on the next launch.
					prefs.edit().putLong("date_last_save", System.currentTimeMillis()).commit();
				}
				catch (IOException e) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.toast_Export_err),
							Toast.LENGTH_LONG).show();

					Log.e(TAG, "Erreur dans l'export qui n'a pas réussit " + e.getMessage());
				}
			}
		}
	} 

	/**
	 * Preselects the row matching the stored language filter. Choosing a row stores its id,
	 * updates the drawer text, closes the dialog and re-clicks the current index to reload the
	 * words with the new filter.
	 */
	private void createDialogFilterLanguage () {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setTitle(getString(R.string.motLng));

		CharSequence[]  listLangue = AdvancedSearchActivity.listLangueToCharsequence(this, listeLangue);
		dialog.setSingleChoiceItems(
				listLangue, 
				AdvancedSearchActivity.getLanguePosById(listeLangue,
						AdvancedSearchActivity.getFilterPreference(this, "filter_langue")),
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						int idLangue = AdvancedSearchActivity.getLangueIdByPos(listeLangue, which); 

						AdvancedSearchActivity.putFilterPreference(MainActivity.this, "filter_langue", idLangue);
						updateDrawerLangueDescription(idLangue);
						dialog.dismiss();
						mActualView.performClick();
					}
				});

		dialog.show();
	}

	/**
	 * Works like the language filter dialog, using the theme lists and the filter_theme
	 * preference.
	 */
	private void createDialogFilterTheme () {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setTitle(getString(R.string.motTheme));

		CharSequence[]  listTheme = AdvancedSearchActivity.listThemeToCharsequence(this, listeTheme);
		dialog.setSingleChoiceItems(
				listTheme, 
				AdvancedSearchActivity.getThemePosById(listeTheme, 
						AdvancedSearchActivity.getFilterPreference(this, "filter_theme")),
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						int idTheme = AdvancedSearchActivity.getThemeIdByPos(listeTheme, which);

						AdvancedSearchActivity.putFilterPreference(MainActivity.this, "filter_theme", idTheme);
						updateDrawerThemeDescription(idTheme);
						dialog.dismiss();
						mActualView.performClick();
					}
				});
		dialog.show();
	}

	/**
	 * Given to the manage dialogs. It reloads the language, nature and theme lists, but not
	 * listeIndex, then re-clicks the current index so the new adapter gets the fresh lists.
	 */
	private RefreshIndex refreshIndex = new RefreshIndex() {

		@Override
		public void refresh() {
			passerelle.open();

			listeLangue = passerelle.getListeLangue();
			listeNature = passerelle.getListeNature();
			listeTheme = passerelle.getListeTheme();

			passerelle.close();			

			mActualView.performClick();
		}
	};

	/**
	 * Callback that lets dialogs ask this activity to reload its lookup lists and redraw.
	 */
	public interface RefreshIndex {
		public void refresh();
	}

}
