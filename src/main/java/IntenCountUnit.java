/**
 * Pairs a float intensity with an integer count and orders units by ascending intensity, with
 * equal intensities comparing as 0.
 */
class IntenCountUnit 
	implements Comparable
{
	float inten;
	int  count;
		
	IntenCountUnit(float inten, int count)
	{
		this.inten = inten;
		this.count = count;
	}
	
	public int compareTo(Object o)
	{
		float comparedValue = ((IntenCountUnit)o).inten;
		
		if(this.inten < comparedValue)
			return -1;
		else if(this.inten == comparedValue)
			return 0;
		else 
			return 1;
	}

}
