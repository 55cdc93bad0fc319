package com.pelmevio.mynotebook.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevio.mynotebook.R;

/**
 * Liste des drapeaux : le nom a la position i avec l'image a la meme position.
 */
public class FlagAdapter extends BaseAdapter {
	private String[] names;
	private int[] drawableIds;
	private LayoutInflater inflater;

	public FlagAdapter(Context context, String[] names, int[] drawableIds) {
		this.names = names;
		this.drawableIds = drawableIds;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = inflater.inflate(R.layout.item_flag, parent, false);

		((ImageView) v.findViewById(R.id.flag_image)).setImageResource(drawableIds[position]);
		((TextView) v.findViewById(R.id.flag_name)).setText(names[position]);
		return v;
	}
}
