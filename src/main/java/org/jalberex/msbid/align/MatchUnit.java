/*
 * Holds one source int paired with one query int, both set by the constructor.
 */
package org.jalberex.msbid.align;

public class MatchUnit
{
	int source;
	int query;
	
	MatchUnit(int source, int query)
	{
		this.source = source;
		this.query = query;
	}
}
