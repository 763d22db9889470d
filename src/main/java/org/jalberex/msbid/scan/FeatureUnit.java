/*
 * Holds one feature's values as a plain record: a time, the m/z and intensity of its maximum peak
 * and of its mono peak, a charge, an mds value, an intensity across time, lower and upper time
 * bounds, and the low and high m/z ends of the max peak.
 */
package org.jalberex.msbid.scan;

//used to store the feature information for each feature
class FeatureUnit{
    float time;
    float max_peak_mz;
    float max_peak_inten;
    int charge;
    float mds;
    float inten_cross_time;
    /**
     * lower_time and upper_time are stored as given, with no check that the lower bound is not
     * above the upper.
     */
    float lower_time;
    float upper_time;
    float mono_peak_mz;
    float mono_peak_inten;
    float max_peak_low_end; //low m/z end of the max peak
    float max_peak_high_end;  //high m/z end of the max peak
    FeatureUnit(float time, 
    	    		float max_peak_mz, 
    	    		float max_peak_inten, 
    	    		int charge, 
    	    		float mds, 
    	    		float inten_cross_time, 
    	    		float lower_time, 
    	    		float upper_time,
    	    		float mono_peak_mz,
    	    		float mono_peak_inten,
    	              float max_peak_low_end,
    	              float max_peak_high_end){
    	        // The constructor copies its twelve arguments, in the same order, into the fields
    	        // of the same names, without validating any of them.
    	        this.time = time;
    	        this.max_peak_mz = max_peak_mz;
    	        this.max_peak_inten = max_peak_inten;
    	        this.charge = charge;
    	        this.mds = mds;
    	        this.inten_cross_time = inten_cross_time;
    	        this.lower_time = lower_time;
    	        this.upper_time = upper_time;
    	        this.mono_peak_mz = mono_peak_mz;
    	        this.mono_peak_inten = mono_peak_inten;
    	        this.max_peak_low_end = max_peak_low_end;
    	        this.max_peak_high_end = max_peak_high_end;
    }
}
