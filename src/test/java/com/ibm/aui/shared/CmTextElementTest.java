/*
 * Tests for text elements and anchors that build them the way a builder or parser would: text set
 * with % mnemonic markers, attributes set by numeric type, character ranges appended, and children
 * added. They then read back the text, the mnemonic, the HTML and the XML. Localized cases look up
 * nlsrc keys in the TestText bundle through a data group with a French user. Two tests change
 * state shared by the whole JVM, the UtTrace output stream and the default locale, and put each
 * back in a finally block.
 */
package com.ibm.aui.shared;

import static org.junit.Assert.*;

import com.ibm.aui.DataException;
import com.ibm.ui.util.UtTrace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Locale;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class CmTextElementTest {

	private static final String BUNDLE = "com.ibm.aui.shared.TestText";

	/** A caption (type 10) with the given nlsrc added to the given data group. */
	private static CmTextElement caption(CmDataGroup group, String nlsrc) throws DataException {
		// The caption is added to the group before its nlsrc is set, because
		// CmDataElement.addElement copies the group's user and bundle name into a child that has
		// none of its own.
		CmTextElement caption = new CmTextElement(10);
		group.addElement(caption);
		caption.setNlSrc(nlsrc);
		return caption;
	}

	/** A paragraph holding "See ", an anchor to http://x?a&b with the text "the %docs", then " now". */
	private static CmTextElement paragraph() throws DataException {
		CmTextElement p = new CmTextElement(8);
		p.setText("See ");
		CmAnchorElement anchor = new CmAnchorElement();
		// Type 42 is href; the & in the value tests XML escaping in writeStringAttribute and the
		// parser turning it back.
		anchor.handleAttribute(42, "http://x?a&b");
		anchor.setText("the %docs");
		p.addElement(anchor);
		// The offset 0 and length 4 cover all of " now", so it becomes the text after the anchor.
		p.appendText(" now".toCharArray(), 0, 4);
		return p;
	}

	/** Writes the object out with Java serialization and reads it back. */
	private static Object roundTrip(Object o) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(o);
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void mnemonics() {
		// The % before A marks the mnemonic and is dropped from the text; the mnemonic also shows
		// up as the first child, of type 7 (MNEMONIC).
		CmTextElement el = new CmTextElement(10);
		el.setText("Save %As");
		assertEquals("Save As", el.getText());
		assertEquals('A', el.getMnemonic());
		assertTrue(((CmElement) el.elements().nextElement()).isOfType(7));

		// A doubled %% gives a literal %, and a trailing % with no letter after it gives mnemonic
		// 0 and no mnemonic child.
		el.setText("100%% done%");
		assertEquals("100% done", el.getText());
		assertEquals(0, el.getMnemonic());
		assertFalse(el.hasChildren());
		el.setText(null);
		assertEquals("100% done", el.getText());
	}

	@Test
	public void buildingAsAParserDoes() throws Exception {
		CmTextElement el = new CmTextElement(10);
		assertTrue(el.handleAttribute(41, "save"));
		assertEquals("save", el.getAttribute(41));
		el.setNlSrc(null);

		// The first range is "\n   " and the second, offset 2 and length 8, is "  Press\n";
		// together they are expected to collapse into " Press ".
		el.appendText("\n   ".toCharArray(), 0, 4);
		el.appendText("xx  Press\n".toCharArray(), 2, 8);
		CmAnchorElement anchor = new CmAnchorElement();
		anchor.setText("here");
		el.addElement(anchor);
		el.appendText("to %go\n".toCharArray(), 0, 7);
		CmTextElement p = new CmTextElement(8);
		p.setText("More");
		el.addElement(p);
		assertEquals(" Press ", el.getStrings().elementAt(0).toString());
		assertEquals("Press here to go More", el.getText());
		assertEquals('g', el.getMnemonic());
		// The anchor, the mnemonic from "%go" and the paragraph make three children, and there is
		// one more string than there are children.
		assertEquals(4, el.getStrings().size());

		// A CmDataElement of type 10 is refused under a caption, and the asserts after the catch
		// check that the failed add left the text and strings as they were.
		try {
			el.addElement(new CmDataElement(10));
			fail("a caption may not hold a caption");
		} catch (DataException e) {
		}
		assertEquals("Press here to go More", el.getText());
		assertEquals(4, el.getStrings().size());
	}

	@Test
	public void localizedText() throws Exception {
		CmDataGroup group = new CmDataGroup(BUNDLE, new CmUser(Locale.FRENCH));
		CmTextElement save = caption(group, "save");
		assertEquals("Enregistrer sous", save.getText());
		// In the French bundle the "save" value carries a mnemonic marker that gives 's', while
		// "open" has none, so its mnemonic is 0.
		assertEquals('s', save.getMnemonic());
		save.setNlSrc("open");
		assertEquals("Ouvrir", save.getText());
		assertEquals(0, save.getMnemonic());

		// Plain text set after an nlsrc takes its place.
		save.setText("Plain");
		assertEquals("Plain", save.getText());

		// A group with a null user falls back to Locale.getDefault() in CmResourceSupplier, so the
		// default is set to French here and restored afterwards.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.FRENCH);
		try {
			assertEquals("Ouvrir", caption(new CmDataGroup(BUNDLE, null), "open").getText());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void shortCaptionsFallBackToTheFullText() throws Exception {
		CmDataGroup group = new CmDataGroup(BUNDLE, new CmUser(Locale.FRENCH));
		group.setUseShortCaption(true);
		// With short captions on, "save.short" is found and gives "Enreg."; "open" has no short
		// key, so getShortTextResource falls back to the full text.
		CmTextElement save = caption(group, "save");
		assertEquals("Enreg.", save.getText());
		assertEquals('E', save.getMnemonic());
		assertEquals("Ouvrir", caption(group, "open").getText());
	}

	@Test
	public void missingKeyGivesTheKeyAndAWarning() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// CmResourceSupplier logs the missing key as a warning through UtTrace, so the log goes to
		// a buffer here; passing null sets it back to System.out.
		UtTrace.setOutputStream(log);
		try {
			CmDataGroup group = new CmDataGroup(BUNDLE, new CmUser(Locale.FRENCH));
			assertEquals("nosuch", caption(group, "nosuch").getText());
		} finally {
			UtTrace.setOutputStream(null);
		}
		assertTrue(log.toString().contains("[Warning]"));
		assertTrue(log.toString().contains("nosuch"));
	}

	@Test
	public void html() throws Exception {
		CmTextElement el = new CmTextElement(10);
		// The mnemonic marker at the start is dropped, and the paragraph child becomes a p element
		// holding an a element.
		el.setText("%Read: ");
		el.addElement(paragraph());
		assertEquals("Read: <p>See <a href=\"http://x?a&b\">the docs</a> now</p>", el.toHTML());
	}

	@Test
	public void xml() throws Exception {
		CmDataGroup group = new CmDataGroup(BUNDLE, new CmUser(Locale.FRENCH));
		caption(group, "save");
		group.addElement(paragraph());
		group.addElement(new CmTextElement(10));
		StringWriter out = new StringWriter();
		group.toXML(out, "");

		// The output is parsed with DOM, so it must be well formed, and the escaped href comes
		// back as the raw value.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader(out.toString()))).getDocumentElement();
		assertEquals("DATA-GROUP", root.getTagName());
		Element caption = (Element) root.getElementsByTagName("CAPTION").item(0);
		assertEquals("save", caption.getAttribute("nlsrc"));
		// The replaceAll takes out the line breaks and indentation that toXML puts around each
		// child.
		assertEquals("Enregistrer sous", caption.getTextContent().replaceAll("\\s*\\n\\s*", ""));
		assertEquals("s", caption.getElementsByTagName("MNEMONIC").item(0).getTextContent());
		Element anchor = (Element) root.getElementsByTagName("ANCHOR").item(0);
		assertEquals("http://x?a&b", anchor.getAttribute("href"));
		assertEquals("P", anchor.getParentNode().getNodeName());
		// The last caption has no text and no children, so toXML writes it as a self-closing tag.
		assertTrue(out.toString().contains("<CAPTION/>"));
	}

	@Test
	public void cloneDestroyAndSerialization() throws Exception {
		CmTextElement el = new CmTextElement(10);
		el.setText("Save %As");
		// After the clone, changing the original's mnemonic child and its first StringBuffer must
		// leave the copy alone, which shows that the copy is deep.
		CmTextElement copy = (CmTextElement) el.clone();
		((CmDataElement) el.elements().nextElement()).setText("X");
		((StringBuffer) el.getStrings().elementAt(0)).append("!");
		assertEquals("Save As", copy.getText());
		copy.setText("Open %File");
		assertEquals('F', copy.getMnemonic());
		// "Save " plus the added "!", then the mnemonic child's text "X", then "s" give "Save
		// !Xs".
		assertEquals("Save !Xs", el.getText());
		CmTextElement plain = (CmTextElement) roundTrip(copy);
		assertEquals("Open File", plain.getText());
		assertEquals('F', plain.getMnemonic());

		CmTextElement p = paragraph();
		CmTextElement anchor = (CmTextElement) p.elements().nextElement();
		// Once destroy has run, both the paragraph and its anchor are expected to report empty
		// text.
		p.destroy();
		assertEquals("", p.getText());
		assertEquals("", anchor.getText());
		assertFalse(anchor.hasChildren());

		CmTextElement save = caption(new CmDataGroup(BUNDLE, new CmUser(Locale.FRENCH)), "save");
		assertEquals("Enregistrer sous", save.getText());
		// A localized caption is expected to keep its text, its mnemonic and the rule of one more
		// string than children after serialization.
		CmTextElement back = (CmTextElement) roundTrip(save);
		assertEquals("Enregistrer sous", back.getText());
		assertEquals('s', back.getMnemonic());
		assertEquals(Collections.list(back.elements()).size() + 1, back.getStrings().size());
	}
}
