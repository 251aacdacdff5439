// Stand-in for the old Facebook Android SDK's com.facebook.android.AsyncFacebookRunner (can't be had here).
// The app only declares a field of this type and never creates one, so it has no members.
package com.facebook.android;

public class AsyncFacebookRunner {
}
