/*
 * Holds one peak's monoisotopic mz, RT and intensity, its charge, its total intensity and the
 * matched peptide string; toString prints only mz and RT, separated by a tab.
 */
package org.jalberex.msbid.align;

public class AlignPeak
{
	float monoPeakMz;
	float monoPeakRT;
	float monoPeakInten;
	int charge;
	float totalInten;
	String idMatchPeptide;
	
	
	AlignPeak(float monoPeakMz, float monoPeakRT, float monoPeakInten, 
			  int charge, float totalInten, String idMatchPeptide)
	{
		this.monoPeakMz = monoPeakMz;
		this.monoPeakRT = monoPeakRT;
		this.monoPeakInten = monoPeakInten;
		this.charge = charge;
		this.totalInten = totalInten;
		this.idMatchPeptide = idMatchPeptide;
	}
	
	public String toString()
	{
		return monoPeakMz+"\t"+monoPeakRT;
	}

}
