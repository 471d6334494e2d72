package com.zf.socialgamingnetwork;

/**
 * An achievement as native code sees it: its short name, whether it is unlocked, and its
 * progress (steps of an incremental achievement).
 */
public class ZAchievement {
	private final String name;
	private final boolean unlocked;
	private final float progress;

	public ZAchievement(String name, boolean unlocked, float progress) {
		this.name = name;
		this.unlocked = unlocked;
		this.progress = progress;
	}

	public String getName() {
		return name;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public float getProgress() {
		return progress;
	}
}
