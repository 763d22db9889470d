/*
 * Parses a Hardklor result file into HardklorPeak objects kept in file order. Each S line sets the
 * rt used by the peak lines after it, and the first S line also sets the output feature file name.
 * getPeaks and getFeatureFileName return the results once readFile has run. Any parse or read
 * error stops reading and is printed, and the peaks read so far are kept.
 */
package org.jalberex.msbid.hardklor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class ReadHardklorFile
{//Read in hardklor results contents
	ArrayList<HardklorPeak> peaks;
    String fileName;
    String outFileName;
    
	ReadHardklorFile(String fileName)
	{
		peaks = new ArrayList<HardklorPeak> (1000);
		this.fileName = fileName;
		outFileName = null;
	}

	public ArrayList<HardklorPeak> getPeaks()
	{
		return peaks;
	}
	
	public String getFeatureFileName()
	{
		return outFileName;
	}
	
	public void readFile()
	{
		try (BufferedReader reader = new BufferedReader (new FileReader (fileName)))
		{
			String line = null;
			String[] contents = null;
			String[] mzRange = null;
			
			// rt starts at 0, so peak lines that come before any S line get rt 0.
			float rt = 0; 
			float mass = 0; 
			int charge = 0; 
			float intensity = 0;
			float lowMz = 0; 
			float highMz = 0;
			float monoMz = 0;
			
			while((line = reader.readLine())!=null)
			{
	            //Split according to tab 
	            contents = line.split("\\t");
	            
	            //S       2791    15.19   D:\bmp\Bruker>hardklor command_line.inp
	            if(line.startsWith("S"))
	            {
	            	rt = Float.parseFloat(contents[2].trim());
	            	// Output name comes from the first S line only: text before "mzXML" plus
	            	// "features", e.g. a.mzXML becomes a.features; any other name drops its
	            	// extension instead, so a.mzML becomes a.features too.
	            	if(outFileName == null)
	            	{ 
	            		outFileName = contents[3].trim();
	            		int index = outFileName.indexOf("mzXML");
	            		if(index < 0)
	            			index = outFileName.lastIndexOf('.')+1;
	            		outFileName = outFileName.substring(0, index)+"features";
	            	}
	            }//1123.68398     6       18955.4 2321.88    5       1119.55412-1127.92575
	            else
	            {
					mass = Float.parseFloat(contents[1].trim()); 
					charge = Integer.parseInt(contents[2].trim()); 
					// Derives monoisotopic mz from the neutral mass by adding 1.008 per charge;
					// for example, mass 1123.68398 at charge 6 gives (1123.68398+6.048)/6 ≈
					// 188.289.
					monoMz = (mass+(charge*1.008f))/charge;
					intensity = Float.parseFloat(contents[3].trim());
					// The sixth field holds the mz range as low-high and is split on '-' into its
					// two bounds.
					mzRange = contents[5].split("-");
					lowMz = Float.parseFloat(mzRange[0]);
					highMz = Float.parseFloat(mzRange[1]);
					HardklorPeak p = new HardklorPeak(rt, monoMz, intensity, 
													  charge, lowMz, highMz);
					peaks.add(p);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
