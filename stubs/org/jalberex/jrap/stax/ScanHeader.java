// Stand-in for the mzXML reader library: the scan attributes this project reads.
package org.jalberex.jrap.stax;

import java.time.Duration;

public class ScanHeader
{
	private final int msLevel;
	private final double retentionTime;

	/**
	 * retentionTime is an xs:duration such as "PT1234.5S".
	 */
	ScanHeader(String msLevel, String retentionTime)
	{
		this.msLevel = Integer.parseInt(msLevel);
		this.retentionTime = Duration.parse(retentionTime).toNanos() / 1e9;
	}

	public int getMsLevel()
	{
		return msLevel;
	}

	public double getDoubleRetentionTime()
	{
		return retentionTime;
	}
}
