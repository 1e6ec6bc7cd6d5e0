package com.elrenex.utils;

import com.ftigroups.elrenex.R;

/**
 * The nine boxes of the board, numbered 1..9 row by row, each with its view in the board layout.
 */
public enum GameBox {

	BOX_1(1, R.id.game_box_1), BOX_2(2, R.id.game_box_2), BOX_3(3, R.id.game_box_3),
	BOX_4(4, R.id.game_box_4), BOX_5(5, R.id.game_box_5), BOX_6(6, R.id.game_box_6),
	BOX_7(7, R.id.game_box_7), BOX_8(8, R.id.game_box_8), BOX_9(9, R.id.game_box_9);

	GameBox(int boxPosition, int layoutBoxId) {
		this.boxPosition = boxPosition;
		this.layoutBoxId = layoutBoxId;
	}

	private int boxPosition;
	private int layoutBoxId;

	public int boxPosition() {
		return boxPosition;
	}

	public int layoutBoxId() {
		return layoutBoxId;
	}

	/**
	 * Returns the box at the given position, or null when the position is not 1..9.
	 */
	public static GameBox byBoxPosition(int boxPosition) {
		for (GameBox box : values()) {
			if (box.boxPosition == boxPosition) {
				return box;
			}
		}
		return null;
	}
}
