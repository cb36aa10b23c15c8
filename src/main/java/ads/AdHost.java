package ads;

/**
 * A screen that hosts the rewarded interstitial (RewardedAdLoader preloads it for the host).
 */
public interface AdHost {
}
