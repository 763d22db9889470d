package org.jalberex.msbid.scan;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

/**
 * Writes small mzXML files for the tests: MS1 scans 3 s apart from 120 s, each holding the same
 * isotope clusters of four peaks, every peak drawn as five profile points with two low points
 * (intensity 3) between peaks.
 */
class MzXmlFiles
{
	static final float[] SHAPE = {0.3f, 0.7f, 1f, 0.7f, 0.3f};
	static final float[] ISOTOPES = {1f, 0.8f, 0.4f, 0.15f};

	/** Each cluster is {monoMz, charge, apex intensity}, in ascending m/z. */
	static void write(File file, int scans, double[]... clusters) throws Exception
	{
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<mzXML><msRun>\n");
		for (int s = 1; s <= scans; s++)
		{
			ByteBuffer peaks = ByteBuffer.allocate(clusters.length * 26 * 8);
			for (double[] c : clusters)
			{
				double spacing = 1 / c[1];
				for (int k = 0; k < ISOTOPES.length; k++)
				{
					for (int p = 0; p < SHAPE.length; p++)
						peaks.putFloat((float) (c[0] + k * spacing + (p - 2) * 0.01)).putFloat((float) (c[2] * ISOTOPES[k] * SHAPE[p]));
					if (k < ISOTOPES.length - 1)
						peaks.putFloat((float) (c[0] + (k + 0.33) * spacing)).putFloat(3).putFloat((float) (c[0] + (k + 0.66) * spacing)).putFloat(3);
				}
			}
			xml.append("<scan num=\"" + s + "\" msLevel=\"1\" retentionTime=\"PT" + (117 + 3 * s) + "S\"><peaks precision=\"32\">")
					.append(Base64.getEncoder().encodeToString(Arrays.copyOf(peaks.array(), peaks.position())))
					.append("</peaks></scan>\n");
		}
		Files.writeString(file.toPath(), xml.append("</msRun></mzXML>\n"));
	}
}
