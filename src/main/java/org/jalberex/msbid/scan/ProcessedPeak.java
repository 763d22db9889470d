/*
 * Holds one processed peak: time, max peak m/z and intensity, charge, total intensity, mds, low
 * and high ends, and mono peak m/z and intensity. IntenComparator sorts these peaks by
 * max_peak_inten.
 */
package org.jalberex.msbid.scan;

class ProcessedPeak {
   float time;
   float max_peak_mz;
   float max_peak_inten;
   int charge;
   float total_inten;
   float mds;
   float low_end;
   float high_end;
   float mono_peak_mz;
   float mono_peak_inten;
   
   /**
    * The argument order puts mds before total_inten, unlike the field order, so callers must pass
    * the values in the constructor's order.
    */
   ProcessedPeak(float time, float max_peak_mz, float max_peak_inten, int charge,  float mds, float total_inten, float low_end, float high_end, float mono_peak_mz, float mono_peak_inten){
        this.time=time;
        this.max_peak_mz=max_peak_mz;
        this.max_peak_inten=max_peak_inten;
        this.charge=charge;
        this.mds=mds;
        this.total_inten=total_inten;
        this.low_end=low_end;
        this.high_end=high_end;
        this.mono_peak_mz=mono_peak_mz;
        this.mono_peak_inten=mono_peak_inten;
        
    }
    /**
     * Equality compares only time, max_peak_mz and max_peak_inten, so peaks differing in charge,
     * mono peak or ends are still equal.
     */
    public boolean equals(Object obj){
        return obj instanceof ProcessedPeak 
                        && time==((ProcessedPeak)obj).time 
                        && max_peak_mz==((ProcessedPeak)obj).max_peak_mz
                        && max_peak_inten==((ProcessedPeak)obj).max_peak_inten;
    }
    
    /**
     * The output labels low_end and high_end as mzRangeLeft and mzRangeRight and leaves out time
     * and mds.
     */
    public String toString(){
        StringBuffer buf=new StringBuffer();
        buf.append("monoPeakMz="+mono_peak_mz+"\n");
        buf.append("monoPeakInten="+mono_peak_inten+"\n");
        buf.append("maxPeakMz="+max_peak_mz+"\n");
        buf.append("maxPeakInten="+max_peak_inten+"\n");
        buf.append("charge="+charge+"\n");
        buf.append("totalInten="+total_inten+"\n");
        buf.append("mzRangeLeft="+low_end+"\n");
        buf.append("mzRangeRight="+high_end+"\n");
        return buf.toString();
    }
    
}
