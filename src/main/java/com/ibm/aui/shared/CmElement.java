package com.ibm.aui.shared;

import com.ibm.aui.DataException;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is the base node of a Common Model tree: it has a numeric type,
 * a parent and an ordered list of children.
 */
public class CmElement implements Serializable, Cloneable {

	static final long serialVersionUID = 1L;

	/** The numeric type of this element, such as 6 for an anchor. */
	protected int m_type;

	/** The element that holds this one, or <code>null</code> at the top of the tree. */
	protected CmElement m_parent;

	/** The children of this element in document order; <code>null</code> until one is added. */
	protected Vector m_children;

	/**
	 * Creates an element of the given type.
	 * @param type the numeric type of the element.
	 */
	public CmElement(int type) {
		m_type = type;
	}

	/**
	 * Returns the numeric type of this element.
	 */
	public int getType() {
		return m_type;
	}

	/**
	 * Indicates whether this element is of the given type.
	 * @param type the numeric type to compare with.
	 */
	public boolean isOfType(int type) {
		return m_type == type;
	}

	/**
	 * Returns the XML tag name for this element's type, or <code>null</code> for an unknown type.
	 */
	public String getTagName() {
		switch(m_type) {
			// anchor
			case 6:
				return "ANCHOR";
			// mnemonic accelerator
			case 7:
				return "MNEMONIC";
			// paragraph
			case 8:
				return "P";
			// meta text
			case 9:
				return "META-TEXT";
			// caption
			case 10:
				return "CAPTION";
			// data group
			case 11:
				return "DATA-GROUP";

			default:
				return null;
		}
	}

	/**
	 * Indicates whether or not this element can contain children of the
	 * specified type.  A plain element contains none.
	 */
	public boolean canContain(int type) {
		return false;
	}

	/**
	 * Adds a CmElement as the last child of this CmElement.
	 *
	 * @param el    The CmElement to be added.
	 * @exception com.ibm.aui.DataException if this element cannot contain the type of <code>el</code>.
	 */
	public void addElement(CmElement el) throws DataException {
		// The check runs before the list is created, so a rejected add leaves this element
		// unchanged.
		if (!canContain(el.getType()))
			throw new DataException("An element of type " + el.getType() + " may not be added to an element of type " + m_type);

		// The list is created on the first add, with room for five children, and it grows as
		// needed.
		if (m_children == null)
			m_children = new Vector(5);
		m_children.addElement(el);
		// Only m_parent moves here. A previous parent still keeps the element in its own list.
		el.m_parent = this;
	}

	/**
	 * Returns an enumeration of this element's children.
	 */
	public Enumeration elements() {
		// Returning an empty enumeration spares callers a null check.
		if (m_children == null)
			return Collections.emptyEnumeration();
		return m_children.elements();
	}

	/**
	 * Returns true if this element has at least one child.
	 */
	public boolean hasChildren() {
		return m_children != null && m_children.size() > 0;
	}

	/**
	 * Destroys this CmElement and its descendents, dropping the references
	 * that tie them into the tree.
	 */
	public void destroy() {
		// Children are destroyed first, while the list still exists to enumerate them.
		for (Enumeration e = elements(); e.hasMoreElements(); ) {
			((CmElement) e.nextElement()).destroy();
		}
		m_children = null;
		m_parent = null;
	}

	/**
	 * Creates and returns a deep copy of this CmElement and its descendents.
	 * The copy has the same parent, but is not one of the parent's children.
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so until it is replaced below, the copy shares the
		// children list and the parent.
		CmElement el = (CmElement) super.clone();
		// With no children, the shallow copy is already complete.
		if (m_children == null)
			return el;

		el.m_children = new Vector(m_children.size());
		for (Enumeration e = elements(); e.hasMoreElements(); ) {
			CmElement child = (CmElement) ((CmElement) e.nextElement()).clone();
			// Each cloned child points to the copy, not to the original.
			child.m_parent = el;
			el.m_children.addElement(child);
		}
		return el;
	}
}
