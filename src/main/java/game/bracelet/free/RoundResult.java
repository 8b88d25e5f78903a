/*
 * An immutable value holder: all four fields are final and set once in the constructor, so a
 * result cannot change after it is built.
 */
package game.bracelet.free;

/**
 * The score of one won sequel, as PileGroup.buildResult makes it: time points and whether the
 * time phase was still good, swap points and whether green swaps remained.
 */
final class RoundResult {
	final int timePoints;
	final boolean timeGood;
	final int swapPoints;
	final boolean swapsGood;

	RoundResult(int timePoints, boolean timeGood, int swapPoints, boolean swapsGood) {
		this.timePoints = timePoints;
		this.timeGood = timeGood;
		this.swapPoints = swapPoints;
		this.swapsGood = swapsGood;
	}
}
