/*
 * Holds one language with its id, the only field that has a setter, its display name, its
 * abbreviation and its flag name.
 */
package com.pelmevio.mynotebook.business;

/**
 * Langue d'un mot : nom, abreviation et nom du drapeau (voir MotViewFiller.FLAGS)
 */
public class Langue {
	private int id;
	private String langue;
	private String abreviation;
	/**
	 * A language whose flag name MotViewFiller knows shows that flag in a word row; any other
	 * language shows its abbreviation instead.
	 */
	private String flag;

	public Langue(int id, String langue, String abreviation, String flag)
	{
		this.id = id;
		this.langue = langue;
		this.abreviation = abreviation;
		this.flag = flag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLangue() {
		return langue;
	}

	public String getAbreviation() {
		return abreviation;
	}

	public String getFlag() {
		return flag;
	}
}
