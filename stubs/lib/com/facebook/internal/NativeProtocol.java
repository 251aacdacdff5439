// Stand-in for the Facebook Android SDK's com.facebook.internal.NativeProtocol: the message codes of the
// native (Facebook app) token request that com.facebook.GetTokenClient asks for.
package com.facebook.internal;

public final class NativeProtocol {
    public static final int MESSAGE_GET_ACCESS_TOKEN_REQUEST = 0x10000;
    public static final int MESSAGE_GET_ACCESS_TOKEN_REPLY = 0x10001;

    private NativeProtocol() {
    }
}
