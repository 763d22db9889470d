/*
 * Runs GetRTvsScan with no arguments in a folder holding two mzXML files. It checks that each file
 * gets its own .RTvsScan listing every scan's retention time in seconds next to its scan number.
 */
package org.jalberex.msbid.scan;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.jalberex.msbid.ChildJvm;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetRTvsScanTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void writesRetentionTimeAndScanOfEveryMzXmlFile() throws Exception
	{
		File dir = temp.getRoot();
		MzXmlFiles.write(new File(dir, "a.mzXML"), 2, new double[] {500, 2, 100000});
		MzXmlFiles.write(new File(dir, "b.mzXML"), 3, new double[] {600, 3, 100000});
		ChildJvm.run(dir, GetRTvsScan.class);
		// MzXmlFiles places scan s at 117 + 3s seconds, which gives 120, 123 and 126.
		assertEquals(Arrays.asList("120.0\t1", "123.0\t2"), Files.readAllLines(new File(dir, "a.RTvsScan").toPath()));
		assertEquals(Arrays.asList("120.0\t1", "123.0\t2", "126.0\t3"), Files.readAllLines(new File(dir, "b.RTvsScan").toPath()));
	}
}
