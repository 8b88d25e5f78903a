package game.bracelet.free;

public final class PuzzleResult {
	public int count = 0;
	public int matches = 0;
	public int[] evenLinks = new int[4];
	public int[] oddLinks = new int[4];
	public int[] evenPositions = new int[4];
	public int[] oddPositions = new int[4];
	// Empty, not null, when no pattern shares a tile: resolve maps every entry.
	public int[] digits = new int[0];
	
	/**
	 * Turns a string of single digits into ints, e.g. "1357" becomes [1, 3, 5, 7]. A non-digit
	 * throws NumberFormatException.
	 */
	public final void setDigits(final String tiles){
		final int len = tiles.length();
		final int[] temp = new int[len];
		for (int i = 0; i < len; i++) {
			temp[i] = Integer.parseInt(String.valueOf(tiles.charAt(i)));
		}
		this.digits = temp;
	}
}
