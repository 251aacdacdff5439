/*
 * Configures a platform service client for the access-token request and reply message types with a
 * fixed protocol version, adding no extra fields to the request bundle.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.internal.NativeProtocol;
import com.facebook.internal.PlatformServiceClient;

final class GetTokenClient extends PlatformServiceClient {
    
    GetTokenClient(Context context, String applicationId) {
        super(context, NativeProtocol.MESSAGE_GET_ACCESS_TOKEN_REQUEST, NativeProtocol.MESSAGE_GET_ACCESS_TOKEN_REPLY, 20121101, applicationId);
    }
    
    @Override
    protected void populateRequestBundle(Bundle data) {
    }
    
}
