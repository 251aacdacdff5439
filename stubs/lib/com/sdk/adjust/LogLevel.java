// Stand-in for the Adjust SDK's LogLevel (bundled under com.sdk.adjust); only the level the app sets.
package com.sdk.adjust;

public enum LogLevel {
    VERBOSE
}
