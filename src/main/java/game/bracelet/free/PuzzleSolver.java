package game.bracelet.free;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Finds the catalog pattern closest to an 8-tile ring and derives either a hint position or an
 * opposite pair. Positions are 1-based, and 0 means none.
 */
public final class PuzzleSolver {

	SQLiteDatabase db = null;
	String orientation = null;
	int shift = 0;
	String[] patterns = new String[4];
	PuzzleResult pres;
	public String[] tilesA = new String[4];
	public String[] tilesB = new String[4];
	public int[] steps;
	public boolean solved = false;
	public int hint = 0;
	public int[] pair = new int[2];

	String smValue = "0";

	public PuzzleSolver(final SQLiteDatabase db, final String orientation, final int shift,
			final String[] patterns) {
		this.db = db;
		this.orientation = orientation;
		this.shift = shift;
		this.patterns = patterns;
	}
	

	/**
	 * input must be an 8-character ring containing '2', and shift must lie in 0..8, or substring
	 * throws.
	 */
	public final void resolve(final String input) {

		// REFRESH TILE COMBINATION FOR EACH SHIFT

		final String currentTiles = input.substring(shift, input.length()).concat(input.substring(0, shift));

		// ALIGN NUMBER 2 to FIRST SLOT
		// (splitting and recombining of digits)

		int twoIndex = currentTiles.indexOf("2");
		// The ring is rotated left by shift, then again so that '2' leads. For example, "12345678"
		// with shift 3 gives "45678123" and then "23456781".
		final String smQuery = currentTiles.substring(twoIndex, currentTiles.length())
				.concat(currentTiles.substring(0, twoIndex));

		// INIT STRINGS FOR DB QUERY

		final String[] columns = { "sm" };
		final String[] args = { smQuery, orientation };

		int smValueInt = 0;
		final Cursor cursor;

		cursor = db.query("catalog", columns, "combination=? AND orientation=?", args, null,null, null);
		// With no catalog row, smValueInt stays 0 and matches no rule below. smValue keeps
		// whatever an earlier call stored.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			smValue = cursor.getString(cursor.getColumnIndex("sm"));
			smValueInt = Integer.parseInt(smValue);
		}
		cursor.close();

		// steps hold matched positions in the rotated frame until they are mapped back below.
		pres = computeBest(currentTiles);
		steps = pres.digits;

		// A full match (count 8) skips every rule and the shift mapping.
		if (pres.count != 8) {

			solved = false;
			hint = 0;
			pair[0] = 0;

			final int count = pres.count;
			final int matches = pres.matches;

			// APPLYING GENERAL RULES FROM SM

			switch (smValueInt) {
			case 1:
				if (count == 6 && matches == 4) {
					applyParity(pres,"odd");
				}
				if (count == 6 && matches == 2) {
					applyParity(pres,"even");
				}
				break;
			case 2:
				if(count == 5 && matches == 4){
					applyParity(pres,"odd");
				}
				if(count == 5 && matches == 1){
					applyParity(pres,"even");
				}
				if(count == 4){
										
					// If no even link or even opposite pair exists, the odd side is tried instead.
					if(matches == 2){
						applyParity(pres,"even");
						if(hint == 0 && pair[0] == 0){
							applyParity(pres,"odd");
						}
					}
					
					// These layouts override the pair from applyParity. The first even opposite
					// pair is used, or the first odd one when there is no even pair.
					if (smQuery.equals("21458763") || smQuery.equals("23678541")){
						// RULE for 21458763 and 23678541 - first match or any from next
						int tempPos = 0; 
						if(pres.evenPositions[0]==0){
							tempPos = pres.oddPositions[0]; 
						} else {
							tempPos = pres.evenPositions[0];
						}
						pair[0] = tempPos;
						pair[1] = tempPos + 4;
					}
					if (smQuery.equals("21658743") || smQuery.equals("23478561")){
						// RULE for 21658743 and 23478561 - the only one cross match
						matchCross(currentTiles, "[37]4[37]", pres.evenLinks, pres.oddLinks);
					}
					if (smQuery.equals("27638145") || smQuery.equals("25418367")){
						// RULE for 27638145 and 25418367 - the only one cross match
						matchCross(currentTiles, "[13]8[13]", pres.evenLinks, pres.oddLinks);
					}
					if (smQuery.equals("27458163") || smQuery.equals("23618547")){
						// RULE for 27458163 and 23618547 - the only one cross match
						matchCross(currentTiles, "[24]7[24]", pres.evenLinks, pres.oddLinks);
					}
					if (smQuery.equals("25678341") || smQuery.equals("21438765")){
						// RULE for 25678341 and 21438765 - the only one cross match
						matchCross(currentTiles, "[26]5[26]", pres.evenLinks, pres.oddLinks);
					}
				}
				break;
			case 3:
				switch(count){
				case 2:
					solved = true;
					hint = pres.oddLinks[0];
					break;
				case 3:
					if(matches == 1){
						applyParity(pres,"odd");
					}
					if(matches == 2){
						applyParity(pres,"even");
					}
					break;
				case 4:
					if(matches == 0){
						matchDiagonal(currentTiles, "[13][1-8][13]", "8", pres.evenLinks, pres.evenPositions);
					}
					if(matches == 4){
						matchDiagonal(currentTiles, "[24][1-8][24]", "7", pres.oddLinks, pres.oddPositions);
					}
					break;
				}
				break;
			case 4:
				if(count == 2 && matches == 0){
					applyParity(pres,"odd");
				}
				if(count == 2 && matches == 2){
					applyParity(pres,"even");
				}
				break;
			}
			
			// ADJUSTING FOR SHIFT AND POSITIONS APPLIED (0, none, stays 0)
			
			if (hint != 0)
				hint = (hint-1+shift)%8+1;
			if (pair[0] != 0) {
				pair[0] = (pair[0]-1+shift)%8+1;
				pair[1] = (pair[1]-1+shift)%8+1;
			}
			for(int i = 0; i < steps.length; i++){
				steps[i] = (steps[i]-1+shift)%8+1;
			}
		}
	}
	
	/**
	 * A link gives a single hint and marks the puzzle solved. Otherwise the first opposite pair is
	 * used, and its first entry is always 1 or 3 (even) or 2 or 4 (odd), so +4 stays within 8.
	 */
	private void applyParity(final PuzzleResult pres, final String parity) {
		// ONLY EVEN OR ODD CASES
		
		int tmpHint = 0;
		int tmpPair = 0;
		if (parity.equals("even")){
			
			tmpHint = pres.evenLinks[0];
			tmpPair = pres.evenPositions[0];
		}
		if(parity.equals("odd")){
			tmpHint = pres.oddLinks[0];
			tmpPair = pres.oddPositions[0];			
		}

		if(tmpHint > 0){
			hint = tmpHint;
			solved = true;
		} else {
			pair[0] = tmpPair;
			pair[1] = tmpPair + 4;
		}
	}
	
	/**
	 * Finds the first three-tile window matching pattern, centred at posInCurrent. leftNeighbour
	 * and rightNeighbour are the 1-based positions of the centre's left and right neighbours.
	 */
	private void matchDiagonal(final String currentTiles, final String pattern, final String matchingNumber, final int[] links, final int[] positions){
		// RULE for two diagonal cases with 2-nd pos 878 or 727 - the only one diagonal connection (mark all uncoupled as sol (their position)
		String currentOpDiagPattern = currentTiles + currentTiles.substring(0, 2);
		currentOpDiagPattern = currentOpDiagPattern.replaceFirst(pattern, "aaa");
		int posInCurrent=-1;
		if(currentOpDiagPattern.indexOf("a")!=-1){
			posInCurrent=(currentOpDiagPattern.indexOf("a")+1) % 8;
		}
		int leftNeighbour = (posInCurrent+7)%8+1;
		int rightNeighbour = (posInCurrent+1)%8+1;
		for(int u = 0; u <= 3; u++){																		
			// A link beside the centre counts only if the tile beyond it equals matchingNumber.
			if((links[u] == rightNeighbour) && String.valueOf(currentTiles.charAt((posInCurrent+2)%8)).equals(matchingNumber)){
				solved = true;
				hint = rightNeighbour;
			}
			if((links[u] == leftNeighbour) && String.valueOf(currentTiles.charAt((posInCurrent+6)%8)).equals(matchingNumber)){
				solved = true;
				hint = leftNeighbour;
			}
		}	
		for(int v = 0; v <= 3; v++){
			// The centre and the tile facing it form the pair when that facing tile equals
			// matchingNumber.
			if((positions[v] == posInCurrent+1 || positions[v] == (posInCurrent+4)%8+1) && String.valueOf(currentTiles.charAt((posInCurrent+4)%8)).equals(matchingNumber)){
					pair[0] = posInCurrent + 1;
					pair[1] = (posInCurrent+4)%8+1;
				}
		}
		
	}
	
	
	/**
	 * Hints the centre of the first matching window when it is a link. For example, "21658743"
	 * with "[37]4[37]" matches "743", centre index 6, hint 7.
	 */
	private void matchCross(final String currentTiles, final String pattern, final int[] evenLinks, final int[] oddLinks){
			// RULE for cross patterns - the only one cross match (mark it as sol)
			String currentOpCrossPattern = currentTiles + currentTiles.substring(0, 2);
		currentOpCrossPattern = currentOpCrossPattern.replaceFirst(pattern, "aaa");
		int posInCurrent = -1;
		if(currentOpCrossPattern.indexOf("a")!=-1){
			posInCurrent = (currentOpCrossPattern.indexOf("a")+1) % 8;
		}
		for(int k = 0; k <= 3; k++){
			if(evenLinks[k] == posInCurrent+1){
				solved = true;
				hint = posInCurrent+1;
			}
			if(oddLinks[k] == posInCurrent+1){
				solved = true;
				hint = posInCurrent+1;
			}
		}
	}
	
	

// FIND BEST PAIR

	private PuzzleResult computeBest(final String tiles) {

		// Keeps the pattern with the most equal tiles. Ties go to more matches at positions 1, 3,
		// 5 and 7, then to the earlier pattern.
		int count = 0;
		int matches = 0;
		final PuzzleResult pres = new PuzzleResult();

		// EXAMINING EVERY PATTERN
		for (int p = 0; p < patterns.length; p++) {

			// INIT BEST MATCH
			final int[] evenMismatches = new int[4];
			// evenMismatches[i] covers position 2i+1 and oddMismatches[i] covers position 2i+2. A 1
			// marks a mismatch and a 0 a match.
			final int[] oddMismatches = new int[4];
			String coupledTiles = "";
			int matchCount = 0; // counter for current pattern
			int evenMatches = 0;

			// EXAMINING SPECIFIED PATTERN
			for (int j = 0; j < tiles.length(); j++) {

				// COMPARE EVEN NUMBERED TILES
				if (j % 2 == 0) {
					if (patterns[p].charAt(j) == tiles.charAt(j)) {
						matchCount++;
						evenMatches++;
						evenMismatches[j / 2] = 0;
						coupledTiles = coupledTiles + (j + 1);
					} else {
						evenMismatches[j / 2] = 1;
					}
					// COMPARE ODD NUMBERED TILES
				} else {
					if (patterns[p].charAt(j) == tiles.charAt(j)) {
						matchCount++;
						oddMismatches[(j - 1) / 2] = 0;
						coupledTiles = coupledTiles + (j + 1);
					} else {
						oddMismatches[(j - 1) / 2] = 1;
					}
				}
			}
			if (matchCount > count || (matchCount == count && evenMatches > matches)) {
				int arrayIndexP = 0;
				int arrayIndexD = 0;
				int[] evenLinks = new int[4];
				int[] oddLinks = new int[4];
				int[] evenPositions = new int[4];
				int[] oddPositions = new int[4];
				int kp = 0;
				int kd = 0;

				for(int i = 0; i < 4; i++){ // cycle through the four slots
					
					// A link is the position between two mismatched neighbours. For i = 3,
					// positions 7 and 1 are paired and 8 is recorded.
					if(evenMismatches[i]*evenMismatches[(i+1)%4] == 1){
						evenLinks[kp] = (i+1)*2; 
						kp++;
					}
					// For odd links, i = 3 pairs positions 8 and 2, and ((3+1)*2+1)%8 records 1.
					if(oddMismatches[i]*oddMismatches[(i+1)%4] == 1){
						oddLinks[kd] = (((i+1)*2+1)%8);
						kd++;
					}
					
					// Opposite mismatches four apart are recorded from both sides, e.g. 1 and 5.
					// Unused slots stay 0.
					if(evenMismatches[i]*evenMismatches[(i+2)%4] == 1 ){
						evenPositions[arrayIndexP] = i*2+1;
						arrayIndexP+=1;
					}
					if(oddMismatches[i]*oddMismatches[(i+2)%4] == 1){
						oddPositions[arrayIndexD] = i*2+2;
						arrayIndexD+=1;
					}
				}
				
				
				count = matchCount;
				matches = evenMatches;
				
				pres.setDigits(coupledTiles);
				pres.evenLinks = evenLinks;
				pres.oddLinks = oddLinks;
				pres.evenPositions = evenPositions;
				pres.oddPositions = oddPositions;

			}
		}
		// count and matches stay 0 when no pattern shares a tile.
		pres.count = count;
		pres.matches = matches;

		return pres;

	}
}
