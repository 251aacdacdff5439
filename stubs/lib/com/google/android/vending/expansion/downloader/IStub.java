// Stand-in for the Play APK-expansion downloader library's IStub (the library is not served here): the client
// side of the connection, reachable through its Messenger.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IStub {
    Messenger getMessenger();
}
