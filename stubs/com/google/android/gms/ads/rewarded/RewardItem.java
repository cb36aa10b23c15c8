// Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): the reward a rewarded ad pays.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}
