/*
 * Orders HardklorPeaks by ascending monoPeakInten, so Collections.max in HardklorPeakExtractor
 * picks the most intense remaining peak.
 */
package org.jalberex.msbid.hardklor;

import java.util.Comparator;

class IntenComparator 
	implements Comparator<HardklorPeak>
{	
	public int compare(HardklorPeak p1, HardklorPeak p2)
	{
		float thisInten = p1.monoPeakInten;
		float thatInten = p2.monoPeakInten;

		if(thisInten < thatInten)
			return -1;
		else if(thisInten == thatInten)
			return 0;
		else 
			return 1;
	}
}
