/*
 * Adapts a list of words to rows of the item_mot layout and keeps two lists. listeMot is the full
 * list from the constructor. listeAffichee holds the rows shown and starts as that same list
 * object. The count, items, ids and views all read listeAffichee, while filtering always scans
 * listeMot, so each new prefix narrows the full list rather than the last result. One shared
 * MotViewFiller fills every row: it is given the word first, then each view.
 */
package com.pelmevio.mynotebook.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pelmevio.mynotebook.R;
import com.pelmevio.mynotebook.business.Langue;
import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.business.Nature;
import com.pelmevio.mynotebook.business.Theme;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Liste des mots ; le filtre garde les mots dont le nom commence par le texte, sans tenir compte
 * de la casse. Les positions sont celles des lignes affichees.
 */
public class MotAdapter extends BaseAdapter implements Filterable {
	private ArrayList<Mot> listeMot;
	private ArrayList<Mot> listeAffichee;
	private LayoutInflater inflater;
	/**
	 * Built once from the language, nature and theme lists and reused for every row by setting its
	 * word before the views.
	 */
	private MotViewFiller filler;

	public MotAdapter(Context context, ArrayList<Mot> listeMot, ArrayList<Langue> listeLangue, ArrayList<Nature> listeNature, ArrayList<Theme> listeTheme) {
		this.listeMot = listeMot;
		this.listeAffichee = listeMot;
		inflater = LayoutInflater.from(context);
		filler = new MotViewFiller(context, listeLangue, listeNature, listeTheme);
	}

	@Override
	public int getCount() {
		return listeAffichee.size();
	}

	@Override
	public Object getItem(int position) {
		return listeAffichee.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the word's own stored id, not its position, so it still names the same word
		// after filtering.
		return listeAffichee.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is passed through every filler call again, because it still carries the
		// previous word's text.
		View v = convertView;
		if (v == null)
			v = inflater.inflate(R.layout.item_mot, parent, false);

		TextView tvMot = (TextView) v.findViewById(R.id.item_mot_nom);
		TextView tvDef = (TextView) v.findViewById(R.id.item_mot_def);
		TextView tvExemple = (TextView) v.findViewById(R.id.item_mot_exemple);
		TextView tvExemplePhrase = (TextView) v.findViewById(R.id.item_mot_exemple_sentence);
		TextView tvAuteur = (TextView) v.findViewById(R.id.item_mot_auteur);
		TextView tvTheme = (TextView) v.findViewById(R.id.item_mot_theme);

		filler.setMot(listeAffichee.get(position));
		filler.setViewMotString(tvMot);
		filler.setViewLangueString((TextView) v.findViewById(R.id.item_mot_langue));
		filler.setViewImportanceColor((TextView) v.findViewById(R.id.item_mot_importance));
		filler.setViewDefinitionString(tvDef);
		filler.setViewExempleString(tvExemplePhrase, tvExemple);
		filler.setViewAuteurString(tvAuteur);
		filler.setViewThemeString(tvTheme);
		filler.setViewFont(tvMot, tvDef, tvExemple, tvExemplePhrase, tvAuteur, tvTheme);
		return v;
	}

	@Override
	public Filter getFilter() {
		return filtre;
	}

	private final Filter filtre = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Both the prefix and each name are lower-cased in the default locale. A null
			// constraint becomes the empty prefix, which every name starts with, so it restores
			// the full list. For example, "ap" keeps Apple and aphorism but drops Grape.
			String debut = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
			ArrayList<Mot> resultat = new ArrayList<Mot>();
			for (Mot m : listeMot) {
				if (m.getNom().toLowerCase(Locale.getDefault()).startsWith(debut))
					resultat.add(m);
			}
			FilterResults results = new FilterResults();
			results.values = resultat;
			results.count = resultat.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Android runs publishResults on the UI thread, so the shown list is swapped only
			// here. performFiltering builds a new list each time and leaves listeMot unchanged.
			listeAffichee = (ArrayList<Mot>) results.values;
			notifyDataSetChanged();
		}
	};
}
