package app.ads;

/**
 * Told whether a rewarded video ended with the reward.
 */
public interface RewardCallback {
    void onAdResult(boolean success);
}
