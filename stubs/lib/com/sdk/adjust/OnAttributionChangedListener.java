// Stand-in for the Adjust SDK's OnAttributionChangedListener (bundled under com.sdk.adjust).
package com.sdk.adjust;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
