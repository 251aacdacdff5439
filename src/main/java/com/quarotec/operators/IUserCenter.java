/*
 * The contract a game activity drives for an operator's user center, so game code calls the same
 * methods whichever implementation is plugged in.
 */
package com.quarotec.operators;

import android.app.Activity;

/**
 * The operator's user center beside the game: created once the player enters the game, shown and
 * hidden with the activity, told the role, and asked before the game exits.
 */
public interface IUserCenter
{
	void create(Activity activity);

	void show();

	void hide();

	void destroy();

	void pushGameRoleInfo(GameRole role);

	/** The page shown when the game comes back from the background. */
	void showPausePage(Activity activity);

	/** Returns true when the game may exit now. */
	boolean showExitPage(Activity activity);
}
