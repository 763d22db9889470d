/*
 * Pairs a distance with an index and orders by ascending distance, so a sorted list starts with
 * the smallest; toString prints both in brackets.
 */
package org.jalberex.msbid.align;

public class DistIndex 
	implements Comparable
{
	float dist;
	int index;
	
	DistIndex(float dist, int index)
	{
		this.dist = dist;
		this.index= index;
	}

	public int compareTo(Object o)
	{
		float comparedValue = ((DistIndex)o).dist;
		
		if(this.dist < comparedValue)
			return -1;
		else if(this.dist == comparedValue)
			return 0;
		else 
			return 1;
	}

	public String toString()
	{
		return "["+dist+"\t"+index+"]";
	}
}
