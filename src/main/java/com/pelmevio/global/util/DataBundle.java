/*
 * Wraps an Android Intent so that activities can pass numbers, strings, booleans and a whole Mot
 * as extras, all under keys that start with one fixed prefix. Each write method and its matching
 * read method build the same key: URI + ".data." + nom for single values, or URI + ".mot." + field
 * for a Mot. A value comes back only when it is read with the same name and type it was written
 * with. Instance methods act on the intent given to the constructor, and the static twins take the
 * intent as an argument.
 */
package com.pelmevio.global.util;

import android.content.Intent;
import android.os.Bundle;

import com.pelmevio.mynotebook.business.Mot;

/**
 * Classe pour simplifier l'ecriture et la lecteure dans un intent et un bundle
 * pour communiquer entre les activitées
 */
public class DataBundle
{
	/**
	 * Prefix shared by every key written or read here, so the instance and static methods can read
	 * each other's values.
	 */
	private static final String URI = "com.pelmevio.mynotebook.ui";
	/**
	 * Held by reference, so every write lands in the caller's own intent object.
	 */
	private Intent intent;
	
	
	public DataBundle(Intent intent)
	{
		this.intent = intent;
	}
	
	//#ecriture dans l'intent < datas >
	public void putData(String nom, int data)
	{
		// Example: putData("age", 5) stores 5 under the key URI + ".data.age"; writing the same
		// name again replaces the value.
		intent.putExtra(URI+".data."+nom, data);
	}
	
	public void putData(String nom, String data)
	{
		intent.putExtra(URI+".data."+nom, data);
	}
	
	public void putData(String nom, double data)
	{
		intent.putExtra(URI+".data."+nom, data);
	}
	
	public void putData(String nom, float data)
	{
		intent.putExtra(URI+".data."+nom, data);
	}
	
	public void putData(String nom, long data)
	{
		intent.putExtra(URI+".data."+nom, data);
	}
	
	public void putData(String nom, boolean data)
	{
		intent.putExtra(URI+".data."+nom, data);
	}
	
	
	
	/**
	 * Static twins for callers that have an intent but no DataBundle; they build the same keys, so
	 * either form can read what the other wrote.
	 */
	public static void putData(Intent intent, String nom, int data)
	{
		intent.putExtra(URI+".data."+nom, data);
	}
	
	public static void putData(Intent intent,String nom, String data)
	{
		intent.putExtra(URI+".data."+nom, data);
	}
	
	public static void putData(Intent intent,String nom, double data)
	{
		intent.putExtra(URI+".data."+nom, data);
	}
	
	public static void putData(Intent intent,String nom, float data)
	{
		intent.putExtra(URI+".data."+nom, data);
	}
	
	public static void putData(Intent intent,String nom, long data)
	{
		intent.putExtra(URI+".data."+nom, data);
	}
	
	public static void putData(Intent intent,String nom, boolean data)
	{
		intent.putExtra(URI+".data."+nom, data);
	}
	
	
	//#lecture dans l'intent < datas > 
	public int getIntData(String nom)
	{
		// Returns -1 when the key is absent, so a stored -1 reads the same as a missing value.
		return intent.getIntExtra(URI+".data."+nom, -1);
	}
	
	public String getStringData(String nom)
	{
		// Returns null when the key is absent.
		return intent.getStringExtra(URI+".data."+nom);
	}
	
	public double getDoubleData(String nom)
	{
		// Read with the getter that matches the putData type; a value stored as int is not
		// returned here, and the default -1 comes back instead.
		return intent.getDoubleExtra(URI+".data."+nom, -1);
	}
	
	public float getFloatData(String nom)
	{
		return intent.getFloatExtra(URI+".data."+nom, -1);
	}
	
	public long getLongData(String nom)
	{
		return intent.getLongExtra(URI+".data."+nom, -1);
	}
	
	public boolean getBooleanData(String nom)
	{
		// Returns false when the key is absent.
		return intent.getBooleanExtra(URI+".data."+nom, false);
	}
	
	
	
	public static int getIntData(Intent intent,String nom)
	{
		return intent.getIntExtra(URI+".data."+nom, -1);
	}
	
	public static String getStringData(Intent intent,String nom)
	{
		return intent.getStringExtra(URI+".data."+nom);
	}
	
	public static double getDoubleData(Intent intent,String nom)
	{
		return intent.getDoubleExtra(URI+".data."+nom, -1);
	}
	
	public static float getFloatData(Intent intent,String nom)
	{
		return intent.getFloatExtra(URI+".data."+nom, -1);
	}
	
	public static long getLongData(Intent intent,String nom)
	{
		return intent.getLongExtra(URI+".data."+nom, -1);
	}
	
	public static boolean getBooleanData(Intent intent,String nom)
	{
		return intent.getBooleanExtra(URI+".data."+nom, false);
	}
	
	
	
	//## ecriture et lecture des objets passees en parametre
	public void createBundleMot(Mot m)
	{
		// The fields are first collected in a Bundle and then merged into the intent in one step;
		// getMotFromIntent reads them back by the same keys.
		Bundle b = new Bundle();
		b.putInt(URI+".mot.id", m.getId());
		b.putString(URI+".mot.nom", m.getNom());
		b.putString(URI+".mot.definition", m.getDefinition());
		b.putString(URI+".mot.auteur", m.getAuteur());
		b.putString(URI+".mot.exemple", m.getExemple());
		b.putInt(URI+".mot.importance", m.getImportance());
		b.putInt(URI+".mot.idIndex", m.getIdIndex());
		b.putInt(URI+".mot.idLangue", m.getIdLangue());
		b.putInt(URI+".mot.idNature", m.getIdNature());
		b.putInt(URI+".mot.idTheme", m.getIdTheme());
		intent.putExtras(b);
	}
	
	/**
	 * Recuperation du Mot contenu dans l'intent
	 */
	public Mot getMotFromIntent()
	{
		// Missing int fields come back as 0 and missing strings as null.
		int id = intent.getIntExtra(URI+".mot.id",0);
		String nom = intent.getStringExtra(URI+".mot.nom");
		String definition = intent.getStringExtra(URI+".mot.definition");
		String auteur = intent.getStringExtra(URI+".mot.auteur");
		String exemple = intent.getStringExtra(URI+".mot.exemple");
		int importance = intent.getIntExtra(URI+".mot.importance",0);
		int idIndex = intent.getIntExtra(URI+".mot.idIndex",0);
		int idLangue = intent.getIntExtra(URI+".mot.idLangue",0);
		int idNature = intent.getIntExtra(URI+".mot.idNature",0);
		int idTheme = intent.getIntExtra(URI+".mot.idTheme",0);
		
		// The constructor takes importance before auteur and exemple, which is not the order the
		// fields were written in.
		return new Mot(id,nom, definition, importance, auteur, exemple, idIndex, idLangue, idNature, idTheme);
	}
	

}
