/*
 * Loads one marker file from a fixed local path into the database through ProcessFile.
 */
package com.pelvatix.common.tsmarker;

public class Test {

	public static void main(String[] args) {
		String fn = "C:\\tmp\\tm_pcgui.txt";
		
		ProcessFile pf = new ProcessFile(fn, "jdbc:oracle:thin:@localhost:1522/TIPSM1","db_user", "db_password");
		pf.load();
	}

}
