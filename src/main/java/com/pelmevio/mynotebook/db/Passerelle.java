package com.pelmevio.mynotebook.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.pelmevio.global.util.FileUtils;
import com.pelmevio.mynotebook.business.Index;
import com.pelmevio.mynotebook.business.Langue;
import com.pelmevio.mynotebook.business.Mot;
import com.pelmevio.mynotebook.business.Nature;
import com.pelmevio.mynotebook.business.Theme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class Passerelle{
	 
	private static final int VERSION_BDD = 6;
	private static final String NOM_BDD = "MyNoteBook.db";
	 
	private SQLiteDatabase bdd; 
	private Database base;
	
	public Passerelle(Context context){
		//On créer la BDD et sa table
		base = new Database(context, NOM_BDD, null, VERSION_BDD);
	}
	 
	/**
	 * Must be called before any query or insert, because bdd is only set here.
	 */
	public void open(){
		//on ouvre la BDD en écriture
		bdd = base.getWritableDatabase();
	}
	 
	/**
	 * Closes the handle opened by open; the methods below cannot be used afterwards until open is
	 * called again.
	 */
	public void close(){
		//on ferme l'accès à la BDD
		bdd.close();
	}
	 
	public SQLiteDatabase getBDD(){
		return bdd;
	}
	
	public static void deleteOldDatabase(Context c){
		// Removes the database file by name, so the next opening starts from an empty database.
		c.deleteDatabase(NOM_BDD);
	}
	
	public static String importDatabase() throws IOException{  
		File sd = Environment.getExternalStorageDirectory();  
		File data = Environment.getDataDirectory(); 
		File newDb = new File(sd+"//MyNoteBook", NOM_BDD); 
		File currentDB = new File(data, "/data/com.pelmevio.mynotebook/databases/"+NOM_BDD);
		// Throws when no backup file exists, so the current database is left untouched.
		if (!newDb.exists())
			throw new IOException();
		// The backup overwrites the database file at the app's databases path; the backup is
		// closed even when the database file cannot be opened for writing.
		FileInputStream in = new FileInputStream(newDb);
		try {
			FileUtils.copyFile(in, new FileOutputStream(currentDB));
		} finally {
			in.close();
		}
		return newDb.getPath();
	}	
	
	public static String exportDatabase() throws IOException {  
		File sd = Environment.getExternalStorageDirectory();  
		File data = Environment.getDataDirectory(); 
	    
		// Returns null when external storage cannot be written or the database file is missing.
		if (sd.canWrite()) {  
			File currentDB = new File(data, "/data/com.pelmevio.mynotebook/databases/"+NOM_BDD);
			// Creates the MyNoteBook folder when needed so the backup file can be opened for
			// writing.
			new File(sd+"//MyNoteBook").mkdirs();
			File backupDB = new File(sd+"//MyNoteBook", NOM_BDD); 
			if (currentDB.exists()) { 
				FileInputStream in = new FileInputStream(currentDB);
				try {
					FileUtils.copyFile(in, new FileOutputStream(backupDB));
				} finally {
					in.close();
				}
				return backupDB.getPath();
			}
		} 
		return null; 
	}
	
	public static Date getDatabaseLastModifiedDate(){
		File sd = Environment.getExternalStorageDirectory();  
		File newDb = new File(sd+"//MyNoteBook", NOM_BDD);
		// Date of the backup file on external storage, not of the live database; null when there
		// is no backup.
		if(newDb.exists())
			return FileUtils.getLastModifiedDate(newDb);
		return null;
	}
	//_________________________________________________ Mot

	//INSERTION d'un Mot
	public long insertMot(Mot m, boolean update){
		//Création d'un ContentValues (fonctionne comme une HashMap)
		ContentValues ligne = new ContentValues();
		//on lui ajoute une valeur associée à une clé (qui est le nom de la colonne dans laquelle on veut mettre la valeur)
		//on insère l'objet dans la BDD via le ContentValues
		ligne.put("mot", m.getNom());		
		ligne.put("descMot", m.getDefinition());
		ligne.put("impMot", m.getImportance());
		ligne.put("auteurMot", m.getAuteur());
		ligne.put("exemple", m.getExemple());
		ligne.put("idIndexx", m.getIdIndex());
		ligne.put("idLangue", m.getIdLangue());
		ligne.put("idNature", m.getIdNature());
		ligne.put("idTheme", m.getIdTheme());
		
		long insert;
		if(!update){
			insert = bdd.insert("Mots", null, ligne);
			// insert returns the new row id, or -1 on failure, and that value is stored as the
			// Mot's id either way.
			m.setId((int) insert);
		}
		else
			insert = bdd.update("Mots", ligne, "idMot = " + m.getId(), null);
		return insert;
	}	
 
	//EFFACER un Mot 
	public long deleteMot(int id){
		return bdd.delete("Mots", "idMot = " + id, null);
	}
 	
	//RECUPERER la liste des Mots d'une Index 
    public ArrayList<Mot> getListeMot(int idIndex, int idLangue, int idTheme){ 
    	ArrayList<Mot> liste = new ArrayList<Mot>();
 
        String tabCols[] = new String[]{"idMot", "mot", "descMot", "impMot", "auteurMot","exemple", "idIndexx", "idLangue", "idNature", "idTheme"};
        StringBuilder where = new StringBuilder("idIndexx = " + idIndex);
        // Theme and language are filtered only when their id is positive; the index filter always
        // applies.
        if(idTheme > 0)
        	where.append(" AND idTheme = " + idTheme);
        if(idLangue > 0)
        	where.append(" AND idLangue = " + idLangue);
        
        //Requete générique de selection
        Cursor c = bdd.query("Mots", tabCols, where.toString(), null, null, null, "mot COLLATE LOCALIZED");
        
		int nb = c.getCount();
        if(nb == 0){ c.close(); return liste; }
        
        c.moveToFirst();
        for (int i = 0; i < nb; i++){
        	liste.add(new Mot(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5),
        			c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9)));
			c.moveToNext();
		}
 
        c.close();
        return liste; 
    }
    
  //RECUPERER une liste de Mots Aléatoires 
    public ArrayList<Mot> getRandomListeMot(int nbMot, int idTheme, int idLangue){ 
    	ArrayList<Mot> liste = new ArrayList<Mot>();
 
        String tabCols[] = new String[]{"idMot", "mot", "descMot", "impMot", "auteurMot","exemple", "idIndexx", "idLangue", "idNature", "idTheme"};
        StringBuilder where = new StringBuilder();
        // " AND " is added only when both filters are present; with neither, the selection is
        // empty and every Mots row can be returned.
        if(idTheme > 0){
        	where.append("idTheme = " + idTheme);
        	if(idLangue > 0)
            	where.append(" AND ");
        }
        if(idLangue > 0)
        	where.append("idLangue = " + idLangue);
        
        //Requete générique de selection
        Cursor c = bdd.query("Mots", tabCols, where.toString(), null, null, null, "RANDOM()", String.valueOf(nbMot));
        
		int nb = c.getCount();
        if(nb == 0){ c.close(); return liste; }
        
        c.moveToFirst();
        for (int i = 0; i < nb; i++){
        	liste.add(new Mot(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5),
        			c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9)));
			c.moveToNext();
		}
 
        c.close();
        return liste; 
    }
    
	 //RECUPERER la liste des Mots via une recherche (set requete)
    public ArrayList<Mot> getListeMot(String motCherche, boolean dansMot, boolean dansDefinition, boolean dansAuteur, boolean dansExemple, int idLanguage, int idNature, int idTheme){ 
    	ArrayList<Mot> liste = new ArrayList<Mot>();
 
        String uniondeselects = requeteChercheMot(motCherche, dansMot, dansDefinition, dansAuteur, dansExemple, idLanguage, idNature, idTheme);
        
        // The query is built entirely in requeteChercheMot, so no selection arguments are passed.
        Cursor c = bdd.rawQuery(uniondeselects, null);
              
		int nb = c.getCount();
        if(nb == 0){ c.close(); return liste; }
        
        c.moveToFirst();
        for (int i = 0; i < nb; i++){
        	liste.add(new Mot(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5),
        			c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9)));
			c.moveToNext();
		}
 
        c.close();
        return liste;  	
    }
    
    //Création de la requete de recherche de mot
    public String requeteChercheMot(String motCherche, boolean dansMot, boolean dansDefinition, boolean dansAuteur, boolean dansExemple, int idLanguage, int idNature, int idTheme){
    	//Échappement des apostrophes pour les littéraux SQL
    	motCherche = motCherche == null ? null : motCherche.replace("'", "''");
    	//Récupération de toutes les colonnes de Mots
    	String tabCols[] = new String[]{"idMot", "mot", "descMot", "impMot", "auteurMot","exemple", "idIndexx", "idLangue", "idNature", "idTheme"};	
    	//Création de la clause where
    	StringBuilder where = new StringBuilder();
    	//Si l'on cherche dans les noms des Mots
    	if(dansMot){
    		where.append("mot LIKE '" + motCherche + "%' OR mot LIKE '% " + motCherche + "%'");
    	}
    	
    	//Si l'on cherche dans les définitions des Mots
    	if(dansDefinition){
    		if(where.length() > 0) where.append(" OR ");
    		where.append("descMot LIKE '%" + motCherche + "%'");
    	}
    	
    	//Si l'on cherche dans les auteurs des Mots
    	if(dansAuteur){
    		if(where.length() > 0) where.append(" OR ");
    		where.append("auteurMot LIKE '" + motCherche + "%'");
    	}
    	
    	//Si l'on cherche dans les exemples des Mots
    	if(dansExemple){
    		if(where.length() > 0) where.append(" OR ");
    		where.append("exemple LIKE '%" + motCherche + "%'");
    	}
    	
    	//Finalisation de la création de la clause where
    	where.insert(0, "(");
    	where.append(")");
    	// An id of 0 means no filter on that column.
    	if(idLanguage != 0) where.append(" AND idLangue = " + idLanguage);
    	if(idNature != 0) where.append(" AND idNature = " + idNature);
    	if(idTheme != 0) where.append(" AND idTheme = " + idTheme);
    	
    	//Création de la requete
    	String requete = createSelectFrom(tabCols, "Mots", where.toString(), 1);
    	
    	//Ajout du tri suivant leur forme dans les colonnes indiquées
    	return requete + " ORDER BY (CASE WHEN mot LIKE '" + motCherche + "%' THEN 0 ELSE CASE WHEN " 
    	+ "mot" + " LIKE '%" + motCherche + "%' THEN 1 ELSE 2 END END) COLLATE NOCASE, " + "mot";
    }
    
	//_________________________________________________ Index
 
    //RECUPERER la liste des Index 
    public ArrayList<Index> getListeIndex(){
        ArrayList<Index> liste = new ArrayList<Index>();
 
        //Requete générique de selection
        Cursor c = bdd.rawQuery("SELECT i.idIndexx, indexx, COUNT(idMot) FROM Indexx i LEFT OUTER JOIN Mots m ON i.idIndexx = m.idIndexx GROUP BY i.idIndexx, indexx", null);
        
		int nb = c.getCount();
        if(nb == 0){ c.close(); return liste; }
        
        c.moveToFirst();
        for (int i = 0; i < nb; i++){
			// Only the first character of indexx is kept; the boolean is true when the index has
			// no words.
			liste.add(new Index(c.getInt(0), c.getString(1).charAt(0), c.getInt(2) == 0));
			c.moveToNext();
		}
 
        c.close();
        return liste; 
    }
    	  
	//_________________________________________________ Langue 
	   
    //RECUPERER la liste des Langues 
    public ArrayList<Langue> getListeLangue(){
        ArrayList<Langue> liste = new ArrayList<Langue>();
 
        String tabCols[] = new String[]{"idLangue", "langue", "abvLangue", "imgLangue"};
        
        //Requete générique de selection
        Cursor c = bdd.query("Langues", tabCols, null, null, null, null, "langue");
 
		int nb = c.getCount();
        if(nb == 0){ c.close(); return liste; }
        
        c.moveToFirst();
        for (int i = 0; i < nb; i++){
			liste.add(new Langue(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)));
			c.moveToNext();
		}
 
        c.close();
        return liste; 
    }
	 
    //INSERTION d'une Langue
  	public long insertLangue(Langue l, boolean update){
  		//Création d'un ContentValues (fonctionne comme une HashMap)
  		ContentValues ligne = new ContentValues();
  		//on lui ajoute une valeur associée à une clé (qui est le nom de la colonne dans laquelle on veut mettre la valeur)
  		//on insère l'objet dans la BDD via le ContentValues
  		ligne.put("langue", l.getLangue());
  		ligne.put("abvLangue", l.getAbreviation());
  		ligne.put("imgLangue", l.getFlag());
  		

		long insert;
		if(!update){
			insert = bdd.insert("Langues", null, ligne);
			// The new row id, or -1 on failure, becomes the Langue's id.
			l.setId((int) insert);
		}
		else
			insert = bdd.update("Langues", ligne, "idLangue = " + l.getId(), null);

  		return insert;
  	}	
   
  	//EFFACER une Langue 
  	public long deleteLangue(int id){
  		// Words using this language are set to idLangue 0 before the row is deleted, so none keep
  		// the removed id; 0 is also the "no filter" value in the queries.
  		bdd.execSQL("UPDATE Mots SET idLangue =  " + 0 + " " + " WHERE idLangue = " + id +";");
  		return bdd.delete("Langues", "idLangue = " + id, null);
  	}
 
	//_________________________________________________ Nature
	
    //RECUPERER la liste des Natures
    public ArrayList<Nature> getListeNature(){
        ArrayList<Nature> liste = new ArrayList<Nature>();
 
        String tabCols[] = new String[]{"idNature", "nature"};
        
        //Requete générique de selection
        Cursor c = bdd.query("Nature", tabCols, null, null, null, null, "nature");
 
		int nb = c.getCount();
        if(nb == 0){ c.close(); return liste; }
        
        c.moveToFirst();
        for (int i = 0; i < nb; i++){
			liste.add(new Nature(c.getInt(0), c.getString(1)));
			c.moveToNext();
		}
 
        c.close();
        return liste; 
    }
   	
    //INSERTION d'une Nature
  	public long insertNature(Nature n){
  		//Création d'un ContentValues (fonctionne comme une HashMap)
  		ContentValues ligne = new ContentValues();
  		//on lui ajoute une valeur associée à une clé (qui est le nom de la colonne dans laquelle on veut mettre la valeur)
  		//on insère l'objet dans la BDD via le ContentValues
  		ligne.put("nature", n.getNature());
  		long lRow = bdd.insert("Nature", null, ligne);
  		// The new row id, or -1 on failure, becomes the Nature's id.
  		n.setId((int) lRow);
  		return lRow;
  	}	
   
  	//Mise à jour d'une Nature
  	public int updateNature(Nature n){
  		//La mise à jour d'un Nature dépend de sa clé 
  		//Il faut donc préciser quel Nature on veut metre à jour grace à son id
  		ContentValues ligne = new ContentValues();
  		ligne.put("nature", n.getNature());
  		// Returns the number of rows updated; 0 when no Nature has this id.
  		return bdd.update("Nature", ligne, "idNature = " + n.getId(), null);
  	}
  	
  	//EFFACER une Nature 
  	public long deleteNature(int id){
  		// Same rule as for languages: words are moved to idNature 0 before the nature is deleted.
  		bdd.execSQL("UPDATE Mots SET idNature =  " + 0 + " " + " WHERE idNature = " + id +";");
  		return bdd.delete("Nature", "idNature = " + id, null);
  	}
	
  	//_________________________________________________ Theme
  	
  //RECUPERER la liste des Themes
    public ArrayList<Theme> getListeTheme(){
        ArrayList<Theme> liste = new ArrayList<Theme>();
 
        String tabCols[] = new String[]{"idTheme", "theme", "descTheme"};
        
        //Requete générique de selection
        Cursor c = bdd.query("Theme", tabCols, null, null, null, null, "theme");
 
		int nb = c.getCount();
        if(nb == 0){ c.close(); return liste; }
        
        c.moveToFirst();
        for (int i = 0; i < nb; i++){
			liste.add(new Theme(c.getInt(0), c.getString(1), c.getString(2)));
			c.moveToNext();
		}
 
        c.close();
        return liste; 
    }
   	
    //INSERTION d'une Theme
  	public long insertTheme(Theme t, boolean update){
  		//Création d'un ContentValues (fonctionne comme une HashMap)
  		ContentValues ligne = new ContentValues();
  		//on lui ajoute une valeur associée à une clé (qui est le nom de la colonne dans laquelle on veut mettre la valeur)
  		//on insère l'objet dans la BDD via le ContentValues
  		ligne.put("theme", t.getNom());
  		ligne.put("descTheme", t.getDescription());

  		long insert;
  		if(!update){
  			insert = bdd.insert("Theme", null, ligne);
  			// The new row id, or -1 on failure, becomes the Theme's id.
  			t.setId((int) insert);
  		}
  		else
  			insert = bdd.update("Theme", ligne, "idTheme = " + t.getId(), null);

  		return insert;
  	}
  	
  	//EFFACER une Theme 
  	public long deleteTheme(int id){
  		// Same rule: words are moved to idTheme 0 before the theme is deleted.
  		bdd.execSQL("UPDATE Mots SET idTheme =  " + 0 + " " + " WHERE idTheme = " + id +";");
  		return bdd.delete("Theme", "idTheme = " + id, null);
  	}
  	
    public String createSelectFrom(String[] cols, String from, String where, int lvl){
		StringBuilder requete = new StringBuilder("Select ");
		
		//On ajoute toutes les colonnes
		for(String s : cols)
			requete.append(s + ",");
		// Removes the comma left after the last column, so cols is expected to hold at least one
		// name.
		requete.deleteCharAt(requete.length() - 1);
		//On ajoute si il y a besoin le level
		if(lvl != 0) requete.append("," + lvl + " lvl");
		
		//On ajoute le from et le where
		requete.append(" FROM " + from + " WHERE " + where);
		return requete.toString();
	}
	
    public String createUnionSelect(String[] tabSelect, boolean stringcontientlvl){
    	StringBuilder uniondeselects = new StringBuilder();
    	for(String s : tabSelect)
    		if(s != null)
    			uniondeselects.append(s + " UNION ");
    	// Drops the trailing " UNION " (7 characters) left after the last non-null select; null
    	// entries in tabSelect are skipped.
    	uniondeselects.delete(uniondeselects.length() - 7, uniondeselects.length());
    	
    	if(stringcontientlvl)
    		uniondeselects.append(" ORDER BY lvl");
    		
    	return uniondeselects.toString();
    }
}
