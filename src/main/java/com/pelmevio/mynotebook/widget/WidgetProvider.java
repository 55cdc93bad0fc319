/*
 * Fills every instance of the word widget with one random word. It takes the language and theme
 * filters from the default shared preferences, and uses a placeholder word from string resources
 * when nothing matches. onUpdate loads the word and the language, nature and theme lists into
 * fields, then closes the database. For each widget it builds the views through initWord, which
 * needs those lists already loaded. initButtons wires the refresh, settings and open-word clicks.
 */
package com.pelmevio.mynotebook.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.pelmevio.global.util.DataBundle;
import com.pelmevio.mynotebook.R;
import com.pelmevio.mynotebook.business.Langue;
import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.business.Nature;
import com.pelmevio.mynotebook.business.Theme;
import com.pelmevio.mynotebook.db.Passerelle;
import com.pelmevio.mynotebook.ui.MainActivity;
import com.pelmevio.mynotebook.ui.adapter.MotViewFiller;
import com.pelmevio.mynotebook.ui.settings.WidgetSettingsActivity;

import java.util.ArrayList;

public class WidgetProvider extends AppWidgetProvider {

	/**
	 * Count passed to getRandomListeMot; only element 0 is shown.
	 */
	private static final int LIMIT_WORDS = 1; // Un seul mot
	/**
	 * Fields written by onUpdate and read by initWord through MotViewFiller, so initWord depends
	 * on onUpdate having run first.
	 */
	private ArrayList<Mot> listWords;
	private ArrayList<Langue> listeLangue;
	private ArrayList<Nature> listeNature;
	private ArrayList<Theme> listeTheme;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		// Ids are stored as strings by the settings screen; "0" is the all filter, and a
		// non-numeric value would make Integer.valueOf throw.
		int idTheme = Integer.valueOf(sharedPrefs.getString("widget_theme", "0"));
		int idLangue = Integer.valueOf(sharedPrefs.getString("widget_langue", "0"));

		Passerelle passerelle = new Passerelle(context);

		passerelle.open();
		listWords = passerelle.getRandomListeMot(LIMIT_WORDS, idTheme, idLangue);
		// Ensures listWords.get(0) below always has an element when the filters match no word.
		if (listWords.size() == 0)
			listWords.add(createDefaultWord(context, idLangue, idTheme));

		listeLangue = passerelle.getListeLangue();
		listeNature = passerelle.getListeNature();
		listeTheme = passerelle.getListeTheme();
		passerelle.close();

		ComponentName thisWidget = new ComponentName(context,
				WidgetProvider.class);

		// Updates every instance of this provider, not only the ids passed in, and all of them
		// show the same word.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			// Get the layout for the App Widget and attach an on-click listener
			// to the button
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);

			initWord(context, remoteViews, listWords.get(0));
			initButtons(context, remoteViews, appWidgetIds, listWords.get(0));
			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}

	/**
	 * The placeholder keeps the filter ids, so with idLangue 0 the language view is hidden, just
	 * as for a real word.
	 */
	public Mot createDefaultWord(Context context, int idLangue, int idTheme) {

		Mot m = new Mot(context.getString(R.string.defaultWord_nom),
				context.getString(R.string.defaultWord_def));
		m.setIdLangue(idLangue);
		m.setIdTheme(idTheme);
		return m;

	}

	public void initWord(Context context, RemoteViews remoteViews, Mot m) {

		// A null word leaves the views as the layout defines them.
		if (m != null) {

			MotViewFiller mfiller = new MotViewFiller(m, context, listeLangue,
					listeNature, listeTheme);

			remoteViews.setTextViewText(R.id.item_mot_nom,
					mfiller.getStringMot());
			remoteViews.setTextColor(R.id.item_mot_nom, mfiller.initColor());
			remoteViews.setTextViewText(R.id.item_mot_def,
					mfiller.getStringDef());
			remoteViews.setInt(R.id.item_mot_importance, "setBackgroundColor", mfiller
					.getColorImportance());
			remoteViews.setTextViewText(R.id.item_mot_auteur,
					mfiller.getStringAuteur());
			remoteViews.setTextViewText(R.id.item_mot_exemple_sentence,
					mfiller.getStringExemple());

			/** UI - Theme **/
			if (m.getIdTheme() > 0) {
				remoteViews
						.setTextViewText(R.id.item_mot_theme, mfiller.getStringTheme());
			} else {
				// A theme id of 0 or below shows no theme name.
				remoteViews.setTextViewText(R.id.item_mot_theme, "");
			}

			/** UI - Definition **/
			if (m.getDefinition().equals("")) {
				remoteViews.setViewVisibility(R.id.item_mot_def, View.GONE);
			} else
				remoteViews.setViewVisibility(R.id.item_mot_def, View.VISIBLE);

			/** UI - Exemples **/
			if (m.getExemple() == null || m.getExemple().equals("")) {
				// The example label and sentence hide or show together; null is treated like an
				// empty example.
				remoteViews
						.setViewVisibility(R.id.item_mot_exemple, View.GONE);
				remoteViews.setViewVisibility(R.id.item_mot_exemple_sentence,
						View.GONE);

			} else {
				remoteViews
						.setViewVisibility(R.id.item_mot_exemple, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.item_mot_exemple_sentence,
						View.VISIBLE);
			}

			/** UI - Auteur **/
			if (m.getAuteur().equals("")) {
				remoteViews.setViewVisibility(R.id.item_mot_auteur, View.GONE);
			} else {
				remoteViews
						.setViewVisibility(R.id.item_mot_auteur, View.VISIBLE);
			}

			/** UI - Langue **/
			if (m.getIdLangue() != 0) {
				// Without a flag resource the language name is shown as text; otherwise the flag
				// image replaces it.
				if (!mfiller.isFlagExisting()) {
					remoteViews.setTextViewText(R.id.item_mot_langue,
							mfiller.getStringLangue());
					remoteViews.setViewVisibility(R.id.item_mot_langue,
							View.VISIBLE);
					remoteViews.setViewVisibility(R.id.item_mot_flag,
							View.GONE);
				} else {
					mfiller.initLangueMot();
					remoteViews.setImageViewResource(R.id.item_mot_flag, mfiller.getIdFlag());
					remoteViews.setViewVisibility(R.id.item_mot_langue,
							View.GONE);
					remoteViews.setViewVisibility(R.id.item_mot_flag,
							View.VISIBLE);

				}
			} else {
				remoteViews.setTextViewText(R.id.item_mot_langue, "");
				// INVISIBLE keeps the language view's space in the layout, while the flag is
				// removed entirely with GONE.
				remoteViews.setViewVisibility(R.id.item_mot_langue,
						View.INVISIBLE);
				remoteViews.setViewVisibility(R.id.item_mot_flag, View.GONE);
			}

		}

	}

	public void initButtons(Context context, RemoteViews remoteViews,
			int[] appWidgetIds, Mot mot) {
		// Register an onClickListener
		Intent active = new Intent(context, WidgetProvider.class);
		// The refresh button sends an update broadcast back to this provider, so onUpdate runs
		// again and draws a new random word.
		active.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

		PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context,
				0, active, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.hswSync, actionPendingIntent);

		Intent settings = new Intent(context, WidgetSettingsActivity.class);
		actionPendingIntent = PendingIntent.getActivity(context, 0, settings,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.hswSettings,
				actionPendingIntent);

		Intent click = new Intent(context, MainActivity.class);
		DataBundle dbundle = new DataBundle(click);
		dbundle.putData("widget.id", mot.getId());
		dbundle.putData("widget.nom", mot.getNom());
		// FLAG_UPDATE_CURRENT replaces the extras of the existing PendingIntent, so a click always
		// opens the word shown by the latest update.
		actionPendingIntent = PendingIntent.getActivity(context, 0, click,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.hswWord, actionPendingIntent);

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Every action goes to AppWidgetProvider.onReceive, which routes update broadcasts to
		// onUpdate.
		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			super.onReceive(context, intent);
		} else {
			super.onReceive(context, intent);
		}
	}
}
