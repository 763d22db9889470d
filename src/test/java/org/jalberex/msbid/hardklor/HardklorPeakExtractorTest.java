/*
 * Tests the Hardklor peak extractor in two ways. One way runs its main in a child JVM on a written
 * hardklor.txt. The other fills allPeaks or allFeatures directly and calls sumPeaks or
 * outputFeatures, passing the file name "unused" because these tests never call readFile. Together
 * they fix how peaks with the same m/z and charge chain across later scans into one feature, how
 * that feature's intensity is summed, and which charges reach the features file.
 */
package org.jalberex.msbid.hardklor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jalberex.msbid.ChildJvm;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HardklorPeakExtractorTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void chainsEachPeptideAcrossScansIntoOneFeature() throws Exception
	{
		File dir = temp.getRoot();
		StringBuilder hardklor = new StringBuilder();
		for (int scan = 0; scan < 4; scan++)
		{
			// Scans 0 to 3 get retention times 10, 10.5, 11 and 11.5, and all name run1.mzXML as
			// their run. The charge 2 peak grows 1000, 2000, 3000, 4000, which sums to the
			// 1.00e+04 checked below.
			hardklor.append("S\t" + (100 + scan) + "\t" + (10 + scan * 0.5) + "\trun1.mzXML\n");
			hardklor.append("P\t1000.0\t2\t" + (1000 * (scan + 1)) + "\t1001\t500.5-503.0\t0.9\n");
			if (scan == 1)
				hardklor.append("P\t1500.0\t3\t9000\t1501\t501.0-502.5\t0.9\n");
		}
		Files.writeString(new File(dir, "hardklor.txt").toPath(), hardklor);
		assertEquals(0, ChildJvm.run(dir, HardklorPeakExtractor.class, "hardklor.txt").exitCode);
		List<String> lines = Files.readAllLines(new File(dir, "run1.features").toPath());
		assertEquals(3, lines.size());
		String[] charge3 = lines.get(1).split("\t");
		// The written m/z is (mass + charge × 1.008) / charge, here (1500 + 3.024) / 3 for the
		// peak seen only in scan 1.
		assertEquals(1503.024 / 3, Double.parseDouble(charge3[0]), 1e-4);
		assertEquals("3", charge3[3]);
		assertEquals("9.00e+03", charge3[4]);
		assertEquals("10.50\t10.50", charge3[5] + "\t" + charge3[6]);
		String[] charge2 = lines.get(2).split("\t");
		assertEquals(1002.016 / 2, Double.parseDouble(charge2[0]), 1e-4);
		assertEquals("2", charge2[3]);
		assertEquals("1.00e+04", charge2[4]);
		assertEquals("10.00\t11.50", charge2[5] + "\t" + charge2[6]);
	}

	@Test
	public void namesTheOutputAfterAnInputThatIsNotMzXML() throws Exception
	{
		File hardklor = temp.newFile("hardklor.txt");
		Files.writeString(hardklor.toPath(), "S\t100\t10.0\trun2.mzML\nP\t1000.0\t2\t500\t1001\t500.5-503.0\t0.9\n");
		ReadHardklorFile reader = new ReadHardklorFile(hardklor.getPath());
		reader.readFile();
		assertEquals("run2.features", reader.getFeatureFileName());
		assertEquals(1, reader.getPeaks().size());
	}

	private static HardklorPeakExtractor extract(List<HardklorPeak> peaks)
	{
		HardklorPeakExtractor extractor = new HardklorPeakExtractor("unused");
		extractor.allPeaks = new ArrayList<HardklorPeak>(peaks);
		extractor.sumPeaks();
		return extractor;
	}

	@Test
	public void chainsOnlyWithinThreeLaterScans()
	{
		// m/z 800 stands in every scan, m/z 500 in scans 1, 4 and 8
		List<HardklorPeak> peaks = new ArrayList<HardklorPeak>();
		// m/z 500 appears at 1 and 4, three scans apart, and these chain into 101 + 104 = 205.
		// Scan 8 lies four past 4, so it starts a feature of its own.
		for (int rt = 1; rt <= 8; rt++)
		{
			if (rt == 1 || rt == 4 || rt == 8)
				peaks.add(new HardklorPeak(rt, 500, 100 + rt, 2, 0, 1));
			peaks.add(new HardklorPeak(rt, 800, 10, 2, 0, 1));
		}
		List<String> at500 = new ArrayList<String>();
		for (HardklorFeature f : extract(peaks).allFeatures)
			if (f.monoPeakMz == 500)
				at500.add(f.lowRT + "-" + f.highRT + ":" + f.totalInten);
		assertEquals(List.of("8.0-8.0:108.0", "1.0-4.0:205.0"), at500);
	}

	@Test
	public void aPeakInTheSameScanDoesNotChain()
	{
		// Equal m/z and charge at the same retention time still give two features, so chaining
		// needs a later scan.
		assertEquals(2, extract(List.of(new HardklorPeak(1, 500, 100, 2, 0, 1), new HardklorPeak(1, 500, 50, 2, 0, 1))).allFeatures.size());
	}

	@Test
	public void writesOnlyChargesTwoToFive() throws Exception
	{
		HardklorPeakExtractor extractor = new HardklorPeakExtractor("unused");
		extractor.outFileName = new File(temp.getRoot(), "run.features").getPath();
		for (int charge = 1; charge <= 6; charge++)
			extractor.allFeatures.add(new HardklorFeature(60, 500, 1, charge, 500, 501, 1, 60, 60));
		extractor.outputFeatures();
		List<String> lines = Files.readAllLines(new File(extractor.outFileName).toPath());
		// The file holds a header plus one line each for charges 2 to 5, so charge c sits on line
		// c − 1 and charges 1 and 6 are dropped.
		assertEquals(5, lines.size());
		for (int charge = 2; charge <= 5; charge++)
			assertEquals(String.valueOf(charge), lines.get(charge - 1).split("\t")[3]);
	}
}
