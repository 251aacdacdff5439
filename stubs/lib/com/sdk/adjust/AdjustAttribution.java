// Stand-in for the Adjust SDK's AdjustAttribution (bundled under com.sdk.adjust). With no attribution
// server here none is ever made; the app only prints one.
package com.sdk.adjust;

public class AdjustAttribution {
}
