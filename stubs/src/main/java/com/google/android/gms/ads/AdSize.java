// Stand-in for Google Mobile Ads 19.x (play-services-ads; no ad server here): banner sizes (height in dp).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
