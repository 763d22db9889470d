/*
 * Orders ScanPeak objects by descending inten, so the strongest peaks sort first.
 */
package org.jalberex.msbid.scan;

import java.util.Comparator;

class DesIntenComparator implements Comparator {
    public int compare( Object o1, Object o2) {
          float i1 = ((ScanPeak) o1).inten;
          float i2 = ((ScanPeak) o2).inten;

          return ((i1 > i2) ? -1 : (i1 == i2) ? 0 : 1);
     }

}
