import com.ibm.aui.shared.CmAnchorElement;
import com.ibm.aui.shared.CmDataGroup;
import com.ibm.aui.shared.CmTextElement;
import com.ibm.aui.shared.CmUser;
import com.ibm.ui.util.UtTrace;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;

/**
 * Builds a small text tree for a German user, prints its text, mnemonics,
 * HTML and XML, and logs through UtTrace to example.log.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Text with nlsrc is looked up in ExampleText_de.properties, beside this file.
		CmDataGroup group = new CmDataGroup("ExampleText", new CmUser(Locale.GERMAN));

		// A caption (type 10) with a mnemonic.
		CmTextElement save = new CmTextElement(10);
		save.setText("Save %As");
		group.addElement(save);

		// A paragraph (type 8) holding an anchor.
		CmTextElement help = new CmTextElement(8);
		help.setText("Read the ");
		CmAnchorElement guide = new CmAnchorElement();
		guide.setHref("https://example.org/guide.html");
		guide.setText("%guide");
		help.addElement(guide);
		group.addElement(help);

		// A caption whose text comes from the resource bundle.
		CmTextElement open = new CmTextElement(10);
		open.setNlSrc("open");
		// Adding the caption to the group gives it the group's bundle name and user, since it has
		// none of its own.
		group.addElement(open);

		// The percent sign marks the mnemonic and is dropped from the text, so "Save %As" prints
		// as Save As with mnemonic A.
		System.out.println(save.getText() + " (mnemonic " + save.getMnemonic() + ")");
		System.out.println(open.getText() + " (mnemonic " + open.getMnemonic() + ")");
		System.out.println(save.toHTML());
		System.out.println(help.toHTML());
		Writer out = new OutputStreamWriter(System.out);
		group.toXML(out, "");
		// The OutputStreamWriter buffers, so without this flush the XML may never reach
		// System.out.
		out.flush();

		// The log file is set before the message is logged, so the message goes to example.log.
		UtTrace.setLogFileName("example.log");
		UtTrace.logInformation("Example printed the caption \"" + open.getText() + "\"");
		System.out.println("logged to example.log");
	}
}
