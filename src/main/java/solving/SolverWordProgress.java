/*
 * Holds one search level's share of the total percentage and how many of its candidates are done.
 */
package solving;

public class SolverWordProgress {
	private int wordCount;
	private int testedWordCount;
	private float percentageRange;

	public SolverWordProgress(int wordCount, float percentageRange) {
		this.wordCount = wordCount;
		this.percentageRange = percentageRange;
	}
	
	public void tested1() {
		testedWordCount++;
	}
	
	public float getPercentage() {
		if (wordCount == 0)
			return percentageRange;
		
		// Example: a range of 20 over 4 candidates, with 3 tested, gives 15.
		return ((float) testedWordCount / wordCount) * percentageRange;
	}
	
	public float getPercentageRangeOf1() {
		return percentageRange / wordCount;
	}

}
