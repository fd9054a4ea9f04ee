// Stand-in for the ads SDK (not served here): only what the app calls; it reaches no network and shows no ad.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
