package com.zf.socialgamingnetwork;

/**
 * A scores and achievements service that the player signs in to with a button.
 */
public interface ZScorer {
	void signInButtonPressed();
}
