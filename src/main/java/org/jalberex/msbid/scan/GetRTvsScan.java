/*
 * For every file in the working directory whose name ends in "mzXML", reads each scan's retention
 * time through MSXMLParser and writes a tab-separated table of retention time and scan number.
 * parsingXMLfile finds the files and walks their scans, then calls writeToDisk once per input
 * file; main only runs parsingXMLfile.
 */
package org.jalberex.msbid.scan;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.jalberex.jrap.stax.MSXMLParser;

public class GetRTvsScan {
	public void parsingXMLfile()
	{
		// The try wraps the whole file loop, so an exception in one file stops every file after
		// it.
		try
		{
			//find all mzXML files in the current directory
			String[] fileNames = new File(".").list(new XMLFileNameFilter());
			for(int y=0;y<fileNames.length;y++)
			{
				MSXMLParser parser=new MSXMLParser(fileNames[y]);
			    int total_scan_no=parser.getScanCount();
			    System.out.println("file "+fileNames[y]+"total_scan_no "+total_scan_no);
			    ArrayList<RTvsScan> rt_scan=new ArrayList<RTvsScan>(4000);
			    
				float RT=0f;
 			    //read the retention time of each scan
			    for (int i=1; i<=total_scan_no; i++)
			    {
			    		 // The retention time comes from the parser as a double and is narrowed to
			    		 // float.
			    		 RT=(float)parser.rapHeader(i).getDoubleRetentionTime();
			    		 rt_scan.add(new RTvsScan(RT,i));// storing the RT and scanNo
			    }//end of for total_scan_no    		      
			    writeToDisk(rt_scan,fileNames[y]);
			}
		}
		catch(Exception e)
		{
			System.out.println("Error happened in parsing XMLfile "+e);
		}
	}
	
	public void writeToDisk(ArrayList<RTvsScan> rt_scan, String filename)
	{
		try
		{
			// The output name is the text before the first "mzXML" with "RTvsScan" appended:
			// "run1.mzXML" gives index 5, so the name is "run1." + "RTvsScan" = "run1.RTvsScan".
			int index_mzxml=filename.indexOf("mzXML");
			String prefix_name=filename.substring(0,index_mzxml)+"RTvsScan";
			// FileWriter replaces any existing file of that name.
			BufferedWriter outF_scan=new BufferedWriter(new FileWriter(prefix_name));
			for(int x=0;x<rt_scan.size();x++)
			{				
				RTvsScan rs=rt_scan.get(x);
				outF_scan.write(rs.time+"\t"+rs.scan_no);
				outF_scan.newLine();
			}
			outF_scan.close();
		}
		catch(Exception e)
		{
			System.out.println("Error happened in writeToDisk "+e);
		}
		
	}
	public static void main(String[] args)
	{
		GetRTvsScan rtVsScan=new GetRTvsScan();
		rtVsScan.parsingXMLfile();
	}
}
