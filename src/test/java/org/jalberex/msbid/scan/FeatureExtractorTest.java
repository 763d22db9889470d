package org.jalberex.msbid.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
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
		File paramDir = new File(dir, "C:/msBID");
		paramDir.mkdirs();
		Files.writeString(new File(paramDir, "peakID.param").toPath(), param);
		return dir;
	}

	@Test
	public void findsTheClusterAsOneFeatureAtItsMonoisotopicMz() throws Exception
	{
		File dir = dataDir("# window in minutes\nstart_time=1\nstop_time=10\nintensity=1000\n");
		MzXmlFiles.write(new File(dir, "run.mzXML"), 6, new double[] {500, 2, 100000});
		ChildJvm run = ChildJvm.run(dir, FeatureExtractor.class, "run.mzXML");
		assertEquals(run.output, 0, run.exitCode);
		List<String> features = Files.readAllLines(new File(dir, "run.features").toPath());
		assertEquals(2, features.size());
		String[] feature = features.get(1).split("\t");
		assertEquals("500.000000", feature[0]);
		assertEquals("2", feature[3]);
		assertEquals("120.00", feature[5]);
		assertEquals("135.00", feature[6]);
		assertEquals(7, Files.readAllLines(new File(dir, "run.scan_peak_list").toPath()).size());
		assertTrue(Files.readAllLines(new File(dir, "run.RTvsScan").toPath()).contains("135.0\t6"));
	}
}
