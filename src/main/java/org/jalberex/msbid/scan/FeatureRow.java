/*
 * Holds one feature row with the same fields, in the same order, as the feature file's columns,
 * plus a peptide string; the constructor only copies its arguments.
 */
package org.jalberex.msbid.scan;

class FeatureRow
{
    float monoMz,rt,monoInten,totalInten;
    float rtLow,rtHigh,mzLow,mzHigh;
    int charge;
    String peptide; 

    FeatureRow(float monoMz, float rt, float monoInten, int charge, float totalInten, float rtLow, float rtHigh, float mzLow, float mzHigh, String peptide){
        this.monoMz = monoMz;
        this.rt = rt;
        this.monoInten = monoInten;
        this.charge = charge;
        this.totalInten = totalInten;
        this.rtLow = rtLow;
        this.rtHigh = rtHigh;
        this.mzLow = mzLow;
        this.mzHigh = mzHigh;
        this.peptide = peptide;
    }
}
