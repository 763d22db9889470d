package org.jalberex.msbid;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a program's main in a child JVM inside a data directory, as its users run it.
 */
public class ChildJvm
{
	public final int exitCode;
	public final String output;

	private ChildJvm(int exitCode, String output)
	{
		this.exitCode = exitCode;
		this.output = output;
	}

	public static ChildJvm run(File dir, Class<?> main, String... args) throws Exception
	{
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), main.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		return new ChildJvm(process.waitFor(), output);
	}
}
