package com.elrenex.utils;

/**
 * Enum used to hold possible values of game progress status.
 */
public enum GameStatus {

	/*possible enum values for game status*/
	GAME_OVER(0), GAME_IN_PROGRESS(1);

	GameStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the stored code, 0 for GAME_OVER and 1 for GAME_IN_PROGRESS.
	 */
	public int getStatus() {
		return status;
	}

	private int status;
}
