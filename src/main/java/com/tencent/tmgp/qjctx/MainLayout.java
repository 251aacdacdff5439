/*
 * Root frame of MainActivity that calls the activity back after every layout pass.
 */
package com.tencent.tmgp.qjctx;

import android.widget.FrameLayout;

/**
 * The activity's root: splash, resource screen and game view stack in it. Each layout pass tells
 * MainActivity, which works out the soft keyboard's height from it.
 */
public class MainLayout extends FrameLayout
{
	public MainLayout(MainActivity activity)
	{
		super(activity);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Children are positioned first, so the activity sees the new sizes. The cast holds
		// because the context is the MainActivity given to the constructor.
		super.onLayout(changed, left, top, right, bottom);
		((MainActivity)getContext()).onLayoutChanged();
	}
}
