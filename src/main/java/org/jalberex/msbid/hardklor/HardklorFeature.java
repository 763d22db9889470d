/*
 * Extends a HardklorPeak with the summed intensity and the lowest and highest rt of the chain of
 * peaks that HardklorPeakExtractor merges into it.
 */
package org.jalberex.msbid.hardklor;

public class HardklorFeature
	extends HardklorPeak
{
	float totalInten;
	float lowRT;
	float highRT;
	
	HardklorFeature(float rt, float monoPeakMz, float monoPeakInten, 
					int charge, float lowMZ, float highMZ, 
					float totalInten, float lowRT, float highRT)
	{
		super(rt, monoPeakMz, monoPeakInten, charge, lowMZ, highMZ);
		this.totalInten = totalInten;
		this.lowRT = lowRT;
		this.highRT = highRT;
	}

}
