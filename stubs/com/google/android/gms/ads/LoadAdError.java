// Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): a failed ad request.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
