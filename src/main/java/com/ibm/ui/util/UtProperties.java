package com.ibm.ui.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A set of properties loaded from a named file.
 */
public class UtProperties extends Properties {

	static final long serialVersionUID = 1L;

	/** The name of the file that the properties were loaded from. */
	protected String m_fileName;

	/**
	 * Keeps the file name and loads the properties in that file.
	 * @param name the name of the properties file.
	 * @exception IOException if the file cannot be read.
	 */
	public void setFileName(String name) throws IOException {
		// The name is kept before loading, so it stays set even when the file cannot be read.
		m_fileName = name;
		InputStream in = new FileInputStream(name);
		try {
			// Loaded keys are added to any already held, and the file's value wins for a key
			// present in both.
			load(in);
		} finally {
			// Closing in finally releases the file even when load throws.
			in.close();
		}
	}
}
