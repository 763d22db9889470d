/*
 * Collapses the peaks from a Hardklor result file into features. readHardklorFile loads the peaks
 * in file order and sets the output name. sumPeaks then keeps taking the most intense remaining
 * peak and chains peaks of the same charge, within 0.01 mz, across nearby rt steps on both sides.
 * outputFeatures writes the features to a tab-separated file. Chained peaks leave allPeaks before
 * the next maximum is chosen, and the three calls must run in that order, since only
 * readHardklorFile sets allPeaks and outFileName.
 */
package org.jalberex.msbid.hardklor;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;

//Fit Hardklor results to entire LC-MS chromatogram to find a single monoisotopic peak for a isotopic cluster
public class HardklorPeakExtractor 
{
	String inputHardklorFile;
	String outFileName;
	ArrayList<HardklorPeak> allPeaks;
	ArrayList<HardklorFeature> allFeatures;
	
	HardklorPeakExtractor(String inputHardklorFile)
	{
		this.inputHardklorFile = inputHardklorFile;
		allFeatures = new ArrayList<HardklorFeature> (5000);
	}
	
	public void readHardklorFile()
	{
		ReadHardklorFile reader = new ReadHardklorFile(inputHardklorFile);
		reader.readFile();
		allPeaks = reader.getPeaks();
		outFileName = reader.getFeatureFileName();
	}
	
	public void sumPeaks()
	{
		HardklorPeak maxPeak = null;
		
		// The loop ends because each pass removes at least maxPeak; maxPeak stays in the list
		// during getTimeRange so both walks can start from its index.
		while(!allPeaks.isEmpty())
		{
			maxPeak = Collections.max(allPeaks, new IntenComparator());
			
			//Sum up rt distriubtion to find everything again
			float[] rtRange = getTimeRange(maxPeak);
			
			HardklorFeature fe = new HardklorFeature(maxPeak.rt, maxPeak.monoPeakMz, 
												maxPeak.monoPeakInten, maxPeak.charge,
												maxPeak.lowMZ, maxPeak.highMZ,
												rtRange[0], rtRange[1], rtRange[2]);
									  
			allFeatures.add(fe);
			removePeak(maxPeak);
		}
	}
	
	/**
	 * Walks forward and then backward from p, adding up monoPeakInten and widening the rt bounds;
	 * it returns {totalInten, lowRT, highRT}, the order the HardklorFeature constructor takes.
	 * Each link is matched against the previous link, not against p.
	 */
	public float[] getTimeRange(HardklorPeak p)
	{
		float[] values = new float[3];
		float totalInten = p.monoPeakInten;
		HardklorPeak prevPeak = null;
		HardklorPeak nextPeak = null;
		float lowRT = p.rt;
		float highRT = p.rt;

		nextPeak = findNextUpperTime(p);
		while(nextPeak!=null)
		{
			highRT = nextPeak.rt;
			totalInten += nextPeak.monoPeakInten;
			prevPeak = nextPeak;
			// The search from prevPeak must run before prevPeak is removed, because
			// findNextUpperTime looks up its index in allPeaks.
			nextPeak = findNextUpperTime(prevPeak);
			removePeak(prevPeak);
		}
		
		prevPeak = findNextLowerTime(p);
		while(prevPeak!=null)
		{
			lowRT = prevPeak.rt;
			totalInten += prevPeak.monoPeakInten;
			nextPeak = prevPeak;
			prevPeak = findNextLowerTime(nextPeak);
			removePeak(nextPeak);
		}
		
		values[0] = totalInten;
		values[1] = lowRT;
		values[2] = highRT;
		
		return values;
	}
	
	/**
	 * Scans later list positions and counts each rise in rt as a jump, so peaks at p's own rt are
	 * skipped. It returns the first same-charge peak within 0.01 mz found during jumps 1 to 3, or
	 * null. For example, from rt 10 over entries at 10, 11, 12, 13 and 14, the scan stops at 14,
	 * the fourth jump.
	 */
	public HardklorPeak findNextUpperTime(HardklorPeak p)
	{
		HardklorPeak resultPeak = null;
		HardklorPeak tempPeak = null;
		int index = allPeaks.indexOf(p);
		float currentRT = p.rt;
		int rtJump = 0;
		
		while(index < allPeaks.size()-1)
		{
			index++;
			tempPeak = allPeaks.get(index);
			
			//Make sure this peak appear a little more after last peak's rt
			if(tempPeak.rt > currentRT) 
			{
				rtJump++;
				currentRT = tempPeak.rt;
			}
			
			if(rtJump >= 1 && rtJump <= 3)
			{
				if(Math.abs(tempPeak.monoPeakMz - p.monoPeakMz) <= 0.01
						&& tempPeak.charge == p.charge)
				{
					resultPeak = tempPeak;
					break;
				}
			}
			else if(rtJump > 3 ) 
			{
				break;
			}
		}
		
		return resultPeak;
	}
	
	/**
	 * Mirrors findNextUpperTime toward earlier positions and counts each drop in rt as a jump.
	 */
	public HardklorPeak findNextLowerTime(HardklorPeak p)
	{
		HardklorPeak resultPeak = null;
		HardklorPeak tempPeak = null;
		int index = allPeaks.indexOf(p);
		float currentRT = p.rt;
		int rtJump = 0;
		
		while(index > 0)
		{
			index--;
			tempPeak = allPeaks.get(index);
			
			//Make sure this peak appear a little more before last peak's rt
			if(tempPeak.rt < currentRT) 
			{
				rtJump++;
				currentRT = tempPeak.rt;
			}

			if(rtJump >= 1 && rtJump <= 3)
			{
				if(Math.abs(tempPeak.monoPeakMz - p.monoPeakMz) <= 0.01
						&& tempPeak.charge == p.charge)
				{
					resultPeak = tempPeak;
					break;
				}
			}
			else if(rtJump > 3) 
			{
				break;
			}
		}
		
		return resultPeak;
	}
	
	/**
	 * Removes, by position, the first peak equal to p under HardklorPeak.equals.
	 */
	public void removePeak(HardklorPeak p)
	{
		int index = allPeaks.indexOf(p);
		allPeaks.remove(index);
	}
	
	public void outputFeatures()
	{
		// If outFileName is null because the file had no S line, creating the writer fails; that
		// failure and any write error are caught and printed.
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(outFileName))) {
			
			HardklorFeature p = null;
			
       		// The RT column is rt divided by 60, while RTlow and RThigh are written as stored.
       		writer.write("MonoMz\tRT\tMonoInten\tCharge\tTotalInten\t" +
       				"RTlow\tRThigh\tMZlow\tMZhigh\n");
			
			for(int i = 0; i<allFeatures.size();i++)
			{
				p = allFeatures.get(i);
				//Only take 2,3,4,5 charged particles
				if(p.charge < 6 && p.charge > 1)
				{
					writer.write(String.format(
							"%.6f\t%.2f\t%.2f\t%d\t%.2e"+ 
							"\t%.2f\t%.2f\t%.2f\t%.2f",
			       				p.monoPeakMz, p.rt/60f, 
			       				p.monoPeakInten, 
			       				p.charge, 
			       				p.totalInten, 
			       				p.lowRT, p.highRT,
			       				p.lowMZ, p.highMZ));
					writer.newLine();
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Error happened in writing out features!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the Hardklor result path as the only argument and writes the features to the name
	 * derived from that file's first S line.
	 */
	public static void main(String[] args)
	{
		if(args.length == 0)
		{
			System.out.println("Usage: java -Xmx1g "+
								"org.jalberex.msbid.hardklor.HardklorPeakExtractor "+
								"hardklorResultFile");			
			System.exit(1);
		}
		
		HardklorPeakExtractor extractor= new HardklorPeakExtractor(args[0]);
		extractor.readHardklorFile();
		extractor.sumPeaks();
		extractor.outputFeatures();
	}
}
