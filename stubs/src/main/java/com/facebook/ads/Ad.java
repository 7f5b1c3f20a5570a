// Stand-in for the Facebook Audience Network SDK (com.facebook.android:audience-network-sdk, no ad server here): an ad.
package com.facebook.ads;

public interface Ad {
}
