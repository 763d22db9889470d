/*
 * Tests the mapping of pepXML identifications onto feature files, end to end in a child JVM and
 * directly through parsePepXML and match. The run name at the start of the spectrum name picks
 * which <run>.features file gets the match. The match is written to <run>.features.mapID as a
 * peptide|protein|probability column, or NULL where nothing matched. The direct tests check the
 * probability cut-off and the m/z, retention time and charge conditions of a match.
 */
package org.jalberex.msbid.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jalberex.msbid.ChildJvm;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MapID2FeaturesTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private static final String HEADER = "MonoMz\tRT\tMonoInten\tCharge\tTotalInten\tRTlow\tRThigh\tMZlow\tMZhigh\n";

	private static String query(String spectrum, double neutralMass, int charge, double rt, String peptide, String probability)
	{
		// Builds one spectrum_query that holds a single search hit on protein "prot" with its
		// PeptideProphet probability.
		return "<spectrum_query spectrum=\"" + spectrum + "\" precursor_neutral_mass=\"" + neutralMass + "\" assumed_charge=\"" + charge
				+ "\" retention_time_sec=\"" + rt + "\"><search_result><search_hit peptide=\"" + peptide + "\" protein=\"prot\">"
				+ "<analysis_result><peptideprophet_result probability=\"" + probability + "\"/></analysis_result></search_hit>"
				+ "</search_result></spectrum_query>\n";
	}

	private File pepXML(String... queries) throws Exception
	{
		File file = new File(temp.getRoot(), "ids.pepXML");
		Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n<msms_pipeline_analysis><msms_run_summary>\n"
				+ String.join("", queries) + "</msms_run_summary></msms_pipeline_analysis>\n");
		return file;
	}

	@Test
	public void writesEachRunsPeptidesIntoItsOwnMapIdFile() throws Exception
	{
		File dir = temp.getRoot();
		Files.writeString(new File(dir, "run1.features").toPath(), HEADER
				+ "500.000000\t2.00\t80000.00\t2\t4.21e+06\t120.00\t135.00\t499.98\t501.52\n"
				+ "700.000000\t2.00\t64000.00\t3\t3.37e+06\t120.00\t135.00\t699.98\t701.02\n");
		Files.writeString(new File(dir, "run2.features").toPath(), HEADER
				+ "700.000000\t2.00\t64000.00\t3\t3.37e+06\t120.00\t135.00\t699.98\t701.02\n");
		// Neutral mass 997.984 at charge 2 gives (997.984 + 2 × 1.008) / 2 = 500, and 2096.976 at
		// charge 3 gives 700. Retention times 126 and 130 fall inside the 120 to 135 ranges.
		pepXML(query("run1.0005.0005.2", 997.984, 2, 126, "PEPTIDEK", "0.95"),
				query("run2.0007.0007.3", 2096.976, 3, 130, "LESSK", "0.9"));
		assertEquals(0, ChildJvm.run(dir, MapID2Features.class, "ids.pepXML").exitCode);
		List<String> run1 = Files.readAllLines(new File(dir, "run1.features.mapID").toPath());
		assertEquals(3, run1.size());
		assertTrue(run1.get(1).startsWith("500.0\t") && run1.get(1).endsWith("\tPEPTIDEK|prot|0.95"));
		// LESSK belongs to run2, so run1's feature at m/z 700 has no identification and stays
		// NULL.
		assertTrue(run1.get(2).endsWith("\tNULL"));
		List<String> run2 = Files.readAllLines(new File(dir, "run2.features.mapID").toPath());
		assertEquals(2, run2.size());
		assertTrue(run2.get(1).endsWith("\tLESSK|prot|0.9"));
	}

	@Test
	public void keepsIdentificationsWithProbabilityOfAtLeastSevenTenths() throws Exception
	{
		// 0.7 passes and 0.69 does not, so the cut-off includes 0.7 itself.
		MapID2Features mapper = new MapID2Features(pepXML(query("run1.1.1.2", 998, 2, 10, "KEPT", "0.7"),
				query("run1.2.2.2", 998, 2, 10, "DROPPED", "0.69")).getPath());
		mapper.parsePepXML();
		assertEquals(1, mapper.ids.size());
		assertEquals("KEPT|prot|0.7", mapper.ids.get(0).pepSeq);
	}

	@Test
	public void matchesWithinMzWindowRtRangeAndCharge()
	{
		MapID2Features mapper = new MapID2Features(temp.getRoot().getPath());
		ArrayList<FeatureRow> features = new ArrayList<FeatureRow>();
		for (int i = 0; i < 4; i++)
			features.add(new FeatureRow(500 + 10 * i, 2, 1, 2, 1, 100, 200, 0, 0, "NULL"));
		ArrayList<PeptideUnit> ids = new ArrayList<PeptideUnit>();
		// The identifications at 500.015 and 509.985 lie 0.015 from their features, sit exactly on
		// the retention time bounds, and match, so both bounds are inclusive. 520.03 misses by
		// 0.03, 200.5 lies past RThigh, and charge 3 differs from 2.
		ids.add(new PeptideUnit("run1", "AT_RT_LOW", 500.015f, 100, 2));
		ids.add(new PeptideUnit("run1", "AT_RT_HIGH", 509.985f, 200, 2));
		ids.add(new PeptideUnit("run1", "MZ_MISS", 520.03f, 150, 2));
		ids.add(new PeptideUnit("run1", "RT_MISS", 530, 200.5f, 2));
		ids.add(new PeptideUnit("run1", "CHARGE_MISS", 530, 150, 3));
		mapper.match(features, ids);
		List<String> peptides = new ArrayList<String>();
		for (FeatureRow f : features)
			peptides.add(f.peptide);
		assertEquals(List.of("AT_RT_LOW", "AT_RT_HIGH", "NULL", "NULL"), peptides);
	}

	@Test
	public void exitsWhenThePepXmlFileIsMissing() throws Exception
	{
		ChildJvm run = ChildJvm.run(temp.getRoot(), MapID2Features.class, "missing.pepXML");
		assertEquals(1, run.exitCode);
		assertTrue(run.output.contains("Couldn't find pepXML file missing.pepXML"));
	}
}
