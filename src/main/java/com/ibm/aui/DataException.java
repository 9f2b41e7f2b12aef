package com.ibm.aui;

/**
 * Thrown when the common model tree is given data that it cannot hold, such as
 * a child whose type may not go under its parent.
 */
public class DataException extends Exception {

	/**
	 * A fixed serial version keeps serialized instances readable after this class is recompiled.
	 */
	static final long serialVersionUID = 1L;

	/**
	 * Creates a data exception with the given message.
	 * @param message the detail message.
	 */
	public DataException(String message) {
		super(message);
	}
}
