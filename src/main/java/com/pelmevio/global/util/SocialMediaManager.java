/*
 * Starts Android activities that share an image through a chooser, or that open one of three fixed
 * social pages in a viewing app. Neither method keeps any state; each builds an intent and
 * launches it from the given activity.
 */
package com.pelmevio.global.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SocialMediaManager
{
	/**
	 * Picks which fixed page likeUs opens.
	 */
	public static enum SocialMedia
	{
		Facebook,
		Twitter,
		GooglePlus;
	}
	
	/**
	 * Partage une image
	 * @param activity
	 * @param screenShotURI
	 */
	public static void share(Activity activity,String screenShotURI)
	{
		Intent share = new Intent(Intent.ACTION_SEND);
	    share.setType("image/jpeg");
	    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // The string is parsed as a URI and attached as the stream to share.
	    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(screenShotURI));
	    // The chooser lets the user pick a target app each time.
	    activity.startActivity(Intent.createChooser(share, "Share highscore"));
	}


	/**
	 * Redirection vers les reseau sociaux
	 * @param activity
	 * @param sm
	 */
	public static void likeUs(Activity activity,SocialMedia sm)
	{
		Intent browserIntent = null;
		switch(sm)
		{
			case Facebook:
				browserIntent = new Intent (Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/Sample-Page/100000000000000"));
				break;
			case Twitter:
				browserIntent = new Intent (Intent.ACTION_VIEW, Uri.parse("https://twitter.com/SampleAccount"));
				break;
			case GooglePlus:
				browserIntent = new Intent (Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
				break;
			default:
				break;
		}
		// Skips the launch when no case set an intent.
		if(browserIntent != null)
			activity.startActivity(browserIntent);
	}
	

}
