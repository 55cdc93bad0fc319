/*
 * Holds one word nature as an id, which alone can be changed, and its name.
 */
package com.pelmevio.mynotebook.business;

/**
 * Nature d'un mot (nom, verbe...)
 */
public class Nature {
	private int id;
	private String nature;

	public Nature(int id, String nature)
	{
		this.id = id;
		this.nature = nature;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNature() {
		return nature;
	}
}
