package com.pelmevio.mynotebook.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelmevio.mynotebook.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * 
 * General Actvity containing some general functions.
 * 
 */
public abstract class GeneralActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Restart the current activity
	 */
	protected final void restartActivity(){
		Intent intent = getIntent();
		// Setting both the flag and an empty transition on each side of finish/startActivity
		// suppresses the animation for both leaving and starting.
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();

		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	/**
	 * The function to initiating all the member item in the Activity
	 */
	protected abstract void initInterface();

	/**
	 * Gets and put in local variables data sent through the Intent
	 */
	protected abstract void getIntentData();

	/**
	 * Put the data back in the Intent
	 */
	protected abstract void putIntentData();

	/**
	 * Load the data to set up the Spinner and all the necessary data
	 */
	protected abstract void loadDataBase();

	/**
	 * Set up the actionBar
	 * 
	 * @return SherlockActionBar
	 */
	protected ActionBar setActionBar() {

		ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);

		return ab;
	}

	/**
	 * Show the keyboard directly on the focus on the View
	 * @param v
	 * 			The view to focus
	 */
	protected void showKeyBoard(View v) {
		v.requestFocus();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * Convert a size in DIP (Display Independent Pixel) to Pixel
	 * 
	 * @param dip
	 * @return float as the converted size.
	 */
	protected float convertDipToPixel(int dip) {
		// With density 2.0, an input of 10 gives 20.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}

	/**
	 * Set the visibility of a menu item
	 * 
	 * @param menu
	 * @param menuItemId
	 * @param visible
	 */
	protected void setVisibilityMenuOption(Menu menu, int menuItemId, boolean visible) {
		// findItem returns null when the id is not in the menu, and this line would then throw.
		MenuItem item = menu.findItem(menuItemId);
		item.setVisible(visible);
	}

	/**
	 * Add a menu option
	 * 
	 * @param menu
	 * @param id
	 * @param order
	 * @param idStringForTitle
	 * @param idDrawable
	 * @param visible
	 * @param showAsAction
	 */
	protected void addMenuOption(Menu menu, int id, int order, int idStringForTitle, int idDrawable, boolean visible, int showAsAction) {
		menu.
		add(Menu.NONE, id, order, getString(idStringForTitle)).
		setIcon(idDrawable).
		setVisible(visible).
		setShowAsAction(showAsAction);
	}

	/**
	 * Set a flashing animation on the specified view
	 * 
	 * @param v
	 * 			View to set the flashing animation
	 */
	protected void startFlashing(View v) {
		// Fades from fully visible to transparent over 500 ms. With REVERSE and 3 repeats, it runs
		// 4 passes in total (out, in, out, in), about 2 s, and ends visible.
		Animation mAnimation = new AlphaAnimation(1, 0);
		mAnimation.setDuration(500);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setRepeatCount(3);
		mAnimation.setRepeatMode(Animation.REVERSE);
		v.startAnimation(mAnimation);
	}


	/**
	 * Crete a TextView with Hints.
	 * 
	 * @param text
	 * 			Text to put in the text view
	 * @param idImgHint
	 * 			Id Drawable to use as hints
	 * @param idColor
	 * 			Id color for the text's color
	 * @return a TextView made with all the specifications
	 */
	public TextView createHintTextView(CharSequence text, int idImgHint, int idColor) {
		TextView tv = new TextView(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, // width
				LinearLayout.LayoutParams.WRAP_CONTENT); // height

		tv.setLayoutParams(llp);
		// Set Hint if needed
		if (idImgHint != 0)
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(idImgHint));

		tv.setText(text);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		// Color of the Text
		if (idColor != -1)
			tv.setTextColor(this.getResources().getColor(idColor));

		return tv;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Load an advertisement for the application.
	 * 
	 * @param llAd
	 */
	protected void loadAd(LinearLayout llAd) {
		// Create the adView
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		// Add the adView to it
		llAd.addView(adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
	}

	/**
	 * Open a mail application in order to show developer about issues.
	 */
	protected void openMailApplication() {
		Intent send = new Intent(Intent.ACTION_SENDTO);
		// The subject is the app name in brackets, and the body is left empty.
		String uriText = "mailto:"+ "support@mail.example" +"?subject="+"[" + getString(R.string.app_name) + "]" + "&body=";
		Uri uri = Uri.parse(uriText);

		send.setData(uri);
		startActivity(Intent.createChooser(send, getString(R.string.send_email)));
	}
}
