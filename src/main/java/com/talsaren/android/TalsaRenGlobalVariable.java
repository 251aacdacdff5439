/*
 * Holds process-wide settings, a selected country and a string-array index, in one lazily created
 * shared instance.
 */
package com.talsaren.android;

import com.talsaren.android.resource.TalsaRenCountryEnum;

public class TalsaRenGlobalVariable {

    /**
     * 全局唯一实例
     */
    private static volatile TalsaRenGlobalVariable sInstance;
    private TalsaRenGlobalVariable() {
    }
    public static TalsaRenGlobalVariable getInstance() {

        // With double-checked locking, the volatile field lets this unlocked check see a fully
        // built instance. The second check inside the lock stops two threads from each creating
        // one.
        if (sInstance == null) {
            synchronized (TalsaRenGlobalVariable.class) {
                if (sInstance == null) {
                    sInstance = new TalsaRenGlobalVariable();
                }
            }
        }
        return sInstance;
    }

    /**
     * Public fields without synchronization, which callers read and write directly.
     */
    public TalsaRenCountryEnum Country;
    public int StringArraySubscript;
}
