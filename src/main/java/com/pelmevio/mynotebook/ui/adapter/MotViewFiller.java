/*
 * Fills the TextViews of one word entry (Mot): its name, language flag or abbreviation, importance
 * color, definition with its nature, example, author and theme. The word's language, nature and
 * theme ids are looked up by linear search in the lists given to the constructor. The language's
 * flag name is turned into an index shared by the parallel FLAGS and ID_FLAG arrays. That index
 * and the head color are cached, so the word is changed through setMot, and the first constructor
 * leaves the word null until setMot is called.
 */
package com.pelmevio.mynotebook.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.pelmevio.mynotebook.R;
import com.pelmevio.mynotebook.business.Langue;
import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.business.Nature;
import com.pelmevio.mynotebook.business.Theme;

import java.util.ArrayList;

public class MotViewFiller {
	
	/**
	 * Indexed by importance minus one, so importance must be 1 to 5; for example, importance 3
	 * reads ID_COLORS[2].
	 */
	private static int[] ID_COLORS = new int[]{R.color.importance_1,R.color.importance_2,R.color.importance_3,R.color.importance_4,R.color.importance_5};
		
	/**
	 * Parallel to ID_FLAG: the name at index i pairs with the drawable at the same index, so the
	 * two arrays must keep the same order and length.
	 */
	public static final String[] FLAGS = new String[]{"Arabic", "Chinese", "Dutch", "German", "English", "French", "Greek", "Hebrew", "Iranian", "Italian", "Japanese", "Korean", "Latin", "Portuguese", "Russian", "Spanish", "Turkish"}; 
	
	public static final int[] ID_FLAG = new int[]{R.drawable.flag_al, R.drawable.flag_cn, R.drawable.flag_nl, R.drawable.flag_de, R.drawable.flag_en, R.drawable.flag_fr, R.drawable.flag_gr, R.drawable.flag_il, R.drawable.flag_ir, R.drawable.flag_it, R.drawable.flag_jp, R.drawable.flag_kr, R.drawable.flag_lat, R.drawable.flag_pt, R.drawable.flag_ru, R.drawable.flag_es, R.drawable.flag_tr};
	
	private Typeface font, fontHead;
	private Context context;
	
	private Langue langueMot;
	
	private Mot m;
	private ArrayList<Langue> listeLangue;

	private ArrayList<Nature> listeNature;

	private ArrayList<Theme> listeTheme;

	/**
	 * idFlag is an index into FLAGS and ID_FLAG, or -1 when the language has no matching flag.
	 */
	private int idFlag, mHeadColor;
	
	public MotViewFiller(Context c, ArrayList<Langue> liste, ArrayList<Nature> listeNat, ArrayList<Theme> listeTheme){
		this.context = c;
		this.listeLangue = liste;
		this.listeNature = listeNat;
		this.listeTheme = listeTheme;
		font = Typeface.createFromAsset(c.getAssets(), "fonts/comic.ttf"); //Comic Sans pour la majorité du lexique.
		fontHead = Typeface.createFromAsset(c.getAssets(), "fonts/yummycupcakes.ttf");
		initColor();
	}
	
	/**
	 * Unlike the first constructor, this one resolves the word's language at once and uses a
	 * different head font.
	 */
	public MotViewFiller(Mot m, Context c, ArrayList<Langue> liste, ArrayList<Nature> listeNat, ArrayList<Theme> listeTheme){
		this.m = m;
		this.context = c;
		this.listeLangue = liste;
		this.listeNature = listeNat;
		this.listeTheme = listeTheme;
		font = Typeface.createFromAsset(c.getAssets(), "fonts/comic.ttf");
		fontHead = Typeface.createFromAsset(c.getAssets(), "fonts/little_days.ttf");
		initLangueMot();
		initColor();
	}

    public void initLangueMot(){
        this.langueMot = getLangueById(this.m.getIdLangue());
		// A missing language gives a null flag name, which findFlagIndex turns into -1.
		this.idFlag = findFlagIndex(this.langueMot == null ? null : langueMot.getFlag());
	}
	
	public int initColor(){
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		// The preference is stored as a string, parsed to a number. Values other than 1, 2 or 3
		// leave mHeadColor as it was, which is 0 if it was never set.
		int color = Integer.valueOf(shared.getString("text_name_color", "1"));
        switch (color) {
            case 1:
                mHeadColor = context.getResources().getColor(R.color.designWord);
                break;

            case 2:
                mHeadColor = context.getResources().getColor(R.color.designWordDark);
                break;

            case 3:
                mHeadColor = context.getResources().getColor(R.color.designWordVDark);
                break;
        }
		return mHeadColor;
	}
	
	public Mot getMot(){
		return m;
	}
	
	public void setMot(Mot m){
		this.m = m;
		initLangueMot();
	}
	
	public void setViewMotString(TextView tv){
		tv.setText(getStringMot());
		tv.setTextColor(mHeadColor);
	}
	
	public String getStringMot(){
		return m.getNom();
	}
	
	public void setViewLangueString(TextView tv){
		// Id 0 means no language. The view is made INVISIBLE rather than GONE, so it keeps its
		// space, and it holds flag 0 only as filler.
		if(m.getIdLangue() != 0){
			if(idFlag ==-1){
				tv.setText(getStringLangue());
				tv.setBackgroundColor(context.getResources().getColor(R.color.background));
				// Clears any drawables set on this view earlier, so only the abbreviation shows.
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else{
				tv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
				tv.setText(getStringFlag(idFlag));
			}
			tv.setVisibility(View.VISIBLE);
		}
		else{
			tv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			tv.setText(getStringFlag(0));
			tv.setVisibility(View.INVISIBLE);
		}
	}
	
	public SpannableString getStringFlag(int idFlag){
		// The single space is the character that the ImageSpan replaces with the flag drawable.
		// idFlag must be a valid index, 0 to 16.
		SpannableString text = new SpannableString(" ");
		ImageSpan is = new ImageSpan(context, ID_FLAG[idFlag]);
		text.setSpan(is, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return text;
	}
	
	public int getIndexFlag(){
		// Maps "no flag" (-1) to 0, so callers always get a usable array index.
		return (idFlag <=-1) ? 0 : idFlag;
	}
	
	public int getIdFlag(){
		// Returns the drawable resource id itself, not the index, or 0 when there is no flag.
		return (idFlag <= -1) ? 0 : ID_FLAG[idFlag];
	}

	public String getStringLangue(){
		return (langueMot == null) ? "" : langueMot.getAbreviation();
	}
	
	public boolean isFlagExisting(){
		return (idFlag == -1) ? false : true;
	}

	public void setViewImportanceColor(TextView tv) {
		tv.setBackgroundColor(getColorImportance());
	}
	
	public int getColorImportance(){
		return context.getResources().getColor(ID_COLORS[m.getImportance() - 1]);
	}

	public void setViewDefinitionString(TextView tv) {
		tv.setText(getStringDef());
		if(m.getDefinition().equals("")){
			tv.setVisibility(View.GONE);
		}
		else{
			tv.setVisibility(View.VISIBLE);
		}
	}
	
	public SpannableStringBuilder getStringDef(){
		SpannableStringBuilder sb = new SpannableStringBuilder();
        // The result is "\t[nature] definition". The spans run from 1 to nature.length()+3, which
        // covers the brackets. For example, with "nom": "\t[nom] x" gives the span 1..6, which is
        // "[nom]".
        if(m.getIdNature()>0){
            //Nature entre crochets + définition
            String nature = getNatureById(m.getIdNature());
            sb.append("\t[" + nature + "] " + m.getDefinition());
            
            //Passer la nature en italic
            sb.setSpan(new StyleSpan(Typeface.ITALIC), 1, nature.length()+3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            
            //Passer la nature en taille réduite
            sb.setSpan(new RelativeSizeSpan(0.8f), 1, nature.length()+3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        else{
            sb.append("\t" + m.getDefinition());
        }
		return sb;
	}

	public void setViewExempleString(TextView tvExemplePhrase, TextView tvExemple) {
		// The label and the sentence are shown or hidden together, and a null example counts as
		// empty.
		if(m.getExemple() != null && !m.getExemple().equals("")){
			tvExemplePhrase.setText(m.getExemple());
			tvExemple.setVisibility(View.VISIBLE);
			tvExemplePhrase.setVisibility(View.VISIBLE);
		}
		else{
			tvExemple.setVisibility(View.GONE);
			tvExemplePhrase.setVisibility(View.GONE);
		}
	}
	
	public String getStringExemple(){
		return m.getExemple();
	}

	public void setViewAuteurString(TextView tv) {
		tv.setText(getStringAuteur());
		if(m.getAuteur().equals("")){
			tv.setVisibility(View.GONE);
		}
		else{
			tv.setVisibility(View.VISIBLE);
		}
	}
	
	public String getStringAuteur(){
		// A space is always appended, even when the author is empty, in which case the view is
		// hidden.
		return m.getAuteur() + " ";
	}

	public void setViewThemeString(TextView tv) {
		tv.setText(getStringTheme());
	}
	
	public String getStringTheme(){
		return getThemeById(m.getIdTheme());
	}

	public void setViewFont(TextView tvMot, TextView tvDef, TextView tvExemple, TextView tvExemplePhrase, TextView tvAuteur, TextView tvTheme) {
		tvMot.setTypeface(fontHead, Typeface.BOLD);
		tvDef.setTypeface(font);
		tvExemple.setTypeface(font, Typeface.ITALIC);
		tvExemplePhrase.setTypeface(font);
		tvAuteur.setTypeface(font, Typeface.ITALIC);
		tvTheme.setTypeface(font);
	}
	
	private String getNatureById(int id){
		if (id != 0){
			// Linear search; the first entry with a matching id wins. An unknown id, like id 0,
			// yields null.
			for(int i=0; i<listeNature.size(); i++){
				if (listeNature.get(i).getId() == id)
					return listeNature.get(i).getNature();
			}
			return null;
		}
		else
			return null;
	}
	
	private Langue getLangueById(int id){
		if (id != 0){
			for(int i=0; i<listeLangue.size(); i++){
				if (listeLangue.get(i).getId() == id)
					return listeLangue.get(i);
			}
			return null;
		}
		else
			return null;
	}
	
	private String getThemeById(int id){
		if (id != 0){
			for(int i=0; i<listeTheme.size(); i++){
				if (listeTheme.get(i).getId() == id)
					return listeTheme.get(i).getNom();
			}
			return null;
		}
		else
			return null;
	}

	private int findFlagIndex(String flag) {
        if (flag != null) {
            // An exact, case-sensitive match against FLAGS; -1 is returned for null or unknown
            // names.
            for (int i = 0; i < FLAGS.length; ++i)
                if (FLAGS[i].compareTo(flag) == 0)
                    return i;
            return -1;
        }
        return -1;
	}
}
