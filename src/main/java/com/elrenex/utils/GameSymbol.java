package com.elrenex.utils;

import com.ftigroups.elrenex.R;

/**
 * The two symbols of the game. X (id 1) is the player, O (id 2) the computer or the second
 * player. The id is what the game table and the turn preference store.
 */
public enum GameSymbol {

	X(1, R.drawable.game_symbol_x), O(2, R.drawable.game_symbol_o);

	GameSymbol(int id, int value) {
		this.id = id;
		this.value = value;
	}

	private int id;
	private int value;

	public int getId() {
		return id;
	}

	/**
	 * Returns the drawable resource id shown in a box that holds this symbol.
	 */
	public int getValue() {
		return value;
	}

	public GameSymbol opposite() {
		return this == X ? O : X;
	}

	/**
	 * Returns the symbol with the given id, or null for an unknown id.
	 */
	public static GameSymbol byId(int id) {
		for (GameSymbol symbol : values()) {
			if (symbol.id == id) {
				return symbol;
			}
		}
		return null;
	}
}
