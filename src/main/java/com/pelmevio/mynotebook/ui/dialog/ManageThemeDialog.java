/*
 * Lets the user create, edit and delete themes in one dialog whose spinner shows a "new theme"
 * entry at position 0 followed by each theme name, loaded once from Passerelle when showDialog
 * runs. Picking an entry fills the two fields and records its position and id. Save inserts or
 * updates depending on whether that id is 0, and delete removes the theme. Both keep listeSpinner
 * and listeObjet in step, so spinner position p always matches listeObjet index p - 1. The
 * constructor only stores the context, so showDialog must be called to build and show anything.
 */
package com.pelmevio.mynotebook.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelmevio.mynotebook.R;
import com.pelmevio.mynotebook.business.Theme;
import com.pelmevio.mynotebook.db.Passerelle;
import com.pelmevio.mynotebook.ui.MainActivity;

import java.util.ArrayList;

public class ManageThemeDialog extends Dialog {

	private EditText etNomObjet;
	private EditText etDescObjet;
	private Spinner spListeObjet;

	private ArrayList<String> listeSpinner;
	private ArrayList<Theme> listeObjet;
	private Passerelle passerelle;
	/**
	 * Stays null unless setRefreshInterface is called, so the dismiss listener checks it before
	 * calling refresh.
	 */
	private MainActivity.RefreshIndex refreshIndex = null;

	/**
	 * 0 means the "new theme" entry is selected. Any other value is the selected theme's id, and
	 * save uses it to choose between insert and update.
	 */
	private int idActuel = 0;
	/**
	 * Spinner position of the current selection; the matching listeObjet index is posActuel - 1.
	 */
	private int posActuel;
	private ArrayAdapter<String> spinnerArrayAdapter;

	private Context c;

	public ManageThemeDialog(Context context) {
		super(context);
		c = context;
	}

	/**
	 * Returns this so calls can chain, e.g. new
	 * ManageThemeDialog(c).setRefreshInterface(r).showDialog().
	 */
	public ManageThemeDialog setRefreshInterface(MainActivity.RefreshIndex refreshIndex) {
		this.refreshIndex = refreshIndex;
		return this;
	}

	public void showDialog() {

		setContentView(R.layout.dialog_admin_theme);
		setTitle(c.getString(R.string.prefAdminTheme));
		setCancelable(true);

		// liste déroulante avec les objets
		spListeObjet = (Spinner) findViewById(R.id.listeObjet);

		// edit text Nom et description
		etNomObjet = (EditText) findViewById(R.id.nv_NomObjet);
		etDescObjet = (EditText) findViewById(R.id.nv_DescObjet);

		// connexion a la bd et creation des listes
		passerelle = new Passerelle(c);
		// The database is opened only around each call and closed right after, here and in every
		// handler.
		passerelle.open();
		listeObjet = passerelle.getListeTheme();
		passerelle.close();

		// createListObjet reads listeObjet, so it must run after the load above.
		listeSpinner = createListObjet();
		spinnerArrayAdapter = new ArrayAdapter<String>(c, R.layout.item_list_spinner, listeSpinner);

		// remplissage du spinner
		spListeObjet.setAdapter(spinnerArrayAdapter);

		spListeObjet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				posActuel = position;

				// la position 0 correspond a "nouveau theme"
				if (position != 0) {
					// Shifts by one for the "new" entry: position 2 reads listeObjet.get(1).
					Theme x = listeObjet.get(position - 1);
					idActuel = x.getId();
					etNomObjet.setText(x.getNom());
					etDescObjet.setText(x.getDescription());
				} else {
					etNomObjet.setText("");
					etDescObjet.setText("");
					idActuel = 0;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// Bouton sauvegarde
		ImageButton save = (ImageButton) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Built with idActuel so an edited theme keeps its id.
				Theme x = new Theme(idActuel, etNomObjet.getText().toString(), etDescObjet.getText().toString());
				// enregistrement dans la bd
				if (x.getNom().length() > 0) {
					// Only the flag passed to insertTheme differs from the update branch below:
					// false here, true there.
					if (idActuel == 0) {
						passerelle.open();
						passerelle.insertTheme(x, false);
						passerelle.close();
						listeSpinner.add(x.getNom());
						// Appending to both lists keeps the p / p - 1 alignment.
						listeObjet.add(x);
						// Position 0 is still selected and the listener does not run, so the
						// fields are cleared here.
						etNomObjet.setText("");
						etDescObjet.setText("");
					} else {
						passerelle.open();
						passerelle.insertTheme(x, true);
						passerelle.close();
						// Replaces the entry in place, so the spinner order is unchanged.
						listeSpinner.remove(posActuel);
						listeSpinner.add(posActuel, x.getNom());
						listeObjet.remove(posActuel - 1);
						listeObjet.add(posActuel - 1, x);
					}

					Toast.makeText(c, c.getString(R.string.success), Toast.LENGTH_SHORT).show();

					// The adapter holds listeSpinner itself, so it must be told after each change
					// to the list.
					spinnerArrayAdapter.notifyDataSetChanged();
					// Going back to position 0 from another theme clears the fields and resets
					// idActuel to 0, so the next save creates a theme.
					spListeObjet.setSelection(0);

				} else
					Toast.makeText(c, c.getString(R.string.toast_Theme), Toast.LENGTH_LONG).show();
			}

		});

		// Bouton delete
		ImageButton delete = (ImageButton) findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// With the "new" entry selected nothing is deleted, but the fields are still
				// cleared below.
				if (idActuel != 0) {
					passerelle.open();
					passerelle.deleteTheme(idActuel);
					passerelle.close();

					listeSpinner.remove(posActuel);
					// Removes the theme at the same offset as in listeSpinner, keeping the two
					// lists aligned.
					listeObjet.remove(posActuel - 1);
					spinnerArrayAdapter.notifyDataSetChanged();
					Toast.makeText(c, c.getString(R.string.success), Toast.LENGTH_SHORT).show();
				}

				etNomObjet.setText("");
				etDescObjet.setText("");
				spListeObjet.setSelection(0);

			}

		});
		// bouton annuler (quitter)
		ImageButton retour = (ImageButton) findViewById(R.id.retour);
		retour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancelling dismisses the dialog, which fires the dismiss listener and its
				// refresh.
				cancel();
			}

		});

		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every dismissal, whether by the back key, the return button or cancel.
				if (refreshIndex != null)
					refreshIndex.refresh();

			}
		});

		show();
	}

	/**
	 * Builds the spinner labels: the "new theme" label first, then the names in listeObjet order.
	 * With no themes, it holds only that first label.
	 */
	private ArrayList<String> createListObjet() {
		ArrayList<String> liste;
		liste = new ArrayList<String>();

		liste.add(c.getString(R.string.themeNew));
		for (int i = 0; i < listeObjet.size(); i++)
			liste.add(listeObjet.get(i).getNom());

		return liste;
	}

}
