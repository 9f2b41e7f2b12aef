package com.ibm.aui.shared;

/**
 * This class represents a data group: the top of a tree of Common Model
 * elements, which holds what their text is localized with.  The resource
 * bundle name and the user are handed on to the elements added beneath it.
 */
public class CmDataGroup extends CmDataElement {

	static final long serialVersionUID = 1L;

	/** Are short captions to be looked up in place of full ones? */
	protected boolean m_useShortCaption = false;

	/**
	 * Creates a data group (type 11) whose elements are localized from the given bundle for the given user.
	 * @param resourceName the name of the resource bundle that nlsrc keys are looked up in.
	 * @param user the user whose locale is used, or <code>null</code> for the default locale.
	 */
	public CmDataGroup(String resourceName, CmUser user) {
		// 11 is the data group type, which getTagName maps to the DATA-GROUP tag.
		super(11);
		m_resourceName = resourceName;
		// The user is set on the group itself, and children take it when they are added.
		this.user = user;
	}

	/**
	 * Indicates whether or not this element can contain children of the
	 * specified type.  A data group may contain any element.
	 */
	public static boolean canContainType(int type) {
		return true;
	}

	/**
	 * Indicates whether or not this element can contain children of the
	 * specified type.
	 * @see #canContainType
	 */
	public boolean canContain(int type) {
		// This repeats the override so that this class's static canContainType is the one called.
		return canContainType(type);
	}

	/**
	 * Returns whether the elements of this group take short captions.
	 */
	public boolean useShortCaption() {
		return m_useShortCaption;
	}

	/**
	 * Sets whether the elements of this group take short captions.
	 */
	public void setUseShortCaption(boolean shortCaption) {
		m_useShortCaption = shortCaption;
	}

	/**
	 * Returns the class loader that resource bundles are loaded through:
	 * the one that loaded this group.
	 */
	public ClassLoader getClassLoader() {
		// getClass gives the runtime class, so a subclass's own loader is the one used.
		return getClass().getClassLoader();
	}
}
