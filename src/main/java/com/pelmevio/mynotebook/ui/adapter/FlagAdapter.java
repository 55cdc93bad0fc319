package com.pelmevio.mynotebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pelmevio.mynotebook.R;

/**
 * Liste des drapeaux : le nom a la position i avec l'image a la meme position.
 */
public class FlagAdapter extends ArrayAdapter<String> {
	private int[] drawableIds;

	/**
	 * drawableIds[i] is the drawable resource shown next to names[i], so the array must be at
	 * least as long as names.
	 */
	public FlagAdapter(Context context, String[] names, int[] drawableIds) {
		super(context, R.layout.item_flag, R.id.flag_name, names);
		this.drawableIds = drawableIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The image is set on every call, because a recycled row still holds the previous one.
		View v = super.getView(position, convertView, parent);
		((ImageView) v.findViewById(R.id.flag_image)).setImageResource(drawableIds[position]);
		return v;
	}
}
