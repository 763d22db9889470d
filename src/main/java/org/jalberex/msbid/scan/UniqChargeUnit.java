package org.jalberex.msbid.scan;

/**
 * Holds a per-charge tally: the charge value, its frequency, a summed deviation and freq_mean_dev.
 */
class UniqChargeUnit{
    int uniq_charge;
    int freq;
    float sum_dev;
    float freq_mean_dev;
    UniqChargeUnit(int uniq_charge, int freq, float sum_dev, float freq_mean_dev){
        this.uniq_charge=uniq_charge;
        this.freq=freq;
        this.sum_dev=sum_dev;
        this.freq_mean_dev=freq_mean_dev;
    }
    /**
     * Equality compares only uniq_charge, so an ArrayList's indexOf or contains finds an entry by
     * charge alone, whatever its counts.
     */
    public boolean equals(Object obj){
        return obj instanceof  UniqChargeUnit && uniq_charge==((UniqChargeUnit)obj).uniq_charge;
    }
    /**
     * toString leaves out sum_dev.
     */
    public String toString(){
        return uniq_charge+"\t"+freq+"\t"+freq_mean_dev;
    }
}
