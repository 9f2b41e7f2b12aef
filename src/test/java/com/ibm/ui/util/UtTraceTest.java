/*
 * Tests for the static tracer UtTrace: its level switches, log file, output streams, named logs,
 * and what it reads and prints when its class starts up. Because all of this state is static,
 * setUp saves the six switches and sends output to a buffer, and tearDown puts them back. Startup
 * behaviour is tested by loading UtTrace again through a new class loader, which runs its static
 * start-up code once more while System.out is captured.
 */
package com.ibm.ui.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UtTraceTest {

	private boolean[] m_switches;
	private ByteArrayOutputStream m_out = new ByteArrayOutputStream();

	@Before
	public void saveSwitches() throws Exception {
		// The six values are kept in this order: master switch, information, diagnostic, warning,
		// error, thread info.
		m_switches = new boolean[] { UtTrace.isTraceOn(), UtTrace.isInformationTraceEnabled(),
			UtTrace.isDiagnosticTraceEnabled(), UtTrace.isWarningTraceEnabled(),
			UtTrace.isErrorTraceEnabled(), UtTrace.isThreadInfoIncluded() };
		UtTrace.setOutputStream(m_out);
	}

	@After
	public void restoreSwitches() throws Exception {
		UtTrace.setOutputStream(null);
		// Tracing is turned on before the level switches are restored, and the saved master switch
		// is set last.
		UtTrace.setTraceOn(true);
		UtTrace.setInformationTraceEnabled(m_switches[1]);
		UtTrace.setDiagnosticTraceEnabled(m_switches[2]);
		UtTrace.setWarningTraceEnabled(m_switches[3]);
		UtTrace.setErrorTraceEnabled(m_switches[4]);
		UtTrace.setThreadInfoIncluded(m_switches[5]);
		UtTrace.setTraceOn(m_switches[0]);
	}

	/** Loads UtTrace afresh from the given class path, after the named class, and returns what it printed. */
	private static String startTrace(URL path, String first) throws Exception {
		// With a null parent this loader does not reach the application class path, so UtTrace is
		// defined again from the given path and its static start-up code runs again.
		ClassLoader loader = new URLClassLoader(new URL[] { path }, null);
		Class.forName(first, true, loader);
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Class trace = Class.forName("com.ibm.ui.util.UtTrace", true, loader);
			// Reflection is needed because the freshly loaded UtTrace is a different class from
			// the one this test is compiled against.
			return printed + " diagnostic=" + trace.getMethod("isDiagnosticTraceEnabled").invoke(null)
				+ " warning=" + trace.getMethod("isWarningTraceEnabled").invoke(null);
		} finally {
			System.setOut(stdout);
		}
	}

	private static URL classes() {
		// This is the classes folder or jar that UtTrace was loaded from.
		return UtTrace.class.getProtectionDomain().getCodeSource().getLocation();
	}

	@Test
	public void levelsBehindTheirSwitches() {
		UtTrace.setTraceOn(true);
		UtTrace.setInformationTraceEnabled(true);
		UtTrace.setDiagnosticTraceEnabled(true);
		UtTrace.setWarningTraceEnabled(true);
		// The error level is off, so "e1" must not appear, and once the master switch is off, "i2"
		// is dropped too.
		UtTrace.setErrorTraceEnabled(false);
		UtTrace.setThreadInfoIncluded(true);
		UtTrace.logInformation("i1");
		UtTrace.logDiagnostic("d1");
		UtTrace.logWarning("w1", new Exception("boom"));
		UtTrace.logError("e1");
		UtTrace.setTraceOn(false);
		UtTrace.logInformation("i2");
		String out = m_out.toString();
		assertTrue(out.contains("[Info] "));
		assertTrue(out.contains("[" + Thread.currentThread() + "]"));
		assertTrue(out.contains("d1"));
		assertTrue(out.contains("[Warning]") && out.contains("boom"));
		assertFalse(out.contains("e1"));
		assertFalse(out.contains("i2"));
	}

	@Test
	public void tracePropertiesSetTheSwitchesAtStart() throws Exception {
		File props = new File("trace.properties");
		FileWriter w = new FileWriter(props);
		// trace.properties is read from the working folder when UtTrace starts.
		w.write("com.ibm.ui.util.trace.diagnostic=true\ncom.ibm.ui.util.trace.warning=false\n");
		w.close();
		try {
			assertTrue(startTrace(classes(), "java.lang.Object").endsWith("diagnostic=true warning=false"));
		} finally {
			props.delete();
		}

		// A file that can't be read leaves the defaults.
		props.mkdir();
		try {
			assertTrue(startTrace(classes(), "java.lang.Object").endsWith("diagnostic=false warning=true"));
		} finally {
			props.delete();
		}
	}

	@Test
	public void logFileAndStreams() throws Exception {
		File log = File.createTempFile("trace", ".log");
		// The temp file is deleted so that setLogFileName has to create it.
		log.delete();
		try {
			UtTrace.setLogFileName(log.getPath());
			UtTrace.logWarning("first");
			// Setting the same name again keeps "first" in the file, as the check on the text
			// shows.
			UtTrace.setLogFileName(log.getPath());
			UtTrace.logWarning("second");
			try {
				// A log file in a folder that does not exist throws IOException, and the previous
				// file stays in use for "third".
				UtTrace.setLogFileName(new File(log.getPath() + ".missing", "x.log").getPath());
				fail("a file in a missing folder can't be opened");
			} catch (java.io.IOException e) {
			}
			UtTrace.logWarning("third");
			assertEquals(log.getPath(), UtTrace.getLogFileName());
			// Passing null puts the output back on System.out and clears the file name.
			UtTrace.setOutputStream(null);
			assertSame(System.out, UtTrace.getOutputStream());
			assertNull(UtTrace.getLogFileName());
			String text = new String(Files.readAllBytes(log.toPath()));
			assertTrue(text.contains("first") && text.contains("second") && text.contains("third"));
			assertTrue(text.startsWith("[Warning] ") && text.contains(" " + Calendar.getInstance().get(Calendar.YEAR) + " "));
		} finally {
			log.delete();
		}
	}

	@Test
	public void namedLogsReachTheDefaultLogOnce() throws Exception {
		ByteArrayOutputStream named = new ByteArrayOutputStream();
		// A named log gets its own stream, and its lines begin with the name.
		UtTrace.setOutputStream(named, "NAMED");
		UtTrace.logError("apart", "NAMED");
		UtTrace.setOutputStream(m_out, "NAMED");
		UtTrace.logError("shared", "NAMED");
		assertTrue(named.toString().startsWith("NAMED [Error] ") && named.toString().contains("apart"));
		// Splitting on "shared" gives two parts, so the message reaches m_out only once even when
		// the named stream is also the default one; "apart" reaches m_out too.
		assertEquals(2, m_out.toString().split("shared").length);
		assertTrue(m_out.toString().contains("apart"));
	}

	@Test
	public void versionBannerFromTheManifest() throws Exception {
		assertTrue(startTrace(classes(), "java.lang.Object").contains("Version 5 Release 2"));

		Path jar = Files.createTempFile("trace", ".jar");
		// The manifest's title, specification version and implementation version should end up in
		// the banner as "Test Title Version: 2.0 Build: b7".
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		main.put(Attributes.Name.SPECIFICATION_TITLE, "Test Title");
		main.put(Attributes.Name.SPECIFICATION_VERSION, "2.0");
		main.put(Attributes.Name.IMPLEMENTATION_VERSION, "b7");
		Path root = Paths.get(classes().toURI());
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()), manifest);
		for (Path p : (Iterable<Path>) Files.walk(root).filter(Files::isRegularFile)::iterator) {
			// Jar entry names use '/' whatever the platform's separator is.
			out.putNextEntry(new JarEntry(root.relativize(p).toString().replace(File.separatorChar, '/')));
			out.write(Files.readAllBytes(p));
		}
		out.close();
		try {
			assertTrue(startTrace(jar.toUri().toURL(), "com.ibm.aui.shared.CmElement")
				.contains("Test Title Version: 2.0 Build: b7"));
		} finally {
			Files.delete(jar);
		}
	}
}
