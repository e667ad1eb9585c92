package com.draviria.animaltown.db.quests;

/**
 * A SOCIAL_ACTIVITY task: its action is what is done with neighbours.
 */
public class SocialActivityTask extends ActivityTask {
	public static final String DEFAULT_TARGET = "neighbor";

	public enum SocialActivity {
		VISIT
	}
}
