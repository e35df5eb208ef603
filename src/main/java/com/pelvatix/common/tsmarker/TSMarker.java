package com.pelvatix.common.tsmarker;

/**
 * TSMarker (Time Stamp Marker) is light weight alternative of logging. 
 * It generates the String data that contains function call sequence of the given 
 * marker(e.g method or service etc.) as well as time stamp of each function call.
 * The data can be parsed further to dig into time taking parts.
 *
 *
 */
public class TSMarker {

	private static TSFileLogger logger ;
	
	/**
	 * Must run before flushMarker, which writes through logger.
	 */
	static void init(String fileName) {
		logger = new TSFileLogger(fileName);
		String str = "TSMarkerLogger init complete for "+fileName;
		logger.writeLine(str);
	}
	
	static void Close() {
		logger.close();
	}
	
	/**
	 * One buffer per thread keeps marks of concurrent requests apart.
	 */
	private static ThreadLocal<StringBuilder> threadStringBuilder = new ThreadLocal<StringBuilder>();
	
	/*
	 I:timestamp:name   marker start
	 S:timestamp:name   Subtask start
	 E:timestamp:name   Subtask end
	 F:timestamp:name   marker end, written to the log file
	 
	 */
	 final static String dlim = " | ";
	 private static StringBuilder getStringBuilder()
	 {
		 StringBuilder sb = threadStringBuilder.get();
		 if (sb==null) {
			// Marks made without initMarker start a buffer labelled "Invalid Init" instead of
			// failing.
			sb = initMarker("Invalid Init");
		 }
	 	return sb; 
	 }

	private static void setStringBuilder(StringBuilder stringBuilder) {
		threadStringBuilder.set(stringBuilder);
	}
	 
	public static void markStart(String functionName)
	{
		mark("S",functionName);
	}
	
	
	private static void mark(String marker, String msg)
	{
		// Each mark appends e.g. "S:1000:name | ".
		getStringBuilder().append(marker).append(":").append(System.currentTimeMillis())
			.append(":").append(msg).append(dlim);
	}
	
	
	public static void markEnd (String functionName)
	{
		mark("E",functionName);
	}
	
	//starts a new marker. 
	 static StringBuilder initMarker(String msg)
	{
		StringBuilder  sb = new StringBuilder ();
		setStringBuilder(sb);
		mark("I",msg);
		return sb;
	}
	
	
	 static void flushMarker(String msg) 
	{
		mark("F", msg);
		
		String str = getStringBuilder().toString();
		
		logger.writeLine(str);
		
		// Cleared so a reused thread's next mark does not append to the previous request's line.
		setStringBuilder(null);
	}
	


	
	
}
