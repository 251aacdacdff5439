// Stand-in for the Facebook Android SDK's com.facebook.internal.PlatformServiceClient, the base of
// com.facebook.GetTokenClient. There is no Facebook app to bind to here: it keeps what it is given.
package com.facebook.internal;

import android.content.Context;
import android.os.Bundle;

/**
 * Unlike the SDK class, this stub has no start or cancel, so nothing is ever sent.
 */
public abstract class PlatformServiceClient {
    protected final Context context;
    protected final int requestMessage;
    protected final int replyMessage;
    protected final int protocolVersion;
    protected final String applicationId;

    public PlatformServiceClient(Context context, int requestMessage, int replyMessage, int protocolVersion,
            String applicationId) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
        this.requestMessage = requestMessage;
        this.replyMessage = replyMessage;
        this.protocolVersion = protocolVersion;
        this.applicationId = applicationId;
    }

    protected abstract void populateRequestBundle(Bundle data);
}
