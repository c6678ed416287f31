// Stand-in for the ads SDK's RewardedVideoAdListener (not rebuilt): a() loaded, b() opened,
// c() started, d() closed, e() left the app, f() completed.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
