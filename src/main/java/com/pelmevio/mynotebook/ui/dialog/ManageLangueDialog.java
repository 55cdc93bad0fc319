/*
 * Lets the user add, edit and delete languages. Languages are loaded once from Passerelle, and
 * spinner entry 0 stands for a new language. Entry i maps to listeLangue[i-1]. The selection
 * listener fills the fields and records posActuel and idActuel. The save and delete buttons read
 * those fields, write through Passerelle, and patch both lists in place so they stay one apart.
 * Closing the dialog in any way calls refreshIndex if one was set.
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
import com.pelmevio.mynotebook.business.Langue;
import com.pelmevio.mynotebook.db.Passerelle;
import com.pelmevio.mynotebook.ui.MainActivity;

import java.util.ArrayList;

public class ManageLangueDialog extends Dialog {
	/**
	 * Stays null unless setRefreshInterface is called, in which case dismissing refreshes nothing.
	 */
	private MainActivity.RefreshIndex refreshIndex = null;
	private EditText etLangue, etAbrev, etFlag;
	
	private ArrayList<Langue> listeLangue;
	private ArrayList<String> listeSpinner;
	
	private Spinner spListeLangue;
	
	private Context context;
	private Passerelle passerelle;
	private ArrayAdapter<String> spinnerArrayAdapter;
	/**
	 * posActuel is the spinner position; idActuel is the selected language's id, or 0 for the
	 * "new" entry.
	 */
	private int posActuel, idActuel = 0;
	
	public ManageLangueDialog(Context c){
		super(c);
		context = c;
	}
	
	/**
	 * Returns this, so it can be chained before showDialog.
	 */
	public ManageLangueDialog setRefreshInterface(MainActivity.RefreshIndex refreshIndex){
		this.refreshIndex = refreshIndex;
		return this;
	}

	public void showDialog() {
		setContentView(R.layout.dialog_ajoute_langue);
		setTitle(context.getString(R.string.prefAdminLangue));
		
		setCancelable(true);

		spListeLangue = (Spinner)findViewById(R.id.listeLangue);
		etLangue = (EditText) findViewById(R.id.nvLng_Mot);
		etAbrev = (EditText) findViewById(R.id.nvLng_Abrev);
		etFlag = (EditText)findViewById(R.id.etFlag);
		
		// Passerelle is opened only around each database call and closed right after.
		passerelle = new Passerelle(context);
		passerelle.open();
		listeLangue = passerelle.getListeLangue();
		passerelle.close();
		
		// Entry 0 is the "new" label; the names follow, so every name sits one position after its
		// Langue.
		listeSpinner = createListLangue();
		spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.item_list_spinner, listeSpinner);
		spListeLangue.setAdapter(spinnerArrayAdapter);
		spListeLangue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				posActuel = position;
				if(position != 0){
					// The offset of one: for example, position 2 reads listeLangue.get(1).
					Langue x = listeLangue.get(position - 1);
					idActuel = x.getId();
					etLangue.setText(x.getLangue());
					etAbrev.setText(x.getAbreviation());
					etFlag.setText(x.getFlag());
				}
				else{
					etLangue.setText("");
					etAbrev.setText("");
					etFlag.setText("");
					idActuel = 0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		ImageButton save = (ImageButton) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Langue langue = new Langue(idActuel, etLangue.getText().toString(),
				etAbrev.getText().toString(), etFlag.getText().toString());
				// A name and an abbreviation are required; the flag may be left empty.
				if(langue.getLangue().length() > 0 && langue.getAbreviation().length() > 0){
					if(idActuel == 0){
						passerelle.open();
						passerelle.insertLangue(langue, false);
						passerelle.close();
						listeSpinner.add(langue.getLangue());
						// insertLangue has set the new row id on the Langue.
						listeLangue.add(langue);
						// Entry 0 is still selected, so the listener below does not run: the form
						// is cleared here.
						etLangue.setText("");
						etAbrev.setText("");
						etFlag.setText("");
					}
					else{
						passerelle.open();
						// The same call is used with true when the selected entry already has an
						// id.
						passerelle.insertLangue(langue, true);
						passerelle.close();
						// The entry is replaced at the same position in both lists, so the
						// one-place offset between them still holds.
						listeSpinner.remove(posActuel);
						listeSpinner.add(posActuel, langue.getLangue());
						listeLangue.remove(posActuel - 1);
						listeLangue.add(posActuel - 1, langue);
					}
					Toast.makeText(context, context.getString(R.string.success), Toast.LENGTH_SHORT).show();
					spinnerArrayAdapter.notifyDataSetChanged();
					// Going back to entry 0 from another entry resets the form to "new" through
					// the selection listener.
					spListeLangue.setSelection(0);
				}
				else
					Toast.makeText(context, context.getString(R.string.toast_Langue), Toast.LENGTH_LONG).show();
			}
		});
		
		ImageButton delete = (ImageButton) findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Nothing is deleted while the "new" entry is selected.
				if(idActuel != 0){
					passerelle.open();
					passerelle.deleteLangue(idActuel);
					passerelle.close();
					listeSpinner.remove(posActuel);
					listeLangue.remove(posActuel - 1);
					spinnerArrayAdapter.notifyDataSetChanged();
					Toast.makeText(context, context.getString(R.string.success), Toast.LENGTH_SHORT).show();
				}
				// Cleared here too, since the listener does not run when entry 0 is already
				// selected.
				etLangue.setText("");
				etAbrev.setText("");
				etFlag.setText("");
				spListeLangue.setSelection(0);
				
			}
		});
		
		//Bouton Retour
		ImageButton retour = (ImageButton) findViewById(R.id.retour);
		retour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		// This runs on cancel as well, including the back key and the retour button.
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
	 * Builds the spinner entries in the same order as listeLangue.
	 */
	private ArrayList<String> createListLangue(){
		ArrayList<String> liste = new ArrayList<String>();
		liste.add(context.getString(R.string.lngNew));
		
		for(int i=0; i<listeLangue.size(); i++){
			liste.add(listeLangue.get(i).getLangue());
		}
		
		return liste;
	}
}
