/*
 * Finds isotope envelopes in the MS1 scans of an mzXML file and joins those seen in neighbouring
 * scans into features. read_param sets the time and intensity cutoffs. parsing_xml smooths each
 * scan's intensities and hands its peaks to process_scan, which repeatedly takes the most intense
 * remaining peak, estimates charge and spacing from the peaks around it, cuts its m/z range out of
 * the scan, and stores accepted envelopes in processed_peak_list. determine_range then repeatedly
 * seeds from a stored peak, chains and removes matching peaks in nearby scans, and turns runs of
 * at least five scans into output_feature entries. main runs these steps in that order and writes
 * the peak list, the features and a retention-time table to files named after the input.
 */
package org.jalberex.msbid.scan;

import cern.colt.list.AbstractFloatList;
import cern.colt.list.FloatArrayList;
import cern.colt.list.IntArrayList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;

import org.jalberex.jrap.stax.MSXMLParser;
import org.jalberex.jrap.stax.Scan;

public class FeatureExtractor {
    /**
     * output_fnpart prefixes the three output files.
     */
    String input_xml_file, output_fnpart;
    MSXMLParser xml_parser;
    /**
     * Holds one ProcessedPeak per accepted envelope, appended scan by scan so earlier retention
     * times come first; the neighbour searches rely on that order, and determine_range empties the
     * list.
     */
    ArrayList processed_peak_list;
    /**
     * The time cutoffs and inten_cutoff stay 0 until read_param sets them; xml_cutoff drops raw
     * points of intensity 1 or below before smoothing.
     */
    float start_time_cutoff, end_time_cutoff, xml_cutoff = 1, inten_cutoff;
    /**
     * Filled by determine_range and written by output_features.
     */
    ArrayList output_feature;
    /**
     * One RTvsScan per MS1 scan inside the time window, in scan order, for output_RT.
     */
    ArrayList rt_scanno;

    FeatureExtractor (String input_xml_file)
    {
        this.input_xml_file = input_xml_file;
        processed_peak_list = new ArrayList(10000);
        output_feature = new ArrayList(5000);
        rt_scanno = new ArrayList(4000);
        // The name must contain "mzXML"; everything before its first occurrence is kept, so
        // data/run1.mzXML gives data/run1. and outputs such as data/run1.features.
        int index_ext = input_xml_file.indexOf("mzXML");
        output_fnpart = input_xml_file.substring(0,index_ext);
    }

    /**
     * Reads key=value lines, skipping those that start with "#"; a key matches anywhere in the
     * line. Times are given in minutes and stored in seconds, e.g. start_time=5 becomes 300. A key
     * without a value exits the program. A missing key leaves its cutoff at 0. A missing file or a
     * value that is not a number is reported and exits the program.
     */
    public void read_param(){
        // The parameter file is read from this fixed path wherever the input file is.
        try (BufferedReader br = new BufferedReader(new FileReader("C:/msBID/peakID.param")))
        {
            String line = null;
            String [] arr_line = null;
            while((line=br.readLine())!=null){
                if(line.startsWith("#"))
                    continue;
                // For start_time=5 the split gives start_time and 5; only the second part is read,
                // so text after a second "=" is ignored.
                arr_line = line.split("=");
                // Read in start_time cutoff
                if(line.indexOf("start_time")!=-1){
                    if(arr_line.length==1)
                    {
                        System.out.println("You have to specify a start_time in peakID.param file!");
                        System.exit(1);
                    }                       
                    else
                        start_time_cutoff = 60*Float.parseFloat(arr_line[1]);
                }

                // Every key is tested on every line, so a line containing two key names sets both
                // from the same value.
                if(line.indexOf("stop_time")!=-1){
                    if(arr_line.length==1)
                    {
                        System.out.println("You have to specify a stop_time in peakID.param file!");
                        System.exit(1);
                    }
                    else
                        end_time_cutoff = 60*Float.parseFloat(arr_line[1]);
                }
                // read in intensity cutoff
                if(line.indexOf("intensity")!=-1){
                   if(arr_line.length==1)
                   {
                       System.out.println("You have to specify an intensity cutoff value!");
                       System.exit(1);
                   }
                   else
                        inten_cutoff = Float.parseFloat(arr_line[1]); 
                }
            }
        }
        catch(Exception e)
        {
           System.out.println("Error happened in reading in peakID.param file!");
           e.printStackTrace(); 
           System.exit(1);
        }
    }

    /**
     * Reads scans from 1 up to getScanCount in order, keeping MS level 1 scans whose retention
     * time is above the start cutoff; each kept scan is recorded in rt_scanno, and its peaks are
     * smoothed and passed to process_scan.
     */
    public void parsing_xml(){
        xml_parser = new MSXMLParser(input_xml_file);
        int total_scan_no = xml_parser.getScanCount();
        System.out.println("total_scan_no "+total_scan_no);
        Scan current = null;
        float rt = 0;
        ArrayList scan_peak_list = new ArrayList(1000);
        FloatArrayList scan_peak_inten = new FloatArrayList(1000);
        float [] kernel = new float[3];
        kernel[0]= 1/3f;
        kernel[1]= 1/3f;
        kernel[2]= 1/3f;
        RTvsScan rt_scan = null;
        for(int i=1;i<=total_scan_no;i++){
            current = xml_parser.rap(i);
            float [][] cur_massIntensityPair = current.getMassIntensityList();
            rt = (float)current.getHeader().getDoubleRetentionTime();
            // The two buffers are shared by every scan, so they are emptied before each one.
            if (!scan_peak_list.isEmpty())
                 scan_peak_list.clear();
            if (!scan_peak_inten.isEmpty())
                 scan_peak_inten.clear();
            if ((current.getHeader().getMsLevel())== 1 && (rt>start_time_cutoff)){
                // Because scans are read in order, the first MS1 scan past the stop cutoff ends
                // the reading and later scans are not opened.
                if (rt>end_time_cutoff)
                    break;
                else
                    rt_scan = new RTvsScan(rt,i);
                rt_scanno.add(rt_scan);
                // Row 0 of the pair array is read as m/z and row 1 as intensity.
                for(int j=0; j<cur_massIntensityPair[1].length; j++){
                    // Get rid of the peaks not above the xml intensity cutoff here
                    if (cur_massIntensityPair[1][j]>xml_cutoff)
                         scan_peak_inten.add(cur_massIntensityPair[1][j]);
                }
                if (!scan_peak_inten.isEmpty())
                {
                    // convolve returns one value per input, so the smoothed values line up one to
                    // one with the points kept by the same test below.
                    scan_peak_inten = convolve(scan_peak_inten,kernel);
                    // Repeating the xml_cutoff test makes each kept m/z take the next smoothed
                    // value from the front of the list; by the end of the loop the list is empty.
                    for(int s=0; s<cur_massIntensityPair[1].length; s++){
                        if(cur_massIntensityPair[1][s]> xml_cutoff){
                           ScanPeak scan_peak = new ScanPeak(cur_massIntensityPair[0][s],scan_peak_inten.get(0));
                           scan_peak_list.add(scan_peak);
                           scan_peak_inten.remove(0);
                        }
                    }
                    process_scan(scan_peak_list,rt);
                }
            }
        }
        // Written here, before determine_range removes entries from processed_peak_list.
        output_processed_peak_list();
        System.out.println("loading data finished!");
    }

    /**
     * Zero-pads before with two values at each end, which changes the caller's list, takes the
     * kernel-weighted sum over each window of three, and drops the first and last sums, giving one
     * value per input; the loop bound assumes a three-element kernel. With the 1/3 kernel, [3,6,9]
     * is padded to [0,0,3,6,9,0,0], the sums are [1,3,6,5,3], and [3,6,5] is returned: each value
     * is the mean of itself and its two neighbours, a missing neighbour counting as 0.
     */
    public FloatArrayList convolve(FloatArrayList before, float [] kernel)
    {
        for(int id=0; id<kernel.length-1; id++){
            before.beforeInsert(0,0);
            before.add(0);
        }
        FloatArrayList after = new FloatArrayList(1000);
        float inside_sum = 0;
        for(int i=0; i<before.size()-2; i++){
            for(int j=0; j<kernel.length; j++){
                inside_sum = inside_sum + before.get(i+j)*kernel[j];
            }
            after.add(inside_sum);
            inside_sum = 0;
        }
        after.remove(0);
        after.remove(after.size()-1);
        return after;
    }

    /**
     * Peels envelopes off one scan, most intense first, until no peaks remain or the highest one
     * left is not above inten_cutoff. The loop ends only because determine_1d_range removes at
     * least the chosen peak from scan_peak_list on every pass. slice_peak_list and
     * determine_1d_range both walk scan_peak_list by position as ascending m/z.
     */
    public void process_scan(ArrayList scan_peak_list,float rt){
        ScanPeak largest_peak = null ; 
        ProcessedPeak proc_peak_row = null;
        ArrayList peak_part = null;
        ArrayList charge_mds;
        ArrayList max_mono_peak;
        float [] peak_range = new float[3];
        while (!scan_peak_list.isEmpty()){
            // find the most intense peak left in scan_peak_list
            largest_peak = (ScanPeak)Collections.max(scan_peak_list, new AscIntenComparator());
            if (!(largest_peak.inten > inten_cutoff)) {break;}
            // put the peaks in the window mz-1.2 -- mz+3 into a separate array list
            peak_part = slice_peak_list(scan_peak_list,largest_peak.mz);
            max_mono_peak = determine_mono(peak_part,find_local_maximum(peak_part));
            charge_mds = determine_charge(max_mono_peak);
            // The range is measured around the most intense peak, not the monoisotopic candidate,
            // with the spacing from determine_charge as its step.
            peak_range = determine_1d_range(scan_peak_list,largest_peak,(Float)charge_mds.get(1));
            ScanPeak mono_peak_row;
            // With no local maximum left after determine_mono's thresholds, the most intense peak
            // is used as the monoisotopic one.
            if (max_mono_peak.isEmpty())
            {
                 mono_peak_row = largest_peak;
            }
            else
            {
                 mono_peak_row = (ScanPeak)max_mono_peak.get(0);
            }
            int mono_charge = ((Integer)charge_mds.get(0)).intValue();
            // Only charges 2 to 5 are kept, and the m/z range must span at least two spacings of
            // 1/charge: for charge 3 the upper end must be at least 2/3 ≈ 0.667 above the lower
            // end.
            if((mono_charge>1 && mono_charge<6) && (peak_range[2]>=peak_range[1]+2*(1/(float)mono_charge))){
                proc_peak_row = new ProcessedPeak(rt, largest_peak.mz, largest_peak.inten, mono_charge, ((Float)charge_mds.get(1)).floatValue(), peak_range[0], peak_range[1], peak_range[2], mono_peak_row.mz, mono_peak_row.inten);
                processed_peak_list.add(proc_peak_row);
            }
        }
    }

    // determine the charge of a peak

    public ArrayList determine_charge(ArrayList array_peak){
        // Returns [Integer charge, Float spacing]. Each gap between neighbouring peaks is binned
        // to the charge z whose 1/z lies nearest, the bin edges being midpoints of successive 1/z
        // values (0.225 lies between 0.2 and 0.25), and its relative deviation from 1/z is kept; a
        // gap in no bin gets charge 0 and deviation 1.
        ArrayList peak_charge = new ArrayList(2);
        if(array_peak.size()>1){
            float mds, dev;
            FloatArrayList mz_diff_list = new FloatArrayList(5);
            IntArrayList charge_list = new IntArrayList(5);
            FloatArrayList dev_list = new FloatArrayList(5);
            ScanPeak p1 = null, p2 = null;
            for(int i=0;i<array_peak.size()-1;i++){
                p1 = (ScanPeak)array_peak.get(i);
                p2 = (ScanPeak)array_peak.get(i+1);
                mz_diff_list.add(Math.abs(p1.mz-p2.mz));
            }
            for(int j=0;j<mz_diff_list.size();j++){
                mds = mz_diff_list.get(j);
                // determine the charge from the mass difference
                if (mds>0.18333334f)
                {
                    if(mds <= 0.225f){
                       charge_list.add(5); // mds>0.183 & mds<=0.225
                       // A gap of 0.21 gives charge 5 and deviation 0.01/0.2 = 0.05.
                       dev = Math.abs(mds-0.2f)/0.2f;
                       dev_list.add(dev);
                   }
                   else if(mds <= 0.2916667f){
                       charge_list.add(4); // mds>0.225 & mds<=0.2916667
                       dev = Math.abs(mds-0.25f)/0.25f;
                       dev_list.add(dev);
                   }
                   else if(mds <= 0.4166667f){
                       charge_list.add(3); // mds>0.2916667 & mds<=0.4166667
                       dev = Math.abs(mds-0.33333334f)/0.33333334f;
                       dev_list.add(dev);
                   }
                   else if(mds <= 0.75){
                       charge_list.add(2); // mds>0.4166667 & mds<=0.75
                       dev = Math.abs(mds-0.5f)/0.5f;
                       dev_list.add(dev);
                   }
                   else if(mds <= 1.5){
                       charge_list.add(1); // mds>0.75 & mds<=1.5
                       dev = Math.abs(mds-1)/1;
                       dev_list.add(dev);
                   }
                   else{
                       charge_list.add(0); // the charge has to be determine in a later stage
                       dev_list.add(1);
                   }
                }
                else{
                    charge_list.add(0); // the charge has to be determine in a later stage
                    dev_list.add(1);
                }                         
            }

            // count how often each charge occurs and sum up its deviations
            ArrayList uniq_charge_unit_list = new ArrayList(5);
            // indexOf looks for an entry equal to the new UniqChargeUnit; a match is removed and
            // re-added with freq plus one and this deviation added to sum_dev, so it moves to the
            // end of the list.
            UniqChargeUnit cur_match = null;
            int cur_uniq_charge=-1;
            int cur_uniq_charge_freq=-1;
            float cur_uniq_charge_mds_sum_dev=-1, cur_uniq_charge_mds_mean_dev=-1;
            int index=-1;
            for(int j=0;j<charge_list.size();j++){
                cur_uniq_charge = charge_list.get(j);
                cur_match = new UniqChargeUnit(cur_uniq_charge, 1, dev_list.get(j),cur_uniq_charge_mds_mean_dev);
                if((index=uniq_charge_unit_list.indexOf(cur_match))!=-1){
                    cur_match = (UniqChargeUnit)uniq_charge_unit_list.remove(index);
                    cur_uniq_charge_freq = cur_match.freq+1;
                    cur_uniq_charge_mds_sum_dev = cur_match.sum_dev + dev_list.get(j);
                    // replace the cur_match and put it back into the list
                    cur_match = new UniqChargeUnit(cur_uniq_charge, cur_uniq_charge_freq,cur_uniq_charge_mds_sum_dev, cur_uniq_charge_mds_mean_dev);
                    uniq_charge_unit_list.add(cur_match);
                }
                else{
                    uniq_charge_unit_list.add(cur_match);
                }
            }

            // Each charge is scored as its count divided by its mean deviation, the mean floored
            // at 0.01 so a perfect match scores count × 100; two gaps of charge 2 with deviations
            // 0.02 and 0.04 give mean 0.03 and score 2/0.03 ≈ 66.7.
            float cur_mean_dev = -1;
            for(int k=0;k<uniq_charge_unit_list.size();k++){
                cur_match = (UniqChargeUnit)uniq_charge_unit_list.get(k);
                cur_mean_dev =  cur_match.sum_dev/cur_match.freq;
                if (cur_mean_dev <0.01)
                    cur_mean_dev = 0.01f;
                cur_match.freq_mean_dev = cur_match.freq/cur_mean_dev;
            }

            // The first entry after sorting with ChargeComparator is taken as the pick; a later
            // entry with the same score but a lower count overwrites its charge, count and
            // deviation sum.
            Collections.sort(uniq_charge_unit_list,new ChargeComparator());
            UniqChargeUnit first_unit = (UniqChargeUnit)uniq_charge_unit_list.get(0);
            for(int k=1;k<uniq_charge_unit_list.size();k++){
                cur_match = (UniqChargeUnit)uniq_charge_unit_list.get(k);
                if((first_unit.freq_mean_dev == cur_match.freq_mean_dev)&&(first_unit.freq>cur_match.freq)){
                    first_unit.uniq_charge = cur_match.uniq_charge;
                    first_unit.freq = cur_match.freq;
                    first_unit.sum_dev = cur_match.sum_dev;
                }
            }

            // determine the MDS value of current peak (use all of them)
            int mono_charge = first_unit.uniq_charge;
            // The spacing is the mean of the gaps that voted for the chosen charge, e.g. 0.49 and
            // 0.51 for charge 2 give 0.5; num is at least 1 because that charge came from
            // charge_list.
            float sum_diff = 0;
            int num = 0;
            for(int m=0;m<charge_list.size();m++){
                if (mono_charge == charge_list.get(m))
                {
                    sum_diff = sum_diff +mz_diff_list.get(m);
                    num++;
                }
            }
            mds = sum_diff/num;
            if(mono_charge==0 && mds <0.2) // without a charge, mds is kept at 0.2 or above
                mds = 0.2f;
            peak_charge.add(new Integer(mono_charge));
            peak_charge.add(new Float(mds)); 
         }
        else
        {
           peak_charge.add(new Integer(0));  // in case there are fewer than two peaks in current peak window, charge is set to 0
           // 0.5 is the 1/z spacing of charge 2 and becomes the step for determine_1d_range.
           peak_charge.add(new Float(0.5));          
        }
        return peak_charge;
    }

    /**
     * peak_index holds positions in array_peak. Keeps maxima above 20% of the highest one, at most
     * the five most intense, and takes the lowest-m/z survivor as the monoisotopic candidate. The
     * most intense neighbour within two positions then takes its place if it is more intense.
     * Returns an empty list when peak_index is empty.
     */
    public ArrayList determine_mono(ArrayList array_peak,IntArrayList peak_index){
        ScanPeak p=null;
        float high_inten=0;
        double thres_inten;
        ArrayList array_mono = new ArrayList(peak_index.size());
        if (!peak_index.isEmpty())
        {
            p = null;
            for(int i=0;i<peak_index.size();i++){
                p = (ScanPeak)array_peak.get(peak_index.get(i));
                if(p.inten>high_inten)
                    high_inten=p.inten;
            }
            // With a highest maximum of 1000, only maxima above 200 are kept.
            thres_inten=0.2*high_inten;
            for(int j=0;j<peak_index.size();j++){
               p = (ScanPeak)array_peak.get(peak_index.get(j));
               if(p.inten>thres_inten)
                  array_mono.add(p);
            }
           // sort the arraylist array_mono by inten in a descending order
            Collections.sort(array_mono,new DesIntenComparator());
            // get rid of the peaks not among top 5 in array_mono
            if (array_mono.size()>5)
                array_mono.subList(5,array_mono.size()).clear();
            Collections.sort(array_mono,new MzComparator());
            // The candidate's position in array_peak centres the five-peak neighbourhood; a
            // neighbour must be strictly more intense to replace it.
            int mono_index = array_peak.indexOf(array_mono.get(0));
            float high_around = ((ScanPeak)array_mono.get(0)).inten;
            ScanPeak high_mono = (ScanPeak)array_mono.get(0);
            for(int m=mono_index-2;m<=mono_index+2;m++){
               if(m<0||m>=array_peak.size())
                continue;
               ScanPeak sp = (ScanPeak)array_peak.get(m);
               // The most intense neighbour in the window is kept.
               if(sp.inten>high_around){
                 high_around = sp.inten;
                 high_mono = sp;
                }
            }
            // Only index 0 is replaced; the other survivors keep their m/z order after it, and
            // process_scan reads only index 0.
            array_mono.remove(0);
            array_mono.add(0, high_mono);
         }
        return array_mono;
    }

    /**
     * Returns [summed intensity, lower m/z, upper m/z] of the envelope around mono_peak and
     * deletes those peaks from array_peak. The search stays within mz − 4·mds to mz + 6·mds, so
     * for mz 800 and mds 0.5 it is 798 to 803. mono_peak must be in array_peak, whose order is
     * taken as ascending m/z.
     */
    public float[] determine_1d_range(ArrayList array_peak, ScanPeak mono_peak, float mds){
      float low_bd, up_bd;
      float [] peak_range = new float[3];
      float cur_sum = 0.0f, cur_total = 0.0f;
      ScanPeak ptmp = null;
      low_bd = mono_peak.mz-4*mds;
      up_bd = mono_peak.mz+6*mds;
      int mono_index = array_peak.indexOf(mono_peak);

      // The first pass totals intensity from the peak upward to up_bd; the second stops at the
      // first peak where the running sum reaches 99.5% of that total, and that peak is the upper
      // end.
      for(int i=mono_index;i<array_peak.size();i++){
          ptmp = (ScanPeak)array_peak.get(i);
          if (ptmp.mz<=up_bd)
              cur_total = cur_total + ptmp.inten;
          else
              break;
      }
      float mono_inten = mono_peak.inten;
      float upper_bd = 0;
      ScanPeak upper = null;
      int upper_index=-1;
      for(int j=mono_index;j<array_peak.size();j++){
         ptmp = (ScanPeak)array_peak.get(j);
         if (ptmp.mz<=up_bd){
         cur_sum = cur_sum + ptmp.inten;
         if(cur_sum >= 0.995*cur_total){
              upper = ptmp;
              upper_index = j;
              break;
            }
         }
      }
     
      upper_bd = upper.mz;
      // The downward total starts from the upward sum minus mono_peak, because the walk down
      // starts again at mono_index and adds it back. With 1000 summed upward, 600 of it from
      // mono_peak, and peaks of 200 and 5 below, the total is 1205 and the walk stops at the 5,
      // where the sum reaches 1205 ≥ 0.9975 × 1205.
      cur_total = cur_sum - mono_inten;
      cur_sum = cur_sum - mono_inten;
      for(int k=mono_index;k>=0;k--){
         ptmp = (ScanPeak)array_peak.get(k);
         if(ptmp.mz>=low_bd){
         cur_total = cur_total + ptmp.inten;
         }
         else
             break;
      }
      ScanPeak lower = null;
      int lower_index=-1;

      for(int z=mono_index;z>=0;z--){
         ptmp = (ScanPeak)array_peak.get(z);
         if (ptmp.mz>=low_bd){
         cur_sum = cur_sum + ptmp.inten;
         if(cur_sum >= 0.9975*cur_total){
              lower = ptmp;
              lower_index = z;
              break;
         }
         }
       }

      float cur_inten_sum = 0.0f; 
      // The returned intensity is summed afresh over every peak from lower to upper inclusive.
      for (int index = lower_index;index<=upper_index;index++)
      {
         cur_inten_sum = cur_inten_sum +((ScanPeak)array_peak.get(index)).inten;
      }

      peak_range[0]=cur_inten_sum;
      peak_range[1]=lower.mz;
      peak_range[2]=upper_bd;

      // This removal is what lets process_scan's loop move on to the next envelope.
      array_peak.subList(lower_index,upper_index+1).clear();
      return peak_range;
    }

    /**
     * Takes the maximum of processed_peak_list under IntenComparator as a seed, lets
     * get_time_range collect and remove its matches in nearby scans, then removes the seed, so
     * every pass shrinks the list and the loop ends when it is empty. A seed chained over at least
     * five scans becomes a FeatureUnit carrying the summed intensity and the retention-time span.
     */
    public void determine_range(){
        ProcessedPeak cur_selected_peak;
        while(!processed_peak_list.isEmpty()){
          cur_selected_peak = (ProcessedPeak)Collections.max(processed_peak_list,new IntenComparator());
          float [] time_range = get_time_range(cur_selected_peak);
          if (time_range[3]>4) // only keep features found in more than 4 consecutive scans
          {
          FeatureUnit fu = new FeatureUnit(cur_selected_peak.time,cur_selected_peak.max_peak_mz,cur_selected_peak.max_peak_inten,cur_selected_peak.charge, cur_selected_peak.mds, time_range[0],time_range[1],time_range[2],cur_selected_peak.mono_peak_mz, cur_selected_peak.mono_peak_inten, cur_selected_peak.low_end, cur_selected_peak.high_end);
          output_feature.add(fu);
          }
          remove_peak(cur_selected_peak);
        }
    }

    /**
     * Returns [summed total_inten, start time, end time, scan count], pp included. Matches are
     * followed forward and then backward, each search starting from the peak just found, so a
     * feature can drift up to 0.01 in m/z per step. A found peak is removed only after the search
     * from it has run, because that search finds its start with indexOf; pp stays in the list for
     * the backward search and for determine_range to remove.
     */
    public float[] get_time_range(ProcessedPeak pp){
       float start_time, end_time;
       float total_intensity=0;
       float [] data_info = new float[4];
       start_time = pp.time;
       end_time = pp.time;
       total_intensity = pp.total_inten;
       int consecutive_scan_num = 1;
       ProcessedPeak later_time = find_next_upper_time(pp);
       while(later_time!=null){
         consecutive_scan_num++;
         end_time = later_time.time;
         total_intensity =total_intensity +later_time.total_inten;
         ProcessedPeak old = later_time;
         later_time = find_next_upper_time(later_time);
         remove_peak(old);
       }

       ProcessedPeak earlier_time = find_next_lower_time(pp);
       while(earlier_time!=null){
         consecutive_scan_num++;
         start_time = earlier_time.time;
         total_intensity =total_intensity +earlier_time.total_inten;
         ProcessedPeak old1 = earlier_time;
         earlier_time = find_next_lower_time(earlier_time);
         remove_peak(old1);
       }
      data_info[0] = total_intensity; data_info[1] = start_time;
      data_info[2]=end_time; data_info[3]=consecutive_scan_num;
      return data_info;
   }

   /**
    * Walks forward from pp_temp's position, counting each rise in retention time as one later
    * scan, and returns the first peak within the next one or two scans whose most intense m/z or
    * monoisotopic m/z is within 0.01 of pp_temp's, so one scan without a match is bridged. Peaks
    * at pp_temp's own time are skipped, and null is returned at the third later scan or the end of
    * the list.
    */
   public ProcessedPeak find_next_upper_time(ProcessedPeak pp_temp){
        int num = 0;
        int index = processed_peak_list.indexOf(pp_temp);
        float cur_time = pp_temp.time;
        ProcessedPeak later_time = null;
        ProcessedPeak next;
        float max_mz_diff = 0, mono_mz_diff = 0;
        while(index<processed_peak_list.size()-1){
            index++;
            next = (ProcessedPeak)processed_peak_list.get(index);
            if (next.time>cur_time)
            {
                num++;
                cur_time = next.time;
            }
            max_mz_diff = Math.abs(next.max_peak_mz - pp_temp.max_peak_mz);
            mono_mz_diff = Math.abs(next.mono_peak_mz - pp_temp.mono_peak_mz);
            if((num==1 || num == 2)&&(max_mz_diff<=0.01|| mono_mz_diff <= 0.01))
            {
                later_time = next;
                break;
            }
            else if(num>2)
            {
                break;
            }
        }
        return later_time;
    }

    /**
     * Walks backward from pp_temp's position toward earlier retention times, with the same
     * one-or-two-scan limit and 0.01 m/z rule as find_next_upper_time.
     */
    public ProcessedPeak find_next_lower_time(ProcessedPeak pp_temp){
        int num = 0;
        int index = processed_peak_list.indexOf(pp_temp);
        float cur_time = pp_temp.time;
        ProcessedPeak earlier_time = null;
        ProcessedPeak pre_pp;
        float max_mz_diff = 0, mono_mz_diff = 0;
        while(index>0){
            index--;
            pre_pp = (ProcessedPeak)processed_peak_list.get(index);
            if (pre_pp.time<cur_time){
                num++;
                cur_time = pre_pp.time;
            }
            max_mz_diff = Math.abs(pre_pp.max_peak_mz - pp_temp.max_peak_mz);
            mono_mz_diff = Math.abs(pre_pp.mono_peak_mz - pp_temp.mono_peak_mz);
            if((num==1 || num==2)&&(max_mz_diff<=0.01 || mono_mz_diff<=0.01))
            {
                earlier_time = pre_pp;
                break;
            }
            else if(num>2)
            {
                break;
            }
        }
        return earlier_time;
    }

    /**
     * Removes the entry at the position indexOf reports for pp.
     */
    public void remove_peak(ProcessedPeak pp){
        int index = processed_peak_list.indexOf(pp);
        processed_peak_list.remove(index);
    }

    /**
     * Writes a header and one tab-separated line per stored peak to output_fnpart plus
     * scan_peak_list.
     */
    public void output_processed_peak_list(){
        try
        {
            String output_fn = output_fnpart+"scan_peak_list";
            BufferedWriter bw = new BufferedWriter(new FileWriter(output_fn));
            String output_line=null;
            bw.write("RT"+'\t'+"MonoMz"+'\t'+"MonoInten"+'\t'+"Charge"+'\t'+"TotalInten"+'\t'+"MzLow"+'\t'+"MzHigh"+"\n");
            ProcessedPeak p = null;
            for(int i=0;i<processed_peak_list.size();i++){
                 p = (ProcessedPeak)processed_peak_list.get(i);
                 output_line= p.time+"\t"+p.mono_peak_mz+"\t"+p.mono_peak_inten+"\t"+p.charge+"\t"+p.total_inten+"\t"+p.low_end+"\t"+p.high_end;
                 bw.write(output_line);
                 bw.newLine();
            }
            bw.close();
        }
        catch(Exception e)
        {
            System.out.println("Error in writing out the peak list!");
            e.printStackTrace();
        }
    }

    /**
     * Writes m/z to six decimals, the time divided by 60 (the inverse of read_param's minute
     * scaling) and the total intensity in scientific notation.
     */
    public void output_features(){
        String file_name = output_fnpart+"features";
        FeatureUnit fu = null;
        try
        {
            BufferedWriter bw = new BufferedWriter(new FileWriter(file_name));
            bw.write("MonoMz\tRT\tMonoInten\tCharge\tTotalInten\tRTlow\tRThigh\tMZlow\tMZhigh\n");
            for(int i=0;i<output_feature.size();i++){
                fu = (FeatureUnit)output_feature.get(i);
                // Charges 2 to 5 are written, the ones process_scan keeps.
                if(fu.charge<6)
                {
                    bw.write(String.format("%.6f\t%.2f\t%.2f\t%d\t%.2e\t%.2f\t%.2f\t%.2f\t%.2f",fu.mono_peak_mz,fu.time/60,fu.mono_peak_inten,fu.charge,fu.inten_cross_time,fu.lower_time,fu.upper_time,fu.max_peak_low_end,fu.max_peak_high_end));
                    bw.newLine();
                }
         }
            bw.close();
        }

        catch(Exception e)
        {
           System.out.println("Error happened in writing out features!");
           e.printStackTrace();
        }
    }

    /**
     * Collects peaks from cur_mz − 1.2 inclusive up to but not including cur_mz + 3; skipping
     * below and breaking above assume ascending m/z, and the peak at cur_mz itself is always
     * included.
     */
    public ArrayList slice_peak_list(ArrayList scan_peak_list, float cur_mz){
        ArrayList selected_peaks = new ArrayList(100);
        float cur_low = cur_mz - 1.2f;
        float cur_up = cur_mz + 3;
        ScanPeak p = null;
        for(int i=0;i<scan_peak_list.size();i++){
            p=(ScanPeak)scan_peak_list.get(i);
            if((p.mz<cur_low))
                continue;
            if((p.mz<cur_up))
                selected_peaks.add(p);
            else
                break;
        }
        return selected_peaks;
    }

    /**
     * raw_inten_list keeps the intensities that inten_list smooths. The input must hold at least
     * one peak. Returns positions in selected_peaks.
     */
    public IntArrayList find_local_maximum(ArrayList selected_peaks){
          FloatArrayList inten_list = new FloatArrayList(selected_peaks.size());
          FloatArrayList raw_inten_list = new FloatArrayList(selected_peaks.size());
          for(int i=0;i<selected_peaks.size();i++){
              inten_list.add(((ScanPeak)selected_peaks.get(i)).inten);
              raw_inten_list.add(((ScanPeak)selected_peaks.get(i)).inten);
          }
          float [] kernel = new float[3];
          kernel[0]= 1/3f;
          kernel[1]= 1/3f;
          kernel[2]= 1/3f;
          // The end values are saved and written back after each of the five passes, so the edges
          // keep their raw heights instead of being pulled toward the zero padding.
          float first = inten_list.get(0);
          float last = inten_list.get(inten_list.size()-1);
          int smooth_times = 5;
          for(int smooth_index=0; smooth_index<smooth_times; smooth_index++ ){
              inten_list = convolve(inten_list,kernel);
              inten_list.set(0, first);
              inten_list.set(inten_list.size()-1,last);
          }

          IntArrayList local_max_index = new IntArrayList(5);
          // A maximum must be strictly above both smoothed neighbours, so the first and last
          // positions and flat tops are never reported.
          for(int i=1;i<inten_list.size()-1;i++){           
            if ((inten_list.get(i)>inten_list.get(i-1))&&(inten_list.get(i)>inten_list.get(i+1)))// there is a local maximum
                local_max_index.add(i);
          }

          // shift each smoothed maximum to the highest raw intensity nearby
          int half_window = 0;
          if (smooth_times>0 && !local_max_index.isEmpty()){
              if (local_max_index.get(0)> 3 && (local_max_index.get(local_max_index.size()-1)<= inten_list.size()-3))
                 half_window = 2;
              else
                  half_window = 1;
              int low_index, up_index, max_index; 
              int peak_b;
              for(int v=0;v<local_max_index.size();v++){
                 if((local_max_index.get(v)-half_window)<0)
                  low_index = 0;
                 else
                  low_index = local_max_index.get(v)-half_window;
                 if((local_max_index.get(v)+half_window)>raw_inten_list.size()-1)
                     up_index = raw_inten_list.size()-1;
                 else
                     up_index = local_max_index.get(v)+half_window;
                 // With half_window 2, a smoothed maximum at 5 searches raw positions 3 to 7; if
                 // the highest raw value is at offset 3 there, the index becomes 5 + 3 − 2 = 6.
                 max_index = find_max_index(raw_inten_list.partFromTo(low_index,up_index));
                 peak_b = local_max_index.get(v);
                 local_max_index.set(v,peak_b+max_index-half_window);                  
              }
           }
            return local_max_index;
    }

    /**
     * Returns the first position of the largest value, as ties do not replace it; an empty list
     * gives -1.
     */
    public int find_max_index(AbstractFloatList inten_list){
        float max_inten = -1;
        int max_index = -1;
        for(int i=0;i<inten_list.size();i++){
            if(inten_list.get(i)>max_inten){
                max_inten = inten_list.get(i);
                max_index = i;
            }
        }
        return max_index;
    }

    /**
     * Writes each kept MS1 scan's retention time and scan number, tab-separated, one per line
     * without a header.
     */
    public void output_RT(){
        try{
            String file_name = output_fnpart +"RTvsScan";
            BufferedWriter bw= new BufferedWriter(new FileWriter(file_name));
            String output_line ="";
            RTvsScan rt_scan;
            for(int i=0; i<rt_scanno.size();i++){
                rt_scan = (RTvsScan)rt_scanno.get(i);
                output_line = rt_scan.time+"\t"+rt_scan.scan_no;
                bw.write(output_line);
                bw.newLine();
            }
            bw.close();
        }
        catch(Exception e)
        {
            System.out.println("Error happened in writing out RTvsScan.");
            e.printStackTrace();
        }
    }

    /**
     * The calls must run in this order: parsing needs the cutoffs, determine_range consumes the
     * peaks that parsing stores, and output_features writes what determine_range produced.
     */
    public static void main(String [] args){
        if( args.length == 0){
            System.out.println("Usage: java -Xmx1000m FeatureExtractor your_xml_file");
            System.exit(1);
        }
        else{
            FeatureExtractor extractor = new FeatureExtractor(args[0]);
            extractor.read_param(); // Read the peakID.param file
            extractor.parsing_xml();
            extractor.determine_range();
            // output the features
            extractor.output_features();
            extractor.output_RT();
        }
    }

}
