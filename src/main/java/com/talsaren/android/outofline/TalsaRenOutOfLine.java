/*
 * One global, mutable switch read by features gated on the platform configuration.
 */
package com.talsaren.android.outofline;

/**
 * Whether the platform has opened the features that are not yet public: 0 keeps them closed,
 * any other value opens them. The ad configuration sets it.
 */
public class TalsaRenOutOfLine {

	public static int LemonOutOfLine = 0;
}
