/*
 * Runs as a thread that echoes each line of an input stream to standard output as type + ">" +
 * line until end of stream, using the platform default charset; any read error prints a message
 * and stack trace and ends the thread.
 */
package org.jalberex.msbid.align;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler 
	extends Thread 
{
	InputStream is;
	String type;
	
	StreamGobbler(InputStream is, String type) 
	{
		this.is = is;
		this.type = type;
	}
	
	public void run() {
		try {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			
			String line=null;
			while ( (line = br.readLine()) != null) 
				System.out.println(type + ">" + line);
			
        } catch (Exception e) {
        	System.out.println("Error happened in StreamGobbler run()!");
        	e.printStackTrace();
        }
	}
}
