package com.ibm.aui.shared;

import java.io.IOException;
import java.io.Writer;

/**
 * This class represents an anchor (type 6): text that links to the address in its href attribute.
 */
public class CmAnchorElement extends CmTextElement {

	static final long serialVersionUID = 1L;

	/** The address that the anchor links to. */
	protected String m_href = null;

	/**
	 * Creates an anchor element.
	 */
	public CmAnchorElement() {
		// 6 is the anchor type, which getTagName maps to the ANCHOR tag.
		super(6);
	}

	/**
	 * Sets the address that the anchor links to.
	 */
	public void setHref(String href) {
		m_href = href;
	}

	/**
	 * Returns the address that the anchor links to.
	 */
	public String getHref() {
		return m_href;
	}

	/**
	 * Set a value for this object's attribute.
	 */
	public boolean handleAttribute(int type, String value) {
		// Type 42 is the href attribute. All other types go to the superclass.
		if (type == 42) {
			setHref(value);
			return true;
		}
		return super.handleAttribute(type, value);
	}

	/**
	 * Returns the value of the attribute with the given type.
	 * @see com.ibm.aui.shared.CmTextElement#getAttribute
	 */
	public String getAttribute(int type) {
		if (type == 42)
			return getHref();
		return super.getAttribute(type);
	}

	/**
	 * Writes the attributes portion of this element's start tag in XML to the output stream.
	 * @exception IOException If an error occurs writing to the XML output stream.
	 */
	public void writeAttributes(Writer output) throws IOException {
		// The superclass's attributes are written first, and href follows them in the start tag.
		super.writeAttributes(output);

		// The href attribute (type 42) is written only when it is set.
		if (getHref() != null)
			writeStringAttribute(output, 42, getHref());
	}

	/**
	 * Returns this anchor in HTML form: its text inside an <code>a</code> element.
	 */
	public String toHTML() {
		return "<a href=\"" + getHref() + "\">" + super.toHTML() + "</a>";
	}
}
