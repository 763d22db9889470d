package org.jalberex.msbid.scan;

import java.util.Comparator;

/**
 * Orders ScanPeak objects by ascending mz, returning -1, 0 or 1; equal mz values compare as 0.
 */
class MzComparator implements Comparator{
	       public int compare(Object o1, Object o2){
	            float mz1=((ScanPeak)o1).mz;
	            float mz2=((ScanPeak)o2).mz;
	            return (mz1<mz2 ? -1 : (mz1==mz2 ? 0 : 1));
	        }
}
