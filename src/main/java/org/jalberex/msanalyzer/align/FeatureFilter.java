/*
 * Accepts only file names ending in "features" and ignores the directory argument.
 */
package org.jalberex.msanalyzer.align;

import java.io.File;
import java.io.FilenameFilter;

class FeatureFilter  
	implements FilenameFilter
{
	
	public boolean accept(File dir, String s)
	{
        if(s.endsWith("features"))
        	return true;
        else
        	return false;
    }

}
