package com.elrenex.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The eight lines that win the game, as board positions 1..9.
 */
public enum GameWinPattern {

	TOP_ROW(1, 2, 3), MIDDLE_ROW(4, 5, 6), BOTTOM_ROW(7, 8, 9),
	LEFT_COLUMN(1, 4, 7), MIDDLE_COLUMN(2, 5, 8), RIGHT_COLUMN(3, 6, 9),
	DIAGONAL(1, 5, 9), ANTI_DIAGONAL(3, 5, 7);

	GameWinPattern(Integer... boxIds) {
		this.boxIds = Collections.unmodifiableList(Arrays.asList(boxIds));
	}

	private List<Integer> boxIds;

	public List<Integer> getBoxIds() {
		return boxIds;
	}

	/**
	 * Returns the first line whose positions are all among the given ones, or null. Other values
	 * in the list, such as 0 padding, are ignored.
	 */
	public static GameWinPattern checkForWin(List<Integer> boxPositions) {
		for (GameWinPattern pattern : values()) {
			if (boxPositions.containsAll(pattern.boxIds)) {
				return pattern;
			}
		}
		return null;
	}
}
