package com.pelmevio.global.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

public class ScreenShotManager
{
	
	/**
	 * Nom de l'image
	 */
	public static String NOM_IMAGE = "Word.jpg";
	
	/**
	 * Prend une capture de l'ecran pour une View
	 *@param v
	 */
	public static String takeScreenShot(Activity activity,View v)
	{
		// The drawing cache must be on before getDrawingCache is read; createBitmap copies it so
		// the cache can be turned off right after.
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);

		// Every capture is inserted under the same title; the returned string is null if the
		// insert fails, and it is passed on as is.
		String savedImageURL = MediaStore.Images.Media.insertImage(activity.getContentResolver(),bitmap,NOM_IMAGE,null);
		
		return savedImageURL;
	}

	
	/**
	 * Prend une capture de l'ecran 
	 * On capture aussi bien sur le portrait que sur le paysage en fonction de l'orientation
	 */
	public static String takeScreenShot(Activity activity)
	{
		
		// The root of the decor view covers the whole window, so the capture follows the current
		// orientation.
		View v = activity.getWindow().getDecorView().getRootView();
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		
		String savedImageURL = MediaStore.Images.Media.insertImage(activity.getContentResolver(),bitmap,NOM_IMAGE,null);
		
		return savedImageURL;
	}




}
