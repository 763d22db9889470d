package org.jalberex.msbid.scan;

class RTvsScan{
	    
		float time; //RT of the data point
	    	    
	    /**
	     * 1-based, as written by GetRTvsScan.
	     */
	    int scan_no; //scan num of the data point
	    	    
	    RTvsScan(float time, int scan_no)
	    {	 
	        this.time=time;
	        this.scan_no=scan_no;
	     }
}
