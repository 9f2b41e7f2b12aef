package com.ibm.aui.shared;

import java.io.Serializable;
import java.util.Locale;

/**
 * This class represents the user that a Common Model tree is shown to.
 */
public class CmUser implements Serializable {

	static final long serialVersionUID = 1L;

	/** The user's locale. */
	protected Locale m_locale;

	/**
	 * Creates a user with the given locale.
	 * @param locale the user's locale.
	 */
	public CmUser(Locale locale) {
		// The locale is stored as given, null included.
		m_locale = locale;
	}

	/**
	 * Returns the user's locale.
	 */
	public Locale getLocale() {
		return m_locale;
	}
}
