// Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): an ad request.
package com.google.android.gms.ads.admanager;

public final class AdManagerAdRequest {
    public static final class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
