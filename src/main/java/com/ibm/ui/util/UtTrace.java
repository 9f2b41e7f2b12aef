package com.ibm.ui.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Hashtable;

/**
 * This class supports trace logging, allowing for various types of trace output
 * to the console and/or to log files.
 * 
 */
public class UtTrace {

    private static String getCopyright() {
        return "(C)Copyright Sample Vendor 2000, 2001";
    }

	private static final String TRACE_PROPERTIES_FILE_NAME = "trace.properties";

	private static final String TRACE_ON = "com.ibm.ui.util.trace.on";
	private static final String TRACE_INFORMATION = "com.ibm.ui.util.trace.information";
	private static final String TRACE_DIAGNOSTIC = "com.ibm.ui.util.trace.diagnostic";
	private static final String TRACE_WARNING = "com.ibm.ui.util.trace.warning";
	private static final String TRACE_ERROR = "com.ibm.ui.util.trace.error";
	private static final String TRACE_THREAD = "com.ibm.ui.util.trace.thread";
	
	private String m_logFileName = null;
	private OutputStream m_outputStream = System.out;
	private PrintWriter m_printWriter = new PrintWriter(System.out, true);
	private Object m_logName;
	
    /**
     * The level flags are static and shared by every named log. Each instance has only its own
     * output and name.
     */
    private static boolean m_traceOn = false;
	private static boolean m_traceInformation = false;
	private static boolean m_traceDiagnostic = false;
	private static boolean m_traceWarning = false;
	private static boolean m_traceError = false;
	private static boolean m_traceThread = false;

	private static Hashtable m_instances = new Hashtable();

	private static String TOOLKIT_VERSION;
	
	// Load trace properties.
	static {
		// The DEFAULT instance must exist before logInformation runs at the end of this block,
		// since the static log methods look it up.
		m_instances.put("DEFAULT", new UtTrace());

		UtProperties props = new UtProperties();
		// A missing or unreadable trace.properties is ignored, and the defaults below apply.
		// Trace, information, warning and error are on; diagnostic and thread info are off.
		try {
			props.setFileName(TRACE_PROPERTIES_FILE_NAME);
		} catch (IOException e) {}

	    m_traceOn = Boolean.valueOf ( props.getProperty (TRACE_ON, "true")).booleanValue();
	    m_traceInformation = Boolean.valueOf ( props.getProperty (TRACE_INFORMATION, "true")).booleanValue();
	    m_traceDiagnostic = Boolean.valueOf ( props.getProperty (TRACE_DIAGNOSTIC, "false")).booleanValue(); 
	    m_traceWarning = Boolean.valueOf ( props.getProperty (TRACE_WARNING, "true")).booleanValue();
	    m_traceError = Boolean.valueOf ( props.getProperty (TRACE_ERROR, "true")).booleanValue();
		m_traceThread = Boolean.valueOf ( props.getProperty (TRACE_THREAD, "false")).booleanValue();

		// Construct version string from AUIML package information.
		Package pkg = Package.getPackage("com.ibm.aui.shared");

		// This check relies on the flags read above, so they must be loaded first. Title and
		// versions come from the package manifest. Without a title, the fixed string below is
		// used.
		if (pkg != null && isInformationTraceEnabled() && (pkg.getSpecificationTitle() != null)) {
			String name = pkg.getSpecificationTitle();
			String version = pkg.getSpecificationVersion();
			String driver = pkg.getImplementationVersion();
			
			TOOLKIT_VERSION = name + 
							  " Version: " + version +
							  " Build: " + driver +
							  "\r\n" +
							  "(c) Copyright Sample Vendor 2001, 2005. All rights reserved.";
		} else {
			TOOLKIT_VERSION = "AUIML Toolkit Version 5 Release 2" + "\r\n" +
							  "(c) Copyright Sample Vendor 2001, 2005. All rights reserved.";
		}

		// Log version information only if logging is on.
		if( m_traceOn ) {
			// Goes through the DEFAULT instance, which writes to System.out at this point.
			logInformation ( TOOLKIT_VERSION );
		}
	}

	/**
	 * The default instance has no name, so its entries carry no name prefix.
	 */
	UtTrace() {
		this(null);
	}
	
	UtTrace(Object logName) {
		m_logName = logName;
	}
	
	/**
	 * Returns the name of the file to which log data is written.
	 */
	public static String getLogFileName() {
		return getInstance().getLogFileName0();
	}

	/**
	 * Returns the name of the file to which log data is written.
	 */
	public static String getLogFileName(Object logName) {
		return getInstance(logName).getLogFileName0();
	}

	/**
	 * Sets the name of the file to which log data is to be written.
	 */
	public static void setLogFileName( String filename ) throws java.io.IOException {
		getInstance().setLogFileName0(filename);
	}

	/**
	 * Sets the name of the file to which log data is to be written.
	 */
	public static void setLogFileName( String filename, Object logName ) throws java.io.IOException {
		getInstance(logName).setLogFileName0(filename);
	}

	/**
	 * Sets the OutputStream to which log data is to be written.
	 */
	public static void setOutputStream(OutputStream stream) throws java.io.IOException {
		getInstance().setOutputStream0(stream);
	}

	/**
	 * Sets the OutputStream to which log data is to be written.
	 */
	public static void setOutputStream(OutputStream stream, Object logName) throws java.io.IOException {
		getInstance(logName).setOutputStream0(stream);
	}

	/**
	 * Returns the current OutputStream to which log data will be written.
	 */
	public static OutputStream getOutputStream() {
		return getInstance().getOutputStream0();
	}
	/**
	 * Returns the current OutputStream to which log data will be written.
	 */
	public static OutputStream getOutputStream(Object logName) {
		return getInstance(logName).getOutputStream0();
	}

	/**
	 * Returns the name of the file to which log data is written.
	 */
	String getLogFileName0() {
		return m_logFileName;
	}

	/**
	 * Sets the name of the file to which log data is to be written.
	 */
	synchronized void setLogFileName0(String filename) throws java.io.IOException {
		// The new file is opened first, so a name that can't be opened leaves the old target in use.
		// An existing file is appended to rather than truncated.
		FileOutputStream stream = null;
		if (filename != null)
			stream = new FileOutputStream( filename, new File(filename).exists() );

		// Flush before closing so buffered entries reach the old target.
		if ( m_printWriter != null ) {
			m_printWriter.flush();
		}
		// Only a stream opened here for a file is closed. System.out and caller-supplied streams
		// stay open.
		if ( m_logFileName != null ) {
			m_printWriter.close();
		}

		m_logFileName = filename;
		if (m_logFileName != null) {
			m_outputStream = stream;
			m_printWriter = new PrintWriter( m_outputStream, true );
		} else {
			// A null name restores System.out.
			m_outputStream = System.out;  // Set it back to the default.
			m_printWriter = new PrintWriter(System.out, true);
		}
	}

	/**
	 * Returns the current OutputStream to which log data will be written.
	 */
	OutputStream getOutputStream0() {
		return m_outputStream;
	}

	/**
	 * Sets the OutputStream to which log data is to be written.
	 */
	synchronized void setOutputStream0(OutputStream stream) throws java.io.IOException {
		m_printWriter.flush();
		if ( m_logFileName != null ) {
			m_printWriter.close();
		}
		
		// A caller-supplied stream is not treated as a file. getLogFileName then returns null, and
		// this stream is not closed when replaced.
		m_logFileName = null;
		if (stream != null) {
			m_outputStream = stream;
			m_printWriter = new PrintWriter( m_outputStream, true );
		} else {
			m_outputStream = System.out;  // Set it back to the default.
			m_printWriter = new PrintWriter(System.out, true);
		}
	}

	/**
	 * Returns whether tracing is on.
	 * Set via trace.properties.  Default is true.
	 */
	public static boolean isTraceOn() {
		return m_traceOn;
	}

	/**
	 * Turns tracing on or off.  When turned on, the toolkit version
	 * is printed to System.out.
	 */
	public static void setTraceOn( boolean on ) {
		m_traceOn = on;

		if( m_traceOn ) {
			// Prints straight to System.out, bypassing any log file and ignoring the information
			// flag.
			System.out.println(TOOLKIT_VERSION);
		}
	}

	/**
	 * Returns whether information tracing is enabled.
	 * Set via trace.properties.  Default is true.
	 */
	public static boolean isInformationTraceEnabled() {
		// Each level also requires the master switch.
		return ( isTraceOn() && m_traceInformation);
	}

	/**
	 * Enables or disables information tracing.
	 */
	public static void setInformationTraceEnabled( boolean enabled ) {
		m_traceInformation = enabled;
	}

	/**
	 * Returns whether diagnostic tracing is enabled.
	 * Set via trace.properties.  Default is false.
	 */
	public static boolean isDiagnosticTraceEnabled() {
		return ( isTraceOn() && m_traceDiagnostic );
	}

	/**
	 * Enables or disables diagnostic tracing.
	 */
	public static void setDiagnosticTraceEnabled( boolean enabled ) {
		m_traceDiagnostic = enabled;
	}

	/**
	 * Returns whether warning tracing is enabled.
	 * Set via trace.properties.  Default is true.
	 */
	public static boolean isWarningTraceEnabled() {
		return ( isTraceOn() && m_traceWarning );
	}

	/**
	 * Enables or disables warning tracing.
	 */
	public static void setWarningTraceEnabled( boolean enabled ) {
		m_traceWarning = enabled;
	}

	/**
	 * Returns whether error tracing is enabled.
	 * Set via trace.properties.  Default is true.
	 */
	public static boolean isErrorTraceEnabled() {
		return ( isTraceOn() && m_traceError );
	}

	/**
	 * Enables or disables error tracing.
	 */
	public static void setErrorTraceEnabled( boolean enabled ) {
		m_traceError = enabled;
	}

	/**
	 * Returns the trace flag for including thread information.
	 * Set via trace.properties.  Default is false.
	 */
	public static boolean isThreadInfoIncluded() {
		// Independent of the master switch.
		return m_traceThread;
	}

	/**
	 * Sets whether thread information is included in trace output.
	 * If it is, each trace entry indicates the thread from which the
	 * trace method was invoked.
	 */
	public static void setThreadInfoIncluded( boolean enabled ) {
		m_traceThread = enabled;
	}

	/**
	 * Logs the specified string if information tracing is on.
	 * Information tracing is turned on by default.
	 */
	public static void logInformation ( String s ) {
		getInstance().logInformation0(s);
	}
	
	/**
	 * Logs the specified string to the named log, and to the default log
	 * if it writes to a different stream, if information tracing is on.
	 */
	public static void logInformation ( String s, Object logName) {
		UtTrace defaultTrace = getInstance();
		UtTrace namedTrace = getInstance(logName);
		
		// Also writes to the default log unless both use the same stream (compared with equals),
		// so an entry is not printed twice.
		if (!getOutputStream().equals(getOutputStream(logName))) {
			defaultTrace.logInformation0(s);
		}
		namedTrace.logInformation0(s);
	}
	
	/**
	 * Logs the specified string if diagnostic tracing is on.
	 * Diagnostic tracing is turned off by default.
	 */
	public static void logDiagnostic ( String s ) {
		getInstance().logDiagnostic0(s);
	}

	/**
	 * Logs the specified string to the named log, and to the default log
	 * if it writes to a different stream, if diagnostic tracing is on.
	 */
	public static void logDiagnostic( String s, Object logName ) {
		UtTrace defaultTrace = getInstance();
		UtTrace namedTrace = getInstance(logName);
		
		if (!getOutputStream().equals(getOutputStream(logName))) {
			defaultTrace.logDiagnostic0(s);
		}
		namedTrace.logDiagnostic0(s);
	}

	/**
	 * Logs the specified string as a warning if warning tracing is on.
	 */
	public static void logWarning( String s ) {
		getInstance().logWarning0(s, null);
	}
	
	/**
	 * Logs the specified throwable as a warning if warning tracing is on.
	 */
	public static void logWarning( Throwable t ) {
		getInstance().logWarning0(null, t);
	}

	/**
	 * Logs the specified string and throwable as a warning if warning tracing is on.
	 */
	public static void logWarning ( String s, Throwable t ) {
		getInstance().logWarning0(s, t);
	}
	
	/**
	 * Logs the specified string as a warning to the named log, and to the
	 * default log if it writes to a different stream.
	 */
	public static void logWarning ( String s, Object logName ) {
		UtTrace defaultTrace = getInstance();
		UtTrace namedTrace = getInstance(logName);
		
		if (!getOutputStream().equals(getOutputStream(logName))) {
			defaultTrace.logWarning0(s, null);
		}
		namedTrace.logWarning0(s, null);
	}
	
	/**
	 * Logs the specified throwable as a warning to the named log, and to the
	 * default log if it writes to a different stream.
	 */
	public static void logWarning( Throwable t, Object logName ) {
		UtTrace defaultTrace = getInstance();
		UtTrace namedTrace = getInstance(logName);
		
		if (!getOutputStream().equals(getOutputStream(logName))) {
			defaultTrace.logWarning0(null, t);
		}
		namedTrace.logWarning0(null, t);
	}
	
	/**
	 * Logs the specified string and throwable as a warning to the named log,
	 * and to the default log if it writes to a different stream.
	 */
	public static void logWarning( String s, Throwable t, Object logName) {
		UtTrace defaultTrace = getInstance();
		UtTrace namedTrace = getInstance(logName);
		
		if (!getOutputStream().equals(getOutputStream(logName))) {
			defaultTrace.logWarning0(s, t);
		}
		namedTrace.logWarning0(s, t);
	}
	
	/**
	 * Logs the specified string as an error if error tracing is on.
	 */
	public static void logError( String s ) {
		getInstance().logError0(s, null);
	}
	
	/**
	 * Logs the specified throwable as an error if error tracing is on.
	 */
	public static void logError( Throwable t ) {
		getInstance().logError0(null, t);
	}

	/**
	 * Logs the specified string and throwable as an error if error tracing is on.
	 */
	public static void logError( String s, Throwable t ) {
		getInstance().logError0(s, t);
	}
	
	/**
	 * Logs the specified string as an error, with a stack trace, to the
	 * named log, and to the default log if it writes to a different stream.
	 */
	public static void logError( String s, Object logName ) {
		// The Throwable exists only so that the caller's stack trace is printed with the message.
		java.lang.Throwable t = new java.lang.Throwable("com.ibm.ui.util.UtTrace");
		UtTrace defaultTrace = getInstance();
		UtTrace namedTrace = getInstance(logName);
		
		if (!getOutputStream().equals(getOutputStream(logName))) {
			defaultTrace.logError0(s, t);
		}
		namedTrace.logError0(s, t);
	}
	
	/**
	 * Logs the specified throwable as an error to the named log, and to the
	 * default log if it writes to a different stream.
	 */
	public static void logError( Throwable t, Object logName ) {
		UtTrace defaultTrace = getInstance();
		UtTrace namedTrace = getInstance(logName);
		
		if (!getOutputStream().equals(getOutputStream(logName))) {
			defaultTrace.logError0(null, t);
		}
		namedTrace.logError0(null, t);
	}
	
	/**
	 * Logs the specified string and throwable as an error to the named log,
	 * and to the default log if it writes to a different stream.
	 */
	public static void logError( String s, Throwable t, Object logName ) {
		UtTrace defaultTrace = getInstance();
		UtTrace namedTrace = getInstance(logName);
		
		if (!getOutputStream().equals(getOutputStream(logName))) {
			defaultTrace.logError0(s, t);
		}
		namedTrace.logError0(s, t);
	}

	/**
	 * Logs the specified string if information tracing is on.
	 */
	void logInformation0 ( String s ) {
		// Reads the static flags directly, with the same result as isInformationTraceEnabled.
		if( m_traceOn && m_traceInformation ) {
			logData( "Info", s, null );
		}
	}

	/**
	 * Logs the specified string if diagnostic tracing is on.
	 */
	void logDiagnostic0( String s ) {
		if( m_traceOn && m_traceDiagnostic ) {
			logData( "Diag", s, null );
		}
	}

	/**
	 * Logs the specified string and throwable if warning tracing is on.
	 */
	void logWarning0( String s, Throwable t ) {
		if( m_traceOn && m_traceWarning ) {
			logData( "Warning", s, t );
		}
	}

	/**
	 * Logs the specified string and throwable if error tracing is on.
	 */
	void logError0( String s, Throwable t ) {
		if( m_traceOn && m_traceError ) {
			logData( "Error", s, t );
		}
	}

	/** 
	 * Returns the instance from the instance hashtable.
	 * The DEFAULT instance is always stored in the table, and is used
	 * by most of the static methods.
	 */
	private static UtTrace getInstance() {
		return (UtTrace)m_instances.get("DEFAULT");  // default instance
	}
	
	/** 
	 * Returns the instance from the instance hashtable.
	 * The instance is created if it does not exist.
	 */
	private static synchronized UtTrace getInstance(Object logName) {
		// logName must not be null, since Hashtable rejects null keys. Passing "DEFAULT" returns
		// the default instance.
		UtTrace result = (UtTrace)m_instances.get(logName);
		
		if (result != null) {
			return result;
		}
		// create the instance
		result = new UtTrace(logName);
		// Named instances are never removed and start out writing to System.out.
		m_instances.put(logName, result);
		
		return result;
	}
	
	/**
	 * Log data.
	 */
	private synchronized void logData( String level, String s, Throwable t ) {
		// An entry is the prefix, then the message on its own line, then any stack trace. The
		// writers auto-flush on println.
		logTimeStamp(level);
		if( s != null ) {
			m_printWriter.println ( s );
		}
		if( t != null ) {
			t.printStackTrace( m_printWriter );
		}
	}

	/**
	 * Log out the entry prefix: log name, level, time stamp and thread.
	 */
	private void logTimeStamp( String level ) {
		if (m_logName != null) {
			m_printWriter.print(m_logName.toString() + " ");
		}
		
		m_printWriter.print ( "["+level+"] " );
		// Print Date only when not logging to System.out.
		if ( !m_outputStream.equals(System.out) ) {
			m_printWriter.print( new Date().toString() );
			m_printWriter.print( " " );
		}
		// Print thread information if enabled.
		if ( m_traceThread ) {
			m_printWriter.print("[" + Thread.currentThread().toString() + "]");
		}
	}

}
