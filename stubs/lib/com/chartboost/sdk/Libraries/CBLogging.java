// Stand-in for the Chartboost ad SDK's CBLogging (its logging levels); only the level the app sets.
package com.chartboost.sdk.Libraries;

public class CBLogging {
    /**
     * Only ALL; Chartboost's levels also include NONE and INTEGRATION.
     */
    public enum Level {
        ALL
    }
}
