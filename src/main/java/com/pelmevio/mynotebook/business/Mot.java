package com.pelmevio.mynotebook.business;

/**
 * Classe associé à un mot
 */
public class Mot implements Comparable<Mot>
{
	
	/************************************/
	/**          Constructeurs          */
	/***********************************/
	public Mot(){}
	
	public Mot(String nom,String definition){
		// Starts a new word with id 0, importance 3, empty author and example, and all linked ids
		// at 0.
		this (0, nom, definition, 3, "", "", 0, 0, 0, 0);
	}
	
	public Mot ( int id, String nom, String definition, int importance, String auteur, String exemple, int idIndex, int idLangue, int idNature, int idTheme )
	{
		this.id = id;
		this.nom = nom;
		this.definition = definition;
		this.auteur = auteur;
		this.exemple = exemple;
		this.importance = importance;
		this.idIndex = idIndex;
		this.idLangue = idLangue;
		this.idNature = idNature;
		this.idTheme = idTheme;
	}
	
	/************************************/
	/**          Variables              */
	/***********************************/
	private int id;
	private String nom;
	private String definition;
	private String auteur;
	private String exemple;
	private int importance;
	
	private int idLangue;
	private int idIndex;
	private int idNature;
	private int idTheme; 
	
	/************************************/
	/**          Methodes               */
	/***********************************/
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	
	public String getNom()
	{
		return nom;
	}
	public void setNom(String nom)
	{
		this.nom = nom;
	}
	
	public String getAuteur()
	{
		return auteur;
	}
	public void setAuteur(String auteur)
	{
		this.auteur = auteur;
	}
	
	public String getDefinition()
	{
		return definition;
	}
	public void setDefinition(String definition)
	{
		this.definition = definition;
	}
	
	public int getImportance()
	{
		return importance;
	}
	public void setImportance(int importance)
	{
		this.importance = importance;
	}
	
	public int getIdLangue()
	{
		return idLangue;
	}
	public void setIdLangue(int idLangue)
	{
		this.idLangue = idLangue;
	}
	
	public int getIdIndex()
	{
		return idIndex;
	}
	public void setIdIndex(int idIndex)
	{
		this.idIndex = idIndex;
	}
	
	public int getIdNature()
	{
		return idNature;
	}
	public void setIdNature(int idNature)
	{
		this.idNature = idNature;
	}
	
	public int getIdTheme()
	{
		return idTheme;
	}
	public void setIdTheme(int idTheme)
	{
		this.idTheme = idTheme;
	}
	
	public String getExemple() {
		return exemple;
	}
	public void setExemple(String exemple) {
		this.exemple = exemple;
	}

	public String writeToXML()
	{
		String s = new String();
		s+="<Mot>\n";
		// Newlines are written as the two chars backslash and n so that each element stays on one
		// line; for example "a\nb" becomes a\nb written literally. Nom and definition must not be
		// null.
		// & and < are written as &amp; and &lt; so that the XML stays well-formed.
		s+="<Nom>"+ nom.replace("\n", "\\n").replace("&", "&amp;").replace("<", "&lt;") +"</Nom>\n";
		s+="<Definition>"+ definition.replace("\n", "\\n").replace("&", "&amp;").replace("<", "&lt;") +"</Definition>\n";
		// Only nom, definition and importance are written; the ids, auteur and exemple are left
		// out of the XML.
		s+="<Importance>"+ importance +"</Importance>\n";
		s+="</Mot>\n";
		return s;
	}
	

	/**
	 * Permet de trier les objets mot
	 */
	@Override
	public int compareTo(Mot m) {
		// The order is case-sensitive and by char code, so "Zoo" comes before "apple". Nom must
		// not be null on either side.
		return nom.compareTo(m.getNom());
	}
}
