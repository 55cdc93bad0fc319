/*
 * SQLite helper for the notebook's words and their lookup tables. onCreate builds every table,
 * seeds Indexx from ALPHABET, Langues and Nature from resource arrays, and inserts one starter
 * word. onUpgrade brings a schema at version 3 or below, or at version 4, up to version 6. Its
 * closing block then re-runs the Theme and alphabet CREATE statements, which use IF NOT EXISTS so
 * they do nothing where a table already exists. The stored context is used only to read those
 * resources during creation and migration.
 */
package com.pelmevio.mynotebook.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelmevio.mynotebook.R;

public class Database extends SQLiteOpenHelper {

	public static final String TABLE_MOTS = "Mots";
	public static final String TABLE_TEMP = "Temp";
	/**
	 * Indexx holds one row per character of ALPHABET, and several tables share COL_IDINDEX as
	 * their join key to it.
	 */
	public static final String TABLE_INDEX = "Indexx";
	public static final String TABLE_LANGUE = "Langues";
	public static final String TABLE_NATURE = "Nature";
	public static final String TABLE_THEME = "Theme";
	public static final String TABLE_ALPHABET = "Alphabet";
	public static final String TABLE_ALPHABET_INDEX = "Alphabet_Index";

		
	/**
	 * There are 28 entries, inserted in this order by onCreate, so in a fresh database '#' gets
	 * idIndexx 1, '"' gets 2 and 'A' gets 3.
	 */
	public static final char ALPHABET[] = { '#', '"',  'A', 'B',
		'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
		'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
		'V', 'W', 'X', 'Y', 'Z' };

	public static final String COL_IDMOT = "idMot";
	public static final String COL_NOMMOT = "mot";
	public static final String COL_DESCMOT = "descMot";
	public static final String COL_IMPORTANCE = "impMot";
	public static final String COL_IDLANGUE = "idLangue";
	public static final String COL_IDINDEX = "idIndexx";
	public static final String COL_NOMINDEX = "indexx";
	public static final String COL_ABVLANGUE = "abvLangue";
	public static final String COL_NOMLANGUE = "langue";
	public static final String COL_AUTEUR = "auteurMot";
	public static final String COL_IDNATURE = "idNature";
	public static final String COL_IDTHEME = "idTheme";
	public static final String COL_NATURE = "nature";
	public static final String COL_THEME = "theme";
	public static final String COL_EXEMPLE = "exemple";
	public static final String COL_DATE = "dateCreation";
	public static final String COL_IMAGELANGUE = "imgLangue";
	public static final String COL_DESCTHEME = "descTheme";
	public static final String COL_IDALPHABET = "idAlphabet";
	public static final String COL_ALPHABET_NOM = "nomAlphabet";
	public static final String COL_IDALPHABETPERE = "idAlphabetPere";
	public static final String COL_ALPHABET_ORDRE = "ordreLettre";
	
	/**
	 * Mots points to Indexx, Nature, Theme and Langues; idIndexx is NOT NULL, so every word must
	 * name an index row.
	 */
	private static final String CREATE_TABLE_MOTS = "CREATE TABLE " + TABLE_MOTS + " ("
			+ COL_IDMOT + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_NOMMOT + " TEXT NOT NULL, "
			+ COL_DESCMOT + " TEXT, "
			+ COL_IMPORTANCE + " INTEGER, "
			+ COL_IDLANGUE + " INTEGER, "
			+ COL_IDINDEX + " INTEGER NOT NULL, "
			+ COL_AUTEUR + " TEXT, "
			+ COL_IDNATURE + " INTEGER, "
			+ COL_IDTHEME + " INTEGER, "
			+ COL_EXEMPLE + " TEXT, "
			+ COL_DATE + " TEXT, "
			+ "FOREIGN KEY (" + COL_IDINDEX + ") REFERENCES " + TABLE_INDEX + "(" + COL_IDINDEX + "), "
			+ "FOREIGN KEY (" + COL_IDNATURE + ") REFERENCES " + TABLE_NATURE + "(" + COL_IDNATURE + "), "
			+ "FOREIGN KEY (" + COL_IDTHEME + ") REFERENCES " + TABLE_THEME + "(" + COL_IDTHEME + "), "
			+ "FOREIGN KEY (" + COL_IDLANGUE + ") REFERENCES " + TABLE_LANGUE + "(" + COL_IDLANGUE + ")"
			+ ");";

	private static final String CREATE_TABLE_INDEX = "CREATE TABLE " + TABLE_INDEX + " ("
			+ COL_IDINDEX + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_NOMINDEX + " TEXT NOT NULL"
			+ ");";

	
	
	private static final String CREATE_TABLE_LANGUES = "CREATE TABLE " + TABLE_LANGUE + " ("
			+ COL_IDLANGUE + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_ABVLANGUE + " TEXT NOT NULL, "
			+ COL_NOMLANGUE + " TEXT NOT NULL, "
			+ COL_IMAGELANGUE + " TEXT"
			+ ");";
	
	private static final String CREATE_TABLE_NATURE = "CREATE TABLE " + TABLE_NATURE + " ("
			+ COL_IDNATURE + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_NATURE + " TEXT NOT NULL"
			+ ");";
	
	/**
	 * The IF NOT EXISTS on this statement and the next two is what lets onUpgrade run them again
	 * after a branch has already created the tables.
	 */
	private static final String CREATE_TABLE_THEME = "CREATE TABLE IF NOT EXISTS " + TABLE_THEME + " ("
			+ COL_IDTHEME + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_THEME + " TEXT NOT NULL, "
			+ COL_DESCTHEME + " TEXT"
			+ ");";

	/**
	 * idAlphabetPere points back into the same table, so an alphabet row can name a parent
	 * alphabet.
	 */
	private static final String CREATE_TABLE_ALPHABET = "CREATE TABLE IF NOT EXISTS " + TABLE_ALPHABET + " ("
			+ COL_IDALPHABET + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_ALPHABET_NOM + " TEXT NOT NULL, "
			+ COL_IDALPHABETPERE + " INTEGER, "
			+ "FOREIGN KEY (" + COL_IDALPHABETPERE + ") REFERENCES " + TABLE_ALPHABET + "(" + COL_IDALPHABET + ")"
			+ ");";

	/**
	 * The composite key lets a given index row appear only once within a given alphabet, and
	 * ordreLettre stores its position there.
	 */
	private static final String CREATE_TABLE_ALPHABET_INDEX = "CREATE TABLE IF NOT EXISTS " + TABLE_ALPHABET_INDEX + " ("
			+ COL_IDALPHABET + " INTEGER NOT NULL, "
			+ COL_IDINDEX + " INTEGER NOT NULL, "
			+ COL_ALPHABET_ORDRE + " INTEGER NOT NULL, "
			+ "PRIMARY KEY (" + COL_IDALPHABET + ", " + COL_IDINDEX + ")"
			+ "FOREIGN KEY (" + COL_IDALPHABET + ") REFERENCES " + TABLE_ALPHABET + "(" + COL_IDALPHABET + ")"
			+ "FOREIGN KEY (" + COL_IDINDEX + ") REFERENCES " + TABLE_INDEX + "(" + COL_IDINDEX + ")"
			+ ");";

	/**
	 * This is kept so onCreate and onUpgrade can read string arrays and strings from the app
	 * resources.
	 */
	private Context context;

	/**
	 * The version is passed on to SQLiteOpenHelper unchanged; onUpgrade only does work when the
	 * new version is 6.
	 */
	public Database(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Indexx, Langues and Nature are created and filled before Mots, the table whose foreign
		// keys point to them.
		db.execSQL(CREATE_TABLE_INDEX);
		for (int a = 0; a < Database.ALPHABET.length; a++) {
			// Each character is written between single quotes; '"' needs no escaping inside them.
			db.execSQL("INSERT INTO "+TABLE_INDEX+" ("+COL_NOMINDEX+") VALUES('" + Database.ALPHABET[a] + "');");
		}
		db.execSQL(CREATE_TABLE_LANGUES);
		String[] langues = context.getResources().getStringArray(R.array.langue);
		String[] langues_abv = context.getResources().getStringArray(R.array.langue_abv);
		// The two arrays are matched by position and the loop is bounded by langues, so langue_abv
		// must have at least as many items; the full language name is also stored as imgLangue.
		for(int a = 0; a < langues.length; a++){
			db.execSQL("INSERT INTO "+TABLE_LANGUE+" ("+COL_ABVLANGUE+", "+COL_NOMLANGUE+", "+COL_IMAGELANGUE+
					") VALUES('" + langues_abv[a] + "', '" + langues[a] + "', '" + langues[a] + "');");
		}
		db.execSQL(CREATE_TABLE_NATURE);
		String[] nature = context.getResources().getStringArray(R.array.nature_mots);
		for(int a = 0; a < nature.length; a++){
			db.execSQL("INSERT INTO "+TABLE_NATURE+" ("+COL_NATURE+") VALUES('" + nature[a] +"');");
		}
		db.execSQL(CREATE_TABLE_THEME);
		db.execSQL(CREATE_TABLE_MOTS);
		// The starter word gets idIndexx 3, the 'A' row in a fresh database as traced from
		// ALPHABET, and importance 5; its language, nature and theme are left NULL.
		db.execSQL("INSERT INTO "+TABLE_MOTS+" ("+COL_NOMMOT+", "+COL_DESCMOT+", "+COL_AUTEUR+", "+COL_IDINDEX+", "+COL_IMPORTANCE+") "
				+ "VALUES('" + context.getResources().getString(R.string.first_Mot) + "',"
								+ " '" + context.getResources().getString(R.string.first_Def) + "',"
								   + " '" + context.getResources().getString(R.string.first_Auteur) + "', 3, 5" +");");
		db.execSQL(CREATE_TABLE_ALPHABET);
		db.execSQL(CREATE_TABLE_ALPHABET_INDEX);

		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

		Log.e("SPARTA","OoOoOn passe pas dans la MAj ======" + oldVersion);

		// A schema at version 3 or below lacks Nature, Theme, the alphabet tables, imgLangue and
		// some Mots columns, so this branch rebuilds Mots inside one transaction.
		if(oldVersion <=3 && newVersion == 6){
			Log.e("SPARTA","On passe dans la MAj ======");
			db.beginTransaction();
			try{
				// On crée la table stockage des natures de mot
				db.execSQL(CREATE_TABLE_NATURE);
				String[] nature = context.getResources().getStringArray(R.array.nature_mots);
				for(int a = 0; a < nature.length; a++){
					db.execSQL("INSERT INTO "+TABLE_NATURE+" ("+COL_NATURE+") VALUES('" + nature[a] +"');");
				}
				// On renomme la table des mots en temp
				db.execSQL("ALTER TABLE "+TABLE_MOTS+" RENAME TO "+TABLE_TEMP+";");
				// On crée la nouvelle table des mots
				db.execSQL(CREATE_TABLE_MOTS);
				// On transfert les anciens mots dans la nouvelle table
				db.execSQL("INSERT INTO "+TABLE_MOTS+"(" + COL_IDMOT + ", " + COL_NOMMOT + ", " + COL_DESCMOT+ ", "+ COL_IMPORTANCE+ ", "+ COL_IDLANGUE+ 
						", "+ COL_IDINDEX+ ", " + COL_AUTEUR+") SELECT " + COL_IDMOT + ", " + COL_NOMMOT + ", " + COL_DESCMOT + ", "+ COL_IMPORTANCE+ ", "+ COL_IDLANGUE+ 
						", "+ COL_IDINDEX+ ", " + COL_AUTEUR+" FROM " + TABLE_TEMP+";");
				// On supprime la table temporaire
				db.execSQL("DROP TABLE "+ TABLE_TEMP);
				// On crée la table des thèmes
				db.execSQL(CREATE_TABLE_THEME);
				// On ajoute la colonne image dans la table Langue
				db.execSQL("ALTER TABLE "+TABLE_LANGUE+" ADD COLUMN "+ COL_IMAGELANGUE +" TEXT");
				// Each UPDATE maps one language abbreviation to an image name; a language with any
				// other abbreviation keeps a NULL imgLangue.
				db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'English' WHERE "+ COL_ABVLANGUE +" = 'en'");
				db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'Spanish' WHERE "+ COL_ABVLANGUE +" = 'es'");
				db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'Japanese' WHERE "+ COL_ABVLANGUE +" = 'jp'");
				db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'French' WHERE "+ COL_ABVLANGUE +" = 'fr'");
				db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'Russian' WHERE "+ COL_ABVLANGUE +" = 'ru'");
				db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'Italian' WHERE "+ COL_ABVLANGUE +" = 'it'");
				db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'German' WHERE "+ COL_ABVLANGUE +" = 'de'");
				db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'Portuguese' WHERE "+ COL_ABVLANGUE +" = 'pt'");
				db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'Turkish' WHERE "+ COL_ABVLANGUE +" = 'tr'");
				// On ajoute les tables des alphabets
				db.execSQL(CREATE_TABLE_ALPHABET);
				db.execSQL(CREATE_TABLE_ALPHABET_INDEX);
				// This is marked before endTransaction so the work is committed; if any statement
				// throws, endTransaction rolls back everything from this branch.
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
		}
		else if(oldVersion == 4 && newVersion == 6){

			// A version 4 schema already has Nature and the new Mots foreign keys, so this branch
			// only adds the missing columns and tables.
			db.execSQL("ALTER TABLE "+TABLE_MOTS+" ADD COLUMN "+ COL_EXEMPLE +" TEXT");
			db.execSQL("ALTER TABLE "+TABLE_MOTS+" ADD COLUMN "+ COL_DATE +" TEXT");
			db.execSQL("ALTER TABLE "+TABLE_LANGUE+" ADD COLUMN "+ COL_IMAGELANGUE +" TEXT");
			// On ajoute la table des alphabets
			db.execSQL(CREATE_TABLE_ALPHABET);
			// Theme is not created in this branch; the block after it does that.
			db.execSQL(CREATE_TABLE_ALPHABET_INDEX);
			db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'English' WHERE "+ COL_ABVLANGUE +" = 'en'");
			db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'Spanish' WHERE "+ COL_ABVLANGUE +" = 'es'");
			db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'Japanese' WHERE "+ COL_ABVLANGUE +" = 'jp'");
			db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'French' WHERE "+ COL_ABVLANGUE +" = 'fr'");
			db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'Russian' WHERE "+ COL_ABVLANGUE +" = 'ru'");
			db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'Italian' WHERE "+ COL_ABVLANGUE +" = 'it'");
			db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'German' WHERE "+ COL_ABVLANGUE +" = 'de'");
			db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'Portuguese' WHERE "+ COL_ABVLANGUE +" = 'pt'");
			db.execSQL("UPDATE "+TABLE_LANGUE+" SET "+ COL_IMAGELANGUE +" = 'Turkish' WHERE "+ COL_ABVLANGUE +" = 'tr'");
		}

		// This block runs on every upgrade to 6, including from version 5, which gets nothing but
		// these three tables; after the branches above, IF NOT EXISTS makes it do nothing.
		if(newVersion == 6){
			db.execSQL(CREATE_TABLE_THEME);
			db.execSQL(CREATE_TABLE_ALPHABET);
			db.execSQL(CREATE_TABLE_ALPHABET_INDEX);
			
		}
	}
	/**
	 * Nothing is done when the database is opened.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {

	}

}
