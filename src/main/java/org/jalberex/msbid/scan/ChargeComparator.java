/*
 * Orders UniqChargeUnit objects by descending freq_mean_dev, so the largest value sorts first.
 */
package org.jalberex.msbid.scan;

import java.util.Comparator;

class ChargeComparator implements Comparator {
    public int compare( Object o1, Object o2) {
          float i1 = ((UniqChargeUnit) o1).freq_mean_dev;
          float i2 = ((UniqChargeUnit) o2).freq_mean_dev;

          return ((i1 > i2) ? -1 : (i1 == i2) ? 0 : 1);
     }

}
