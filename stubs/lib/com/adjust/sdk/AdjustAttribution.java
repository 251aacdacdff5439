// Stand-in for the Adjust SDK's AdjustAttribution. With no attribution server here none is ever made; the
// app only prints one.
package com.adjust.sdk;

/**
 * Empty here; Adjust's class carries fields such as trackerToken and network.
 */
public class AdjustAttribution {
}
