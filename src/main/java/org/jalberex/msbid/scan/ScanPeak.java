package org.jalberex.msbid.scan;

/**
 * Holds one m/z–intensity pair. Two pairs are equal only when both values match exactly, and
 * toString prints them tab-separated. MzComparator sorts these pairs by mz.
 */
class ScanPeak{
    float mz;
    float inten;
    
    ScanPeak(float mz, float inten){
        this.mz=mz;
        this.inten=inten;
    }
    public boolean equals(Object obj){
        return obj instanceof ScanPeak && mz==((ScanPeak)obj).mz && inten==((ScanPeak)obj).inten;
    }
    public String toString(){
        return mz+"\t"+inten;
    }
}
