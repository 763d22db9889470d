/*
 * Stores one peak from a Hardklor result line: its rt, monoisotopic mz and intensity, its charge
 * and its mz range.
 */
package org.jalberex.msbid.hardklor;

public class HardklorPeak
{
	float rt;
	float monoPeakMz;
	float monoPeakInten;
	int charge;
	float lowMZ;
	float highMZ;
	
	HardklorPeak(float rt, float monoPeakMz, float monoPeakInten,
				 int charge, float lowMZ, float highMZ)
	{
		this.rt = rt;
		this.monoPeakMz = monoPeakMz;
		this.monoPeakInten = monoPeakInten;
		this.charge = charge;
		this.lowMZ = lowMZ;
		this.highMZ = highMZ;
	}
	
	/**
	 * Equality checks only rt, monoPeakMz and monoPeakInten, so indexOf in HardklorPeakExtractor
	 * finds the first entry that matches on these three.
	 */
	public boolean equals(Object o)
	{
		return ( o instanceof HardklorPeak )  &&
				rt == ((HardklorPeak)o).rt	  &&
				monoPeakMz == ((HardklorPeak)o).monoPeakMz &&
				monoPeakInten == ((HardklorPeak)o).monoPeakInten; 
	}
	
	public String toString()
	{
		return "rt mz charge "+rt+"\t"+monoPeakMz+"\t"+charge;
	}
}
