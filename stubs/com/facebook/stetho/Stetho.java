// Stand-in for Stetho (com.facebook.stetho, not served here): there is no debug bridge, so initializeWithDefaults only accepts the call.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
