package com.pelmevio.mynotebook.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelmevio.mynotebook.R;

/**
 * Lignes du menu lateral : un titre et sa description. Une ligne sans description est un titre
 * de section. Les descriptions sont lues dans le tableau a chaque affichage, donc un changement
 * se voit apres notifyDataSetChanged.
 */
public class DrawerAdapter extends ArrayAdapter<String> {
	private String[] descriptions;

	/**
	 * descriptions[i] goes with titles[i]. The array is kept as it is, not copied, and must be at
	 * least as long as titles.
	 */
	public DrawerAdapter(Context context, String[] titles, String[] descriptions) {
		super(context, R.layout.item_drawer, R.id.drawer_title, titles);
		this.descriptions = descriptions;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		TextView tvDesc = (TextView) v.findViewById(R.id.drawer_desc);
		// Text and visibility are both set on every call, because a recycled row still shows the
		// previous row's description.
		tvDesc.setText(descriptions[position]);
		// isEmpty treats both null and "" as no description.
		tvDesc.setVisibility(TextUtils.isEmpty(descriptions[position]) ? View.GONE : View.VISIBLE);
		return v;
	}
}
