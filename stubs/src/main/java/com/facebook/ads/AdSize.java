// Stand-in for the Facebook Audience Network SDK (com.facebook.android:audience-network-sdk, no ad server here): banner sizes.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
