/*
 * Runs NormMonoInten in a child JVM on a written alignment table and per-run mapID files, then
 * reads AnalysisTable.txt. Each output line holds a row's label followed by its MonoPeakInten in
 * each run. Each value is divided by that run's summed MonoInten from the mapID file and
 * multiplied by a common factor.
 */
package org.jalberex.msbid.norm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.jalberex.msbid.ChildJvm;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NormMonoIntenTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** Writes one run file per MonoInten list and the alignment table naming them, then runs the program. */
	private List<String> normalise(float[][] runMonoIntens, String... rows) throws Exception
	{
		File dir = temp.getRoot();
		String header = "Row";
		String monoColumns = "", totalColumns = "", peptideColumns = "";
		for (int run = 0; run < runMonoIntens.length; run++)
		{
			StringBuilder features = new StringBuilder("MonoMz\tRT\tMonoInten\n");
			for (float inten : runMonoIntens[run])
				features.append("500\t2\t" + inten + "\n");
			Files.writeString(new File(dir, "run" + run + ".features.mapID").toPath(), features);
			header += "\trun" + run + ".features.mapID";
			monoColumns += "\tMonoPeakInten " + run;
			totalColumns += "\tTotalInten " + run;
			peptideColumns += "\tPeptide " + run;
		}
		// The table's columns are Row, one file name per run, then the MonoPeakInten, TotalInten
		// and Peptide columns in run order.
		Files.writeString(new File(dir, "align.txt").toPath(),
				header + monoColumns + totalColumns + peptideColumns + "\n" + String.join("\n", rows) + "\n");
		assertEquals(0, ChildJvm.run(dir, NormMonoInten.class, "align.txt").exitCode);
		return Files.readAllLines(new File(dir, "AnalysisTable.txt").toPath());
	}

	@Test
	public void dividesByEachRunsTopTenSumAndScalesByTheFirstRun() throws Exception
	{
		// run 0 sums to 5000 (numBits 3), run 1 to 20000: only its first ten of eleven rows count
		float[] run1 = new float[11];
		Arrays.fill(run1, 2000);
		List<String> table = normalise(new float[][] {{4000, 1000}, run1},
				"f1\tx\tx\t4000\t2000\t1\t1\tPEPK\tPEPK",
				"f2\tx\tx\t1000\t500\t1\t1\tAK\tAK",
				"f3\tx\tx\t500\t20000\t1\t1\tGK\tGK");
		// For f1, 4000 / 5000 × 1000 = 800 and 2000 / 20000 × 1000 = 100. f3's run 1 value equals
		// the whole top-ten sum of 20000, which gives 1000.
		assertEquals(List.of("PEPK 800.0 100.0", "AK 200.0 25.0", "GK 100.0 1000.0"), table);
	}

	@Test
	public void labelsEachRowWithItsMostFrequentRealPeptide() throws Exception
	{
		float[] run = {10};
		List<String> table = normalise(new float[][] {run, run, run},
				"f1\tx\tx\tx\t10\t10\t10\t1\t1\t1\tAK\tGK\tAK",
				"f2\tx\tx\tx\t10\t10\t10\t1\t1\t1\tNULL\tNotMapped\tNaN",
				"f3\tx\tx\tx\t10\t10\t10\t1\t1\t1\tNULL\tGK\tNULL");
		// AK wins two of three runs. f2 has only NULL, NotMapped and NaN, so it keeps its row
		// name. In f3 the NULLs are skipped, which leaves GK.
		assertEquals(List.of("AK 1.0 1.0 1.0", "f2 1.0 1.0 1.0", "GK 1.0 1.0 1.0"), table);
	}
}
