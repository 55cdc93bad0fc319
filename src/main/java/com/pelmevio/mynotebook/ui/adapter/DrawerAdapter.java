package com.pelmevio.mynotebook.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevio.mynotebook.R;

/**
 * Lignes du menu lateral : un titre et sa description. Une ligne sans description est un titre
 * de section. Les descriptions sont lues dans le tableau a chaque affichage, donc un changement
 * se voit apres notifyDataSetChanged.
 */
public class DrawerAdapter extends BaseAdapter {
	private String[] titles;
	private String[] descriptions;
	private LayoutInflater inflater;

	public DrawerAdapter(Context context, String[] titles, String[] descriptions) {
		this.titles = titles;
		this.descriptions = descriptions;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = inflater.inflate(R.layout.item_drawer, parent, false);

		TextView tvTitle = (TextView) v.findViewById(R.id.drawer_title);
		TextView tvDesc = (TextView) v.findViewById(R.id.drawer_desc);
		tvTitle.setText(titles[position]);
		tvDesc.setText(descriptions[position]);
		tvDesc.setVisibility(TextUtils.isEmpty(descriptions[position]) ? View.GONE : View.VISIBLE);
		return v;
	}
}
