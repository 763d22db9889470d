/*
 * Tests the scan-based feature extractor end to end by running its main in a child JVM on a
 * generated mzXML file with a peakID.param. It also tests the charge, smoothing, monoisotopic and
 * range steps directly on hand-built peaks. The range tests fill processed_peak_list and call
 * determine_range, which leaves the chained features in output_feature. output_features writes
 * that list to run.features beside the mzXML path given to the constructor.
 */
package org.jalberex.msbid.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cern.colt.list.FloatArrayList;
import cern.colt.list.IntArrayList;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jalberex.msbid.ChildJvm;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FeatureExtractorTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File dataDir(String param) throws Exception
	{
		File dir = temp.getRoot();
		// This makes C:/msBID a subfolder of the data directory, which is the working directory of
		// the child JVM.
		File paramDir = new File(dir, "C:/msBID");
		paramDir.mkdirs();
		Files.writeString(new File(paramDir, "peakID.param").toPath(), param);
		return dir;
	}

	@Test
	public void findsEachClusterAsOneFeatureAtItsMonoisotopicMz() throws Exception
	{
		// The window of 1 to 10 minutes covers the generated scans, which run from 120 to 135
		// seconds.
		File dir = dataDir("# window in minutes\nstart_time=1\nstop_time=10\nintensity=1000\n");
		MzXmlFiles.write(new File(dir, "run.mzXML"), 6,
				new double[] {500, 2, 100000}, new double[] {700, 3, 90000}, new double[] {900, 5, 80000});
		ChildJvm run = ChildJvm.run(dir, FeatureExtractor.class, "run.mzXML");
		assertEquals(run.output, 0, run.exitCode);
		List<String> features = Files.readAllLines(new File(dir, "run.features").toPath());
		assertEquals(4, features.size());
		String[][] expected = {{"500.000000", "2"}, {"700.000000", "3"}, {"900.000000", "5"}};
		for (int i = 0; i < 3; i++)
		{
			String[] feature = features.get(i + 1).split("\t");
			assertEquals(expected[i][0], feature[0]);
			assertEquals(expected[i][1], feature[3]);
			// Each cluster is present in all six scans, so its range runs from the first scan's
			// 120 to the last scan's 135 seconds.
			assertEquals("120.00", feature[5]);
			assertEquals("135.00", feature[6]);
		}
		assertEquals(19, Files.readAllLines(new File(dir, "run.scan_peak_list").toPath()).size());
		assertTrue(Files.readAllLines(new File(dir, "run.RTvsScan").toPath()).contains("135.0\t6"));
	}

	@Test
	public void exitsWithAMessageOnAMissingArgumentOrParameterValue() throws Exception
	{
		File dir = dataDir("start_time=1\nstop_time=\nintensity=1000\n");
		// With no argument the program prints usage and exits 1. With an argument it still exits
		// 1, because stop_time has no value.
		ChildJvm run = ChildJvm.run(dir, FeatureExtractor.class);
		assertEquals(1, run.exitCode);
		assertTrue(run.output.startsWith("Usage:"));
		run = ChildJvm.run(dir, FeatureExtractor.class, "run.mzXML");
		assertEquals(1, run.exitCode);
		assertTrue(run.output.contains("You have to specify a stop_time"));
	}

	private static ArrayList<ScanPeak> peaks(float... mzInten)
	{
		ArrayList<ScanPeak> peaks = new ArrayList<ScanPeak>();
		for (int i = 0; i < mzInten.length; i += 2)
			peaks.add(new ScanPeak(mzInten[i], mzInten[i + 1]));
		return peaks;
	}

	private FeatureExtractor extractor()
	{
		return new FeatureExtractor(new File(temp.getRoot(), "run.mzXML").getPath());
	}

	@Test
	public void determinesChargeFromIsotopeSpacing()
	{
		FeatureExtractor fe = extractor();
		// Spacings 0.5 and 0.51 average to 0.505 and read as charge 2. Spacing 0.2 gives charge 5,
		// a lone peak gives [0, 0.5], and spacing 0.1 gives charge 0.
		List<?> two = fe.determine_charge(peaks(500, 1, 500.5f, 1, 501.01f, 1));
		assertEquals(2, two.get(0));
		assertEquals(0.505f, (Float) two.get(1), 1e-4);
		assertEquals(5, fe.determine_charge(peaks(500, 1, 500.2f, 1, 500.4f, 1)).get(0));
		assertEquals(Arrays.asList(0, 0.5f), fe.determine_charge(peaks(500, 1)));
		List<?> none = fe.determine_charge(peaks(500, 1, 500.1f, 1, 500.2f, 1));
		assertEquals(0, none.get(0));
		assertTrue((Float) none.get(1) >= 0.2f);
	}

	@Test
	public void convolveAveragesWithZerosBeyondTheEnds()
	{
		// Each point averages itself and its neighbours, with zeros past the ends: (0 + 3 + 6) / 3
		// = 3, (3 + 6 + 9) / 3 = 6, (6 + 9 + 0) / 3 = 5.
		FloatArrayList smoothed = extractor().convolve(new FloatArrayList(new float[] {3, 6, 9}), new float[] {1 / 3f, 1 / 3f, 1 / 3f});
		assertEquals(3, smoothed.size());
		assertEquals(3, smoothed.get(0), 1e-5);
		assertEquals(6, smoothed.get(1), 1e-5);
		assertEquals(5, smoothed.get(2), 1e-5);
	}

	@Test
	public void monoCandidateGivesWayToTheMostIntenseNeighbour()
	{
		ArrayList<ScanPeak> peaks = peaks(499.9f, 1, 500, 100, 500.1f, 10, 500.2f, 50, 500.3f, 10, 500.4f, 80, 500.5f, 1);
		// The search starts from the candidate at index 3 (m/z 500.2, intensity 50), and the
		// result is the intensity-100 peak at m/z 500 rather than the intensity-80 peak at 500.4.
		assertEquals(peaks.get(1), extractor().determine_mono(peaks, new IntArrayList(new int[] {3})).get(0));
	}

	/** The filler peak at m/z 800 stands in every scan, so a scan without the m/z 500 peak still counts. */
	private FeatureExtractor chain(int... scansWith500)
	{
		FeatureExtractor fe = extractor();
		for (int t = 1; t <= scansWith500[scansWith500.length - 1]; t++)
		{
			for (int s : scansWith500)
				if (s == t)
					fe.processed_peak_list.add(new ProcessedPeak(t, 500, 1000 + t, 2, 0.5f, 10 * t, 499.9f, 501.6f, 500, 1000 + t));
			fe.processed_peak_list.add(new ProcessedPeak(t, 800, 50, 2, 0.5f, 1, 799.9f, 801.6f, 800, 50));
		}
		fe.determine_range();
		return fe;
	}

	private static List<FeatureUnit> at500(FeatureExtractor fe)
	{
		List<FeatureUnit> found = new ArrayList<FeatureUnit>();
		for (Object o : fe.output_feature)
			if (((FeatureUnit) o).max_peak_mz == 500)
				found.add((FeatureUnit) o);
		return found;
	}

	@Test
	public void aPeakMissingFromOneScanStillChainsAndItsTotalIsSummed()
	{
		List<FeatureUnit> found = at500(chain(1, 2, 4, 5, 6));
		assertEquals(1, found.size());
		assertEquals(1, found.get(0).lower_time, 0);
		assertEquals(6, found.get(0).upper_time, 0);
		// Scans 1, 2, 4, 5 and 6 bridge the single gap at 3, so the one feature runs from 1 to 6
		// and sums 10 × 18 = 180.
		assertEquals(10 * (1 + 2 + 4 + 5 + 6), found.get(0).inten_cross_time, 0);
	}

	@Test
	public void aPeakMissingFromTwoScansBreaksTheChainAndFourScansAreDropped()
	{
		// The gap at scans 6 and 7 ends the chain at 5. The later run from 8 to 11 is only four
		// scans long and yields no feature.
		List<FeatureUnit> found = at500(chain(1, 2, 3, 4, 5, 8, 9, 10, 11));
		assertEquals(1, found.size());
		assertEquals(1, found.get(0).lower_time, 0);
		assertEquals(5, found.get(0).upper_time, 0);
	}

	@Test
	public void writesChargesTwoToFive() throws Exception
	{
		FeatureExtractor fe = extractor();
		for (int charge = 2; charge <= 6; charge++)
			fe.output_feature.add(new FeatureUnit(60, 500, 1, charge, 0.5f, 1, 60, 60, 500, 1, 500, 501));
		fe.output_features();
		List<String> lines = Files.readAllLines(new File(temp.getRoot(), "run.features").toPath());
		// Of charges 2 to 6, only 2 to 5 are written, one per line after the header.
		assertEquals(5, lines.size());
		for (int charge = 2; charge <= 5; charge++)
			assertEquals(String.valueOf(charge), lines.get(charge - 1).split("\t")[3]);
	}
}
