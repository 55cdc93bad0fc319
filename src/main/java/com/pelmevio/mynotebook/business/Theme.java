/*
 * Holds one theme with its id, which alone has a setter, its name and its description.
 */
package com.pelmevio.mynotebook.business;

/**
 * Theme d'un mot, avec sa description
 */
public class Theme {
	private int id;
	private String nom;
	private String description;

	public Theme(int id, String nom, String description)
	{
		this.id = id;
		this.nom = nom;
		this.description = description;
	}

	/**
	 * Builds a theme from a name alone, with id 0 and an empty description, for a theme that has
	 * no id yet.
	 */
	public Theme(String nom)
	{
		this(0, nom, "");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public String getDescription() {
		return description;
	}
}
