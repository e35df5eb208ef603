/*
 * Loads every file in a directory whose name starts with tm_ and ends with .txt. Each one goes to
 * ProcessFile with the database URL from the tsmarker.db.url property and a null user and
 * password.
 */
package com.pelvatix.common.tsmarker;

import com.pelvatix.pc.util.UPIProperties;

import java.io.File;

public class LoadDir
{
	
	public void load(String dirpath)
	{
		// this is a directory
		File dir = new File(dirpath);

        String[] children = dir.list();

        for (String s : children) {
            if (s.startsWith("tm_") && s.endsWith(".txt")) {
                    try{
                            String fl = new File(dir, s).getAbsolutePath();
                            ProcessFile pf = new ProcessFile(fl, UPIProperties.getProperty("tsmarker.db.url"), null, null);
                            pf.load();
                    }catch(Exception e){
                        // A failing file is only printed, and the remaining files are still
                        // loaded.
                        e.printStackTrace();
                    }
            }
        }
	}

}
