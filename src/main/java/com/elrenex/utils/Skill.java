package com.elrenex.utils;

import com.elrenex.view.GameActivity;
import com.ftigroups.elrenex.R;

/**
 * The computer's skill levels in one-player games. NONE (id -1) comes first: it is the spinner's
 * "select level" prompt and the stored value while no level is chosen.
 */
public enum Skill {

	NONE(-1, R.string.skill_select_level), EASY(1, R.string.skill_easy),
	MEDIUM(2, R.string.skill_medium), HARD(3, R.string.skill_hard);

	Skill(int id, int labelId) {
		this.id = id;
		this.labelId = labelId;
	}

	private int id;
	private int labelId;

	public int getId() {
		return id;
	}

	/**
	 * Returns the skill with the given id; an unknown id gives NONE.
	 */
	public static Skill byId(int id) {
		for (Skill skill : values()) {
			if (skill.id == id) {
				return skill;
			}
		}
		return NONE;
	}

	/**
	 * The label the skill spinner shows.
	 */
	@Override
	public String toString() {
		return GameActivity.getResourceString(labelId);
	}
}
