// Stand-in for the mzXML reader library: one scan, its peaks decoded when asked for.
package org.jalberex.jrap.stax;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.zip.InflaterInputStream;

public class Scan
{
	private final ScanHeader header;
	private int precision = 32;
	private boolean zlib;
	private String peaks = "";

	Scan(ScanHeader header)
	{
		this.header = header;
	}

	void setPeaks(int precision, boolean zlib, String peaks)
	{
		this.precision = precision;
		this.zlib = zlib;
		this.peaks = peaks;
	}

	public ScanHeader getHeader()
	{
		return header;
	}

	/**
	 * Returns float[2][n]: row 0 the m/z values, row 1 the intensities, from the base64 m/z-intensity
	 * pairs in network byte order.
	 */
	public float[][] getMassIntensityList()
	{
		byte[] bytes = Base64.getMimeDecoder().decode(peaks);
		if (zlib)
		{
			try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(bytes)))
			{
				bytes = in.readAllBytes();
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		int n = bytes.length / (precision / 8) / 2;
		float[][] list = new float[2][n];
		for (int i = 0; i < n; i++)
		{
			for (int row = 0; row < 2; row++)
				list[row][i] = precision == 64 ? (float) buffer.getDouble() : buffer.getFloat();
		}
		return list;
	}
}
