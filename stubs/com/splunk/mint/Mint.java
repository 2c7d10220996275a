// Stand-in for Splunk MINT's crash-reporting SDK, which Maven Central does not serve: it starts
// no session and sends nothing anywhere; it only logs what the app hands it.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public final class Mint {
    private static final String TAG = "Mint";

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started (stand-in, nothing is sent)");
    }

    public static void leaveBreadcrumb(String breadcrumb) {
        Log.i(TAG, "breadcrumb: " + breadcrumb);
    }
}
