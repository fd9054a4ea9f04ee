// Stand-in for the ads SDK (not served here): only what the app calls; it reaches no network and shows no ad.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
