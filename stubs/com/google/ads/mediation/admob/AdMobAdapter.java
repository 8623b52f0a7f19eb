// Stand-in for the ad SDK's AdMob adapter class (the real SDK is not served here): it only names
// the network whose extras an AdRequest carries.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
