// Stand-in for the mzXML reader library: only the members this project calls, reading the file
// with StAX.
package org.jalberex.jrap.stax;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class MSXMLParser
{
	private final Map<Integer, Scan> scans = new HashMap<Integer, Scan>();

	/**
	 * Reads every scan of the file once, MS2 scans nested inside MS1 scans included.
	 */
	public MSXMLParser(String fileName)
	{
		try (InputStream in = new FileInputStream(fileName))
		{
			XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(in);
			Deque<Scan> open = new ArrayDeque<Scan>();
			while (reader.hasNext())
			{
				int event = reader.next();
				if (event == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equals("scan"))
				{
					Scan scan = new Scan(new ScanHeader(reader.getAttributeValue(null, "msLevel"),
							reader.getAttributeValue(null, "retentionTime")));
					scans.put(Integer.valueOf(reader.getAttributeValue(null, "num")), scan);
					open.push(scan);
				}
				else if (event == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equals("peaks"))
				{
					String precision = reader.getAttributeValue(null, "precision");
					String compression = reader.getAttributeValue(null, "compressionType");
					open.peek().setPeaks(precision == null ? 32 : Integer.parseInt(precision),
							"zlib".equals(compression), reader.getElementText());
				}
				else if (event == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals("scan"))
				{
					open.pop();
				}
			}
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot read mzXML file " + fileName + ": " + e, e);
		}
	}

	public int getScanCount()
	{
		return scans.size();
	}

	public Scan rap(int scanNumber)
	{
		return scans.get(scanNumber);
	}

	public ScanHeader rapHeader(int scanNumber)
	{
		return scans.get(scanNumber).getHeader();
	}
}
