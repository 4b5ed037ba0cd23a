// Stand-in for Google Analytics v2's Tracker, which no registry here serves: it logs the event
// that would be sent and sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

    public void sendEvent(String category, String action, String label, Long value) {
        Log.d("Tracker", category + "/" + action + "/" + label + "/" + value);
    }
}
