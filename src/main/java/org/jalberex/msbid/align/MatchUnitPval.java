/*
 * Adds a float pval to a MatchUnit built from source and query.
 */
package org.jalberex.msbid.align;

public class MatchUnitPval
	extends MatchUnit
{
	float pval;
	
	MatchUnitPval(int source, int query, float pval)
	{
		super(source, query);
		this.pval = pval;
	}
}
