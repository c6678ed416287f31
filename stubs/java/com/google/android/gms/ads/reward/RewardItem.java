// Stand-in for the ads SDK's RewardItem (not rebuilt): the reward handed to onRewarded.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
