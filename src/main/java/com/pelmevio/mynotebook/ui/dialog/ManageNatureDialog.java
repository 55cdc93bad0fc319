/*
 * Lets the user add, rename and delete natures. Natures are loaded once from Passerelle, and
 * spinner entry 0 stands for a new nature, with entry i mapping to listeObjet[i-1]. The selection
 * listener stores posActuel and idActuel. The save and delete handlers use them to pick between
 * insertNature, updateNature and deleteNature, then patch both lists so their offset stays one.
 * Dismissal calls refreshIndex if it was set.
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
import com.pelmevio.mynotebook.business.Nature;
import com.pelmevio.mynotebook.db.Passerelle;
import com.pelmevio.mynotebook.ui.MainActivity;

import java.util.ArrayList;

public class ManageNatureDialog extends Dialog {
	private MainActivity.RefreshIndex refreshIndex = null;
	private EditText etNomObjet;
	
	private ArrayList<Nature> listeObjet;
	private ArrayList<String> listeSpinner;
	
	private Spinner spListeObjet;
	
	private Context context;
	private Passerelle passerelle;
	private ArrayAdapter<String> spinnerArrayAdapter;
	/**
	 * posActuel is the spinner position; idActuel is the selected nature's id, or 0 for the "new"
	 * entry.
	 */
	private int posActuel, idActuel = 0;
	
	public ManageNatureDialog(Context c){
		super(c);
		context = c;
	}
	
	/**
	 * Returns this for chaining with showDialog.
	 */
	public ManageNatureDialog setRefreshInterface(MainActivity.RefreshIndex refreshIndex){
		this.refreshIndex = refreshIndex;
		return this;
	}

	public void showDialog() {
		setContentView(R.layout.dialog_admin_nature);
		setTitle(context.getString(R.string.prefAdminNature));
		
		setCancelable(true);

		spListeObjet = (Spinner)findViewById(R.id.listeObjet);
		etNomObjet = (EditText) findViewById(R.id.nv_NomObjet);

		passerelle = new Passerelle(context);
		// The database is opened only for this read and closed right after.
		passerelle.open();
		listeObjet = passerelle.getListeNature();
		passerelle.close();
		
		listeSpinner = createListObjet();
		spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.item_list_spinner, listeSpinner);
		spListeObjet.setAdapter(spinnerArrayAdapter);
		spListeObjet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				posActuel = position;
				if(position != 0){
					// The offset of one: for example, position 1 reads listeObjet.get(0).
					Nature x = listeObjet.get(position - 1);
					idActuel = x.getId();
					etNomObjet.setText(x.getNature());
				}
				else{
					etNomObjet.setText("");
					idActuel = 0;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		ImageButton save = (ImageButton) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Nature x = new Nature(idActuel, etNomObjet.getText().toString());
				// An empty name is refused with a toast, and nothing is written.
				if(x.getNature().length() > 0){
					if(idActuel == 0){
						passerelle.open();
						passerelle.insertNature(x);
						passerelle.close();
						listeSpinner.add(x.getNature());
						// insertNature has set the new row id on the Nature.
						listeObjet.add(x);
						// Entry 0 is still selected and the listener does not run, so the field is
						// cleared here.
						etNomObjet.setText("");
					}
					else{
						passerelle.open();
						passerelle.updateNature(x);
						passerelle.close();
						// The entry is replaced at the same spinner position and one place earlier
						// in listeObjet, keeping both lists aligned.
						listeSpinner.remove(posActuel);
						listeSpinner.add(posActuel, x.getNature());
						listeObjet.remove(posActuel - 1);
						listeObjet.add(posActuel - 1, x);
					}
					Toast.makeText(context, context.getString(R.string.success), Toast.LENGTH_SHORT).show();
					spinnerArrayAdapter.notifyDataSetChanged();
					// Selecting 0 from another entry clears the field and idActuel through the
					// listener.
					spListeObjet.setSelection(0);
				}
				else
					Toast.makeText(context, context.getString(R.string.toast_Nature), Toast.LENGTH_LONG).show();
			}
		});
		
		ImageButton delete = (ImageButton) findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only an existing nature, one with a non-zero id, is deleted.
				if(idActuel != 0){
					passerelle.open();
					passerelle.deleteNature(idActuel);
					passerelle.close();
					listeSpinner.remove(posActuel);
					// Removed at position minus one, matching the spinner entry removed just
					// above.
					listeObjet.remove(posActuel - 1);
					spinnerArrayAdapter.notifyDataSetChanged();
					Toast.makeText(context, context.getString(R.string.success), Toast.LENGTH_SHORT).show();
				}
				etNomObjet.setText("");
				spListeObjet.setSelection(0);
			}
		});
		
		ImageButton retour = (ImageButton) findViewById(R.id.retour);
		retour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		// Runs on every way of closing, including cancel from the retour button.
		setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(refreshIndex != null)
					refreshIndex.refresh();
			}
		});
		
		show();
	}
	
	/**
	 * Entry 0 is the "new" label, followed by the natures in list order.
	 */
	private ArrayList<String> createListObjet(){
		ArrayList<String> liste = new ArrayList<String>();
		liste.add(context.getString(R.string.natureNew));
		for(int i=0; i<listeObjet.size(); i++)
			liste.add(listeObjet.get(i).getNature());
		return liste;
	}
}
