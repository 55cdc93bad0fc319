/*
 * Opens a cancelable dialog that lists each flag name beside its drawable by giving the parallel
 * arrays of MotViewFiller to a FlagAdapter. showDialog builds the content, so it must be called in
 * place of a plain show.
 */
package com.pelmevio.mynotebook.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.pelmevio.mynotebook.R;
import com.pelmevio.mynotebook.ui.adapter.FlagAdapter;
import com.pelmevio.mynotebook.ui.adapter.MotViewFiller;

public class ListFlagDialog extends Dialog{
	private Context mContext;
	
	public ListFlagDialog(Context c){
		super(c);
		mContext = c;
	}

	public void showDialog() {
		setContentView(R.layout.dialog_flag_list);
		setTitle(mContext.getString(R.string.lngFlagHeard));
		
		setCancelable(true);
		
		ListView lvList = (ListView)findViewById(R.id.lvList);
		FlagAdapter adapter = new FlagAdapter(getContext(), MotViewFiller.FLAGS, MotViewFiller.ID_FLAG);
		lvList.setAdapter(adapter);
		show();
	}
}
