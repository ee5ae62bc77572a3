package com.welvaNex.data;

/**
 * Fills MyApplication.storyList with the user's stories before it returns.
 */
public interface StoryLoader {

	void reload();
}
