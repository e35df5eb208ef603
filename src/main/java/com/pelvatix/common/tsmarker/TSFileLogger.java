/*
 * Writes lines to a rotating series of files, each named from a base path plus the current
 * milliseconds and .txt. Each instance opens its first file in the constructor. After max lines,
 * reInit closes that file and opens a fresh one. The on/off switch and max are static, so they
 * apply to every instance at once. writeLine and reInit are synchronized on the instance, so a
 * rotation cannot interleave with a write.
 */
package com.pelvatix.common.tsmarker;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * TSFileLogger is small encapsuation over FileWriter, always open. 
 *
 */
public class TSFileLogger {
	
	private static boolean onSwitch = true;
	private static String ext = ".txt";

	private PrintWriter out;
    private String fileName;
    private String mainFileName;
    
    public TSFileLogger(String fileName ) {
    	mainFileName = fileName;
    	reInit();
    }
    
    private int counter = 0;
    private static int max = 25;
    /**
     * Does nothing while the switch is off. With the default max of 25, the 25th line written
     * triggers a move to a new file.
     */
    public synchronized void writeLine (String str ) {
    	if (onSwitch) {
        	try {
	    		out.println(str);
	    		counter++;
	    		if (counter >= max) {
	    			reInit(); 
	    		}
        	} catch (RuntimeException e) {
        		System.out.println("TSMarker:FileLogger Exception - "+e.getMessage());
        	}
    	}
    }
    
    
    public synchronized void reInit() {
    	counter=0;
    	try {
    		// Closing first flushes the buffered lines of the current file, before a new name is
    		// made.
    		close();
    		getNewFileName();
			initOut();
		} catch (Exception e) {
		
			e.printStackTrace();
		}
    	
    }
    
    public void close () {
    	// On the constructor's first reInit out is still null, and the empty catch absorbs the
    	// resulting exception.
    	try {
    		out.flush();
			out.close();
		} catch (Exception e) {
		}	
    }
    
    /**
     * Output is buffered in 1024 chars, so lines reach disk when the buffer fills or when the file
     * is closed at rotation.
     */
    static int bufSize = 1024;
    
    private void initOut()
    {
    	try {
			// appends: a name made in the same millisecond as the last one names the same file
			out = new PrintWriter(new BufferedWriter(new FileWriter(fileName, true), bufSize));
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    private void getNewFileName()
	{
		String nf = mainFileName;
		// A base of tm_app gives tm_app_<millis>.txt.
		nf +="_"+System.currentTimeMillis();
		nf +=ext;		
		fileName = nf;
	}

	/**
	 * @return the onSwitch
	 */
	public static boolean isOnSwitch() {
		return onSwitch;
	}

	/**
	 * @param onSwitch the onSwitch to set
	 */
	public static void setOnSwitch(boolean onSwitch) {
		TSFileLogger.onSwitch = onSwitch;
	}
	
	public static void setOnSwitch(String str) {
		// Case-insensitive yes or true turns logging on, and no or false turns it off. Null or any
		// other text leaves the switch unchanged.
		if (str!=null) {
			if ((str.equalsIgnoreCase("yes")) ||
					(str.equalsIgnoreCase("true")))
			{
				TSFileLogger.onSwitch = true;
			}
		} 
		if (str!=null)
		{	
			if ((str.equalsIgnoreCase("no")) ||
					(str.equalsIgnoreCase("false")))
			{
				TSFileLogger.onSwitch = false;
			}
		}	
	}

	/**
	 * @return the max
	 */
	public static int getMax() {
		return max;
	}

	/**
	 * @param max the max to set
	 */
	public static void setMax(int max) {
		// writeLine compares with >=, so lowering max below the current count rotates on the next
		// write.
		TSFileLogger.max = max;
	}
    
    
}
