package org.jalberex.msbid.scan;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts a name only when it ends with "mzXML", case-sensitively, so "run.mzxml" is rejected; dir
 * is ignored.
 */
class XMLFileNameFilter implements FilenameFilter
{
	public boolean accept(File dir, String name) 
	{
		if(name.endsWith("mzXML"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}              
}
