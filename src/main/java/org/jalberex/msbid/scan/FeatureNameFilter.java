/*
 * Accepts only file names ending in "features", the suffix FeatureExtractor gives its feature
 * file.
 */
package org.jalberex.msbid.scan;

import java.io.File;
import java.io.FilenameFilter;

class FeatureNameFilter implements FilenameFilter
{
    @Override
    public boolean accept(File dir,String name)
    {
        if(name.endsWith("features"))
            return true;
        else
            return false;
    }

}
