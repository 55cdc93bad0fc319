package com.pelmevio.mynotebook.business;

import com.pelmevio.mynotebook.db.Database;

import java.util.ArrayList;

/**
 * Stocke les informations d'un index
 */
public class Index {
	private char index;
	private int id;
	
	private boolean vide;
	
	public Index(int id, char index, boolean vide)
	{
		this.index = index;
		this.id = id;
		this.vide = vide;
	}

	public char getIndex() {
		return index;
	}

	public void setIndex(char index) {
		this.index = index;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public boolean isVide()
	{
		return vide;
	}

	public void setVide(boolean vide)
	{
		this.vide = vide;
	}

	public String toString(){
		return "Index "+index+", id = "+id+" vide = "+vide;
	}
	
	/**
	 * Donne l'id associé à un index, ou 0 s'il n'est pas dans la liste
	 * @param index
	 * @param listeIndex
	 */
	public static int equivalentIdIndex(char index,ArrayList<Index> listeIndex){
		// The first match in the list wins, so if a char appears twice only the first id is
		// returned.
		for(int i=0; i<listeIndex.size(); i++){
			if(index == listeIndex.get(i).getIndex())
				return listeIndex.get(i).getId();
		}
		// 0 means not found, so a stored id must never be 0.
		return 0;
	}
	
	/**
	 * Retourne le vrai Index à partir du nom d'un mot
	 * @param mot
	 */
	public static char getTrueIndex(String mot)
	{
		char index;
		// A first char found in ALPHABET is upper-cased, so 'b' gives 'B'; any other char, such
		// as '3', and an empty mot fall back to ALPHABET[0].
		if(mot.length() > 0 && Outils.isCharInArray(Database.ALPHABET, mot.charAt(0)))
			index = Character.toUpperCase(mot.charAt(0));
		else
			index = Database.ALPHABET[0];
		
		return index;
	}
}
