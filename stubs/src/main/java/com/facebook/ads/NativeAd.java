// Stand-in for the Facebook Audience Network SDK (com.facebook.android:audience-network-sdk, no ad server here): the native ad type (the app only tests for it).
package com.facebook.ads;

public class NativeAd implements Ad {
}
