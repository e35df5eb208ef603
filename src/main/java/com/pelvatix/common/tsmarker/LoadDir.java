package com.pelvatix.common.tsmarker;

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
                            String fl = dir.getAbsolutePath() + "\\"+s;
                            ProcessFile pf = new ProcessFile(fl, "jdbc:oracle:thin:@localhost:1521:xe","vzb","<password>");
                            pf.load();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
            }
        }
	}

}
