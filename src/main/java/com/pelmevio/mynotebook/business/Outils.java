package com.pelmevio.mynotebook.business;

/**
 * Fonctions utilitaires
 */
public class Outils {

	/**
	 * Vrai si le caractere est dans le tableau, sans tenir compte de la casse
	 */
	public static boolean isCharInArray(char[] tab, char c)
	{
		for (char x : tab) {
			// Both sides are upper-cased, so 'a' matches 'A'.
			if (Character.toUpperCase(x) == Character.toUpperCase(c))
				return true;
		}
		return false;
	}

	/**
	 * Met la premiere lettre en majuscule ; une chaine vide reste vide
	 */
	public static String capFirstLetter(String s)
	{
		if (s.length() == 0)
			return s;
		// Only the first character changes: "aPPLE" gives "APPLE".
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}
}
