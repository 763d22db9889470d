package org.jalberex.msbid.scan;

/**
 * Holds one accepted identification: run name, joined peptide/protein/probability text, computed
 * m/z, retention time and charge.
 */
class PeptideUnit{
	String fileName;
	String pepSeq;
	float mz;
	float rt;
	int charge;
	PeptideUnit(String fileName, String pepSeq, float mz, float rt, int charge)
	{
		this.fileName=fileName;
		this.pepSeq=pepSeq;
		this.mz=mz;
		this.rt=rt;
		this.charge=charge;
	}
}
