package com.ibm.aui.shared;

import com.ibm.aui.DataException;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * This class represents a basic Text element in a Common Model tree.
 * Text is allowed in AUIML elements when PCDATA is allowed.
 */
public class CmTextElement extends CmDataElement implements Serializable {

	private static String getCopyright() {
		return "(C)Copyright Sample Vendor 2000, 2004";
	}


	static final long serialVersionUID = 4301636603124492666L;

	/** Holds resource properties filename and location */
	protected String nlsrc = null;

	/**
     * Holds text looked up from a resource based on the nlsrc.  This field is only initialized
	 * if the resource is looked up.  If an explicit call to setText() has been
	 * made, this field will remain null.
	 */
	protected String m_localizedText;

	/** Has setText() been called? */
	protected boolean m_setTextHasBeenCalled = false;

	/**
	 * In order to handle mnemonics gracefully, all of the CDATA characters
	 * encountered within this element are stored in a Vector that has one
	 * more element than this element's children.  It takes the general form:
	 *
	 * Content : (#PCDATA, (META-TEXT)*,
	 *                        ((IMG | ANCHOR), #PCDATA, (META-TEXT)*)* )
	 */
	protected Vector m_strings;

    /**
	 * Creates a text element of the given type.
	 */
	public CmTextElement(int type) {
		super(type);
		// Seed one empty buffer so m_strings always holds one more entry than there are children.
		// privateAppendText writes into the last buffer and needs one to exist.
		m_strings = new Vector(5);
		m_strings.addElement(new StringBuffer(0));
	}

	/**
	 * Indicates whether or not this element can contain children of the
	 * specified type.  The following elements can be children of this element:
	 *  <ul>
	 *  <li>anchors (type 6)</li>
	 *  <li>mnemonic accelerators (type 7)</li>
	 *  <li>paragraphs (type 8)</li>
	 *  </ul>
	 * @see com.ibm.aui.shared.CmDataElement#canContainType
	 */
	public static boolean canContainType(int type) {
		boolean result = false;

		switch(type) {
			case 6:
			case 7:
			case 8:
				result = true;
				break;

			default:
				break;
		}
		return result;
	}

	/**
	 * Indicates whether or not this element can contain children of the
	 * specified type.
	 * @see #canContainType
	 */
	public boolean canContain(int type) {
		return canContainType(type);
	}

	/**
	 * Writes the attributes portion of this element's start tag in XML to the output stream.
	 * @param output The <code>Writer</code> representing the XML output stream.
	 * @exception IOException If an error occurs writing to the XML output stream.
	 * @see com.ibm.aui.shared.CmDataElement#writeAttributes
	 */
	public void writeAttributes(Writer output) throws IOException {
		super.writeAttributes(output);

		// The nlsrc attribute (type 41) is written only when it is set.
		if (getNlSrc() != null)
			writeStringAttribute(output, 41, getNlSrc());
	}

	/**
	 * Sets the value of the nlsrc property to the string specified as 'src'.
	 * @see com.ibm.aui.shared.CmTextElement#getNlSrc
	 */
	public void setNlSrc(String src)	{
		nlsrc = src;
		// Text looked up for the earlier source is dropped with its buffers and accelerators, so the
		// next getText, toHTML or toXML looks the resource up again into empty buffers, unless
		// setText has been called.
		if (m_localizedText != null) {
			for (Enumeration e = elements(); e.hasMoreElements(); )	{
				((CmElement) e.nextElement()).destroy();
			}
			m_children = null;
			m_strings = new Vector(5);
			m_strings.addElement(new StringBuffer(0));
		}
		m_localizedText = null;
	}

	/**
	 * Returns the value of the nlsrc property.
	 * @see com.ibm.aui.shared.CmTextElement#setNlSrc
	 */
	public String getNlSrc() {
		return nlsrc;
	}

	/** 
	 * Set a value for this object's attribute.
	 */
	public boolean handleAttribute(int type, String value) {
		switch(type) {
	        // Type 41 is the nlsrc attribute. All other types go to the superclass.
	        case 41 :
                setNlSrc(value);
                return true;
           
			default:
				break;
		}
		return super.handleAttribute(type, value);
	}

	/** Returns the value of the attributre with the given type.
	 * @param type the numeric type of the attribute whose value is to be returned.
	 * @return the value of the attribute or <code>null</code> if the attribute specified
	 * is not valid for this element.
	 * @see com.ibm.aui.shared.CmDataElement#getAttribute
	 */
	public String getAttribute(int type) {
		String value = null;

		switch(type) {
			case 41:
				value = getNlSrc();
				break;

			default:
				value = super.getAttribute(type);
				break;
		}
		return value;
	}

	/**
	 * This method appends a String to the current text of this element.
	 * @param ch      The character array containing the text.
	 * @param index   Position within the array wherein the text begins.
	 * @param len     The length of the text to be appended.
	 * @see #processMnemonics
	 */
	public void appendText(char[] ch, int index, int len) {
		String s = new String(ch, index, len);

		// Whitespace-only chunks, such as indentation between tags, add nothing.
		if (s.trim().length() == 0)
			return;

		// Runs of whitespace at each end collapse to one space, so "  Save\n" is stored as " Save
		// ".
		String leading = "";
		if (Character.isWhitespace(s.charAt(0)))
			leading = " ";

		String trailing = "";
		if (Character.isWhitespace(s.charAt(s.length()-1)))
			trailing = " ";

		processMnemonics(leading + s.trim() + trailing);
	}

	/**
	 * Adds a CmElement as a child of this CmElement.
	 *
	 * @param el    The CmElement to be added.
	 * @exception com.ibm.aui.DataException
	 * @see com.ibm.aui.shared.CmDataGroup#addElement(com.ibm.aui.shared.CmDataElement, com.ibm.aui.shared.CmDataElement)
	 */
	public void addElement(CmElement el) throws DataException	{
		// The superclass is called first. If it throws, no buffer is pushed and the count
		// invariant still holds. The new buffer receives all text that follows this child.
		super.addElement(el);

		// Push back in a non-trimmed string.
		m_strings.addElement(new StringBuffer(0));
	}

	/**
	 * Sets the text of this element, replacing its current text and
	 * destroying its children.  A <code>null</code> text is ignored.
	 * @param text    The text to be set for the element.
	 */
	public void setText(String text) {
		if (text != null) {
			// Once set, nlsrc is never resolved for this element, even if setNlSrc is called
			// later.
			m_setTextHasBeenCalled = true;
			m_localizedText = null;
			// m_strings is null after destroy().
			if (m_strings == null)
				m_strings = new Vector(5);
			m_strings.clear();
			m_strings.addElement(new StringBuffer(0));

			// Children must be destroyed and removed before processMnemonics, which adds fresh
			// accelerator children for the new text.
			for (Enumeration e = elements(); e.hasMoreElements(); )	{
				((CmElement) e.nextElement()).destroy();
			}
			if (m_children != null)	{
				m_children.clear();
			}

			processMnemonics(text);
		}
	}

    /*
     * Used by getText(), toHTML() and toXML() to resolve nlsrc into literal strings.
	 * This method should NOT be called if setText() has been called.
     */
    private void resolveExternalReferences() {
        //If this is the first time that the localizedText has been looked up, 
        //store it such that subsequent calls to getText() will not have 
        //to look it up again. Note that if text was set by a call to setText(),
        //ignore nlsrc.
        if ( m_localizedText == null && !m_setTextHasBeenCalled) {
			
			// With no user the lookup gets a null locale.
			Locale l = user != null ? user.getLocale() : null;
			if(getOwningDataGroup().useShortCaption()) {
				m_localizedText = CmResourceSupplier.getShortTextResource(m_resourceName, l, nlsrc, getOwningDataGroup().getClassLoader());
			}
			else {
				m_localizedText = CmResourceSupplier.getTextResource(m_resourceName, l, nlsrc, getOwningDataGroup().getClassLoader());
			}
			

            //Create our m_strings vector and populate it, this is analagous to the code in appendText()
            if ( m_strings == null ) { 
				m_strings = new Vector(5);
                m_strings.addElement(new StringBuffer(0));
			}
			// The localized text is appended to the existing buffers and goes through the same
			// mnemonic parsing as parsed text.
			processMnemonics(m_localizedText);
        }	
    }
    
	/**
	 * Returns the text associated with this CmElement.  The
	 * text returned is the raw value of the data element.
	 *
	 * @return the value (text) of the data element.
	 */
	public String getText()	{
        if (nlsrc != null){
            resolveExternalReferences();   
        }
		int strSize = 0;
		// Precondition:  m_strings.size() - 1 == m_children.size()
		StringBuffer text;

		if (m_strings == null) {
			text = new StringBuffer();
		} else {
			strSize = m_strings.size();
			if (strSize == 0) {
				text = new StringBuffer();
			} else {
				text = new StringBuffer(m_strings.elementAt(0).toString());
			}
		}
		int childCount = 0;
		if (m_children != null)
			childCount = m_children.size();
		for (int i=0; i < childCount; i++)	{
			CmDataElement el = (CmDataElement) m_children.elementAt(i);
			text.append(el.getText());
			// Guards against a buffer list shorter than the child list.
			if (i+1 < strSize)	{
				String extra = "";
				// anchors and paragraphs
				if (el.getType() == 6 ||
					el.getType() == 8 ) {
					// A space separates text following an anchor or paragraph from that child's
					// own text.
					extra = " ";
				}
				// i + 1 is within the bounds of the m_strings vector.
				text.append(extra + m_strings.elementAt(i + 1).toString());
			}
		}
		// Trimmed so the edge spaces kept by appendText do not show.
		return text.toString().trim();
	}

	/**
	 * Returns true if this element has either text defined, or a non-zero
	 * number of children.
	 */
	public boolean hasText() {
		if ( hasChildren() )
			return true;
		if ( m_strings == null )
			return false;
		// More than one buffer means a child was added at some point.
		if ( m_strings.size() > 1 )
			return true;

		StringBuffer buf =  (StringBuffer) m_strings.elementAt(0);
		return buf.length() > 0;
	}

	/**
	 * Returns a Vector containing StringBuffers that are used as the
	 * internal representation of the text surrounding the mnemonics and other
	 * child elements of this element.  The Vector returned will have one more
	 * element than the m_children field.
	 * @return A vector of StringBuffers.
	 */
	public Vector getStrings() {
		return m_strings;
	}

	/**
	 * Returns the mnemonic for the data element.
	 *
	 * @return the mnemonic encoded in this data element for the user's language.
	 */
	public char getMnemonic() {
		// Returns character 0 when no accelerator child has text.
		char mnem = 0;
		Enumeration en = elements();
		while (en.hasMoreElements())	{
			CmDataElement child = (CmDataElement) en.nextElement();
			// accelerator elements only
			if (!child.isOfType(7))
				continue;

			String text = child.getText();
			if (text.length() > 0)	{
				mnem = text.charAt(0);
				break;
			}

		}
		return mnem;
	}


	/**
	 * Returns this subtree in HTML form.
	 * @return the String form of this subtree.
	 */
	public String toHTML() {
		StringBuffer htmlStream = new StringBuffer();
        if (nlsrc != null){
            resolveExternalReferences();   
        }

		// paragraph
		if (isOfType(8))
			htmlStream.append("<p>");

		String text = null;
		if (m_strings != null && m_strings.elementAt(0) != null ) {
			text = m_strings.elementAt(0).toString();
		}
		if (text != null) {
			if (text.trim().length() > 0)
				htmlStream.append(text);
		}

		int strSize = 0;
		if (m_strings != null) {
			strSize = m_strings.size();
		}

		int childCount = 0;
		if (m_children != null)
			childCount = m_children.size();

		for (int i=0; i < childCount; i++)	{
			CmDataElement el = (CmDataElement) m_children.elementAt(i);
			if (el.isOfType(8)) {
				htmlStream.append(((CmTextElement) el).toHTML());
			} else if (el.isOfType(6)) {
				htmlStream.append(((CmAnchorElement) el).toHTML());
			} else {
				// Other children, such as accelerators, contribute their plain text, so a mnemonic
				// reappears as its character without the '%'.
				htmlStream.append(el.getText());
			}
			// Whitespace-only segments are left out of the HTML.
			if (strSize > i + 1)	{
				text = m_strings.elementAt(i + 1).toString();
				if (text != null) {
					if (text.trim().length() > 0)
						htmlStream.append(text);
				}
			}
		}

		if (isOfType(8))
			htmlStream.append("</p>");

		return htmlStream.toString();
	}

	/**
	 * Writes the XML representation of
	 * this element and its descendents out via the given writer.
	 * The line separator string (obtained by a call to
	 * <code>System.getProperty("line.separator")</code>)
	 * is used to terminate lines.
	 * @param output the <code>Writer</code> to which output is to be written.
	 * @param indent the amount by which to indent this subtree.
	 * @exception IOException if an error occurs writing to the output stream.
	 */
	public void toXML(Writer output, String indent) throws IOException {
		// CDATA indentation rules
		//
		// 1. Indentation is always left to right as the depth of the tree increases.
		// 2. CDATA strings should be indented one more level than the element which contains them.
		// 3. A new line is started after the META-TEXT start tag, pushing following CDATA to the next line.
		
		final String SEP = System.getProperty("line.separator");

		// Print out starting bracket
		output.write(indent + "<" + getTagName());

		// Print out attributes
		writeAttributes(output);

        // Resolve before hasText so that text coming only from nlsrc counts as content.
        if (nlsrc != null){
            resolveExternalReferences();   
        }
		// An element with no text and no children is written as an empty tag.
		if ( !hasText() ) {
			output.write("/>" + SEP);
			return;
		}

		// End the start tag and write the content
		boolean newline = false;
		output.write(">");
		if (getTagName().equals("META-TEXT")) {
			output.write(SEP);
			newline = true;
		}

		String text = m_strings.elementAt(0).toString();
		if (text != null) {
			if (text.trim().length() > 0) {
				if (newline)	{
					output.write(indent + "    " + "<![CDATA[" +  text + "]]>");
					newline = false;
				}	else {
					output.write("<![CDATA[" +  text + "]]>");
				}
			}
		}

		int strCount = m_strings.size();
		int childCount = 0;
		if (m_children != null)
			childCount = m_children.size();

		for (int i=0; i < childCount; i++)	{
			CmDataElement el = (CmDataElement) m_children.elementAt(i);
			// if the paragraph starts on a new line then
			// add a line separator and indent
			if(el.getTagName().equals("P") && !newline) {
				output.write(SEP);
				el.toXML(output, indent + "    ");
				newline = false;
			}
			else {
				if (newline)	{
					output.write(indent + "    ");
					newline = false;
					el.toXML(output, "");
				} else {
					el.toXML(output, "");
				}
			}

			if (i+1 < strCount)	{
				text = m_strings.elementAt(i+1).toString();
				if (text != null) {
					if (text.trim().length() > 0)	{
						String extra = "";
						// anchors and paragraphs
						if (el.getType() == 6 ||
							el.getType() == 8 ) {
							extra = " ";
						}

						// Segments after the first are trimmed. Text after an anchor or paragraph
						// is preceded by a space so the words do not run together.
						output.write( extra + "<![CDATA[" +  text.trim() + "]]>" );
					}
				}
			}
		}

		// Print out closing tag
		//Paragraphs do not get an indent or separator due to whitespace concerns.
		if(getTagName().equals("P")) {
			// Paragraphs close inline so no whitespace is added to their content.
			output.write("</" + getTagName() + ">");
		}
		else {
			output.write(SEP + indent + "</" + getTagName() + ">" + SEP);
		}
	}

	/**
	 * Destroys this CmElement and its descendents.
	 * This method removes this CmElement and all of its descendents from the aui tree.
     * Inheriting classes should override this method to remove references to
     * their own members before calling super.destroy().
	 *
	 * @see com.ibm.aui.shared.CmElement#destroy
	 */
	public void destroy() {
		super.destroy();
		nlsrc = null;
		// Afterwards m_strings is null; getText, toHTML and hasText check for that.
		if (m_strings != null) {
			m_strings.clear();
			m_strings = null;
		}
	}

	/** 
	 * Creates and returns a deep copy(i.e clone) of this CmTextElement and its descendents.
     * Inheriting classes should override this method, clone their own members, call super.clone
     * to get a copy the clone(), then assign their own members to the new object. Do not simply
     * call the super.clone() method.
	 */
	public Object clone() throws CloneNotSupportedException {
        CmTextElement el = (CmTextElement)super.clone();
		// super.clone() has copied nlsrc and m_localizedText; only the buffers need a deep copy.

		// Is there any text to copy?
		if (m_strings == null) {
			return el;
		}

		// Deep copy the vector
		el.m_strings = new Vector(m_strings.size());
        Enumeration strings = m_strings.elements();
        while (strings.hasMoreElements())	{
            StringBuffer sb = (StringBuffer) strings.nextElement();
			StringBuffer newSB = new StringBuffer( sb.toString() );
            el.m_strings.addElement(newSB);
        }

		return el;
	}

	/**
	 * This method indentifies mnemonics in the text passed, and removes
	 * them.  A mnemonic is identified by a leading '%'; a doubled '%%'
	 * stands for a literal '%'.
	 *
	 * @param text    The text which contains mnemonics.
	 * @see #appendText
	 */
	private void processMnemonics(String text) {
		// For "Save %As" this stores "Save ", adds an accelerator child holding "A", then stores
		// "s". For "100%%" it stores "100%". A lone '%' at the very end is dropped.
		char[] chars = text.toCharArray();

		int offset = text.indexOf('%');
		if (offset == -1) {
			privateAppendText(chars, 0, chars.length);
			return;
		}

		int start = 0;
		int end = chars.length;

		while (offset != -1)	{
			// Store up to the found mnemonic
			privateAppendText(chars, start, offset - start);

			// Is the final character of this string a '%'?
			if (offset + 1 == end)
				return;

			// Is it a doubled '%%'?
			if (chars[offset + 1] == '%') {
				char[] array = { '%' };
				privateAppendText(array, 0, 1);
			}	else {
				CmDataElement el = new CmDataElement(7);
				el.setText(String.valueOf(chars[offset+1]));
				try {
					// This goes through the overriding addElement, which opens a new buffer, so
					// the characters after the mnemonic land after the accelerator child. A
					// rejected child is ignored, and its character is left out of the text.
					addElement(el);
				} catch (DataException e) {
				}
			}

			// Advance the start pointer
			start = offset+2;
			// A "%X" pair closed the string, so no text remains to append.
			if (start == end)
				break;

			// Search again
			offset = text.indexOf('%', start);
		}

		if (start < end)
			privateAppendText(chars, start, end - start);
	}

	private void privateAppendText(char[] text, int index, int len) {
		// Text always goes into the last buffer, that is, after the most recent child.
		StringBuffer sb = (StringBuffer) m_strings.lastElement();
		sb.append(text, index, len);
	}
}
