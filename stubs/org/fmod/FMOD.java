/*
 * Stand-in for FMOD's Java side (org.fmod.FMOD), which hands the Context to the FMOD native
 * library. The engine's work is done by the app's own native library, so this only records
 * whether FMOD is initialised.
 */
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context gContext;

    public static synchronized void init(Context context) {
        gContext = context.getApplicationContext();
    }

    public static synchronized void close() {
        gContext = null;
    }
}
