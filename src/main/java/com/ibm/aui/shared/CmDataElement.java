package com.ibm.aui.shared;

import com.ibm.aui.DataException;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

/**
 * This class represents an element of a Common Model tree that holds data:
 * a plain text value, the user and the resource bundle that its text is
 * localized for, and its attributes.
 */
public class CmDataElement extends CmElement {

	static final long serialVersionUID = 1L;

	/** The user whose locale is used to look up localized text. */
	protected CmUser user;

	/** The name of the resource bundle that localized text is looked up in. */
	protected String m_resourceName;

	/** The plain text value of this element. */
	protected String m_text;

	/**
	 * Creates a data element of the given type.
	 * @param type the numeric type of the element.
	 */
	public CmDataElement(int type) {
		super(type);
	}

	/**
	 * Indicates whether or not this element can contain children of the
	 * specified type.  A plain data element contains none.
	 */
	public static boolean canContainType(int type) {
		return false;
	}

	/**
	 * Indicates whether or not this element can contain children of the
	 * specified type.
	 * @see #canContainType
	 */
	public boolean canContain(int type) {
		// canContainType is static and is not dispatched on the runtime class, so each subclass
		// repeats this override to reach its own version.
		return canContainType(type);
	}

	/**
	 * Adds a CmElement as a child of this element.  A data element child that
	 * has no user or resource name of its own takes this element's, so a tree
	 * is built from the top down.
	 *
	 * @param el    The CmElement to be added.
	 * @exception com.ibm.aui.DataException if this element cannot contain the type of <code>el</code>.
	 */
	public void addElement(CmElement el) throws DataException {
		// The superclass checks the type first, so a rejected child throws before it inherits
		// anything.
		super.addElement(el);

		if (el instanceof CmDataElement) {
			CmDataElement child = (CmDataElement) el;
			// Only missing values are filled in, so a child keeps its own user and bundle. Only el
			// itself is reached: its own children got their values when they were added to it.
			if (child.user == null)
				child.user = user;
			if (child.m_resourceName == null)
				child.m_resourceName = m_resourceName;
		}
	}

	/**
	 * Sets the plain text value of this element.
	 * @param text    The text to be set for the element.
	 */
	public void setText(String text) {
		m_text = text;
	}

	/**
	 * Returns the plain text value of this element, or an empty string when it has none.
	 */
	public String getText() {
		return m_text == null ? "" : m_text;
	}

	/**
	 * Set a value for this object's attribute.
	 * @return true if the attribute belongs to this element; a plain data element has none.
	 */
	public boolean handleAttribute(int type, String value) {
		return false;
	}

	/**
	 * Returns the value of the attribute with the given type.
	 * @return <code>null</code>, since a plain data element has no attributes.
	 */
	public String getAttribute(int type) {
		return null;
	}

	/**
	 * Writes the attributes portion of this element's start tag in XML to the output stream.
	 * A plain data element has no attributes.
	 * @param output The <code>Writer</code> representing the XML output stream.
	 * @exception IOException If an error occurs writing to the XML output stream.
	 */
	public void writeAttributes(Writer output) throws IOException {
	}

	/**
	 * Writes one attribute as <code> name="value"</code>, with the value escaped for XML.
	 * @param output The <code>Writer</code> representing the XML output stream.
	 * @param type   The numeric type of the attribute, which gives its name.
	 * @param value  The value of the attribute.
	 * @exception IOException If an error occurs writing to the XML output stream.
	 */
	public void writeStringAttribute(Writer output, int type, String value) throws IOException {
		String name;
		switch(type) {
			// nlsrc
			case 41:
				name = "nlsrc";
				break;
			// href
			case 42:
				name = "href";
				break;

			default:
				// Only types 41 and 42 have names here, and any other type throws rather than
				// writing a nameless attribute.
				throw new IllegalArgumentException("Unknown attribute type " + type);
		}

		// The ampersand is replaced first, so the entities added after it are not escaped twice. A
		// null value throws NullPointerException.
		String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
		output.write(" " + name + "=\"" + escaped + "\"");
	}

	/**
	 * Returns the nearest data group above this element, or <code>null</code> when there is none.
	 */
	public CmDataGroup getOwningDataGroup() {
		CmElement el = m_parent;
		// The walk climbs past ancestors that are not groups. The cast cannot fail, because the
		// loop stops only at a group or at null.
		while (el != null && !(el instanceof CmDataGroup))
			el = el.m_parent;
		return (CmDataGroup) el;
	}

	/**
	 * Writes the XML representation of
	 * this element and its descendents out via the given writer.
	 * The text is written in CDATA, and each child on a line of its own.
	 * @param output the <code>Writer</code> to which output is to be written.
	 * @param indent the amount by which to indent this subtree.
	 * @exception IOException if an error occurs writing to the output stream.
	 */
	public void toXML(Writer output, String indent) throws IOException {
		// The platform line separator is used, so the output differs between systems.
		final String SEP = System.getProperty("line.separator");

		output.write(indent + "<" + getTagName());
		writeAttributes(output);

		String text = getText();
		// An element with no text and no children is written as an empty tag.
		if (text.length() == 0 && !hasChildren()) {
			output.write("/>" + SEP);
			return;
		}

		output.write(">");
		if (text.length() > 0)
			output.write("<![CDATA[" + text + "]]>");

		if (hasChildren()) {
			output.write(SEP);
			// Each child is cast to CmDataElement, so a plain CmElement child would throw
			// ClassCastException here.
			for (Enumeration e = elements(); e.hasMoreElements(); ) {
				((CmDataElement) e.nextElement()).toXML(output, indent + "    ");
			}
			// The closing tag is indented only when children have put it on a line of its own.
			output.write(indent);
		}
		output.write("</" + getTagName() + ">" + SEP);
	}
}
