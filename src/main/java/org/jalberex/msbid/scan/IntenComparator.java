package org.jalberex.msbid.scan;

import java.util.Comparator;

/**
 * Orders ProcessedPeak objects by ascending max_peak_inten; any other object type makes the cast
 * throw ClassCastException.
 */
class IntenComparator implements Comparator
{
    public int compare(Object o1, Object o2) 
    {
        float inten1 = ((ProcessedPeak)o1).max_peak_inten;
        float inten2 = ((ProcessedPeak)o2).max_peak_inten;
        return (inten1 < inten2 ? -1 : (inten1 == inten2 ? 0 : 1));
    }
}
