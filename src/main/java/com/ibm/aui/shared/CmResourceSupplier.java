package com.ibm.aui.shared;

import com.ibm.ui.util.UtTrace;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class looks up localized text in resource bundles.
 */
public class CmResourceSupplier {

	/**
	 * Returns the string stored under the given key in a resource bundle.
	 * A missing bundle or key is logged as a warning, and the key is returned.
	 * @param resourceName the name of the resource bundle.
	 * @param locale the locale, or <code>null</code> for the default locale.
	 * @param key the key of the string.
	 * @param loader the class loader that the bundle is loaded through.
	 */
	public static String getTextResource(String resourceName, Locale locale, String key, ClassLoader loader) {
		try {
			// A missing bundle and a missing key both throw MissingResourceException, and both end
			// up in the catch.
			return getBundle(resourceName, locale, loader).getString(key);
		} catch (MissingResourceException e) {
			UtTrace.logWarning("Resource " + key + " not found in " + resourceName, e);
			// Returning the key still gives the caller something to show: the missing key nosuch
			// comes back as nosuch.
			return key;
		}
	}

	/**
	 * Returns the short form of a string, stored under the key followed by ".short",
	 * or the full string when there is no short form.
	 * @see #getTextResource
	 */
	public static String getShortTextResource(String resourceName, Locale locale, String key, ClassLoader loader) {
		try {
			return getBundle(resourceName, locale, loader).getString(key + ".short");
		} catch (MissingResourceException e) {
			// A missing short key is not logged. The full lookup logs a warning only if it fails
			// too.
			return getTextResource(resourceName, locale, key, loader);
		}
	}

	private static ResourceBundle getBundle(String resourceName, Locale locale, ClassLoader loader) {
		// ResourceBundle.getBundle rejects a null locale, so null becomes the default locale at
		// the time of the call.
		return ResourceBundle.getBundle(resourceName, locale != null ? locale : Locale.getDefault(), loader);
	}
}
