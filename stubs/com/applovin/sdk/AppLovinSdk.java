// Stand-in for AppLovin MAX (an ad service: not rebuilt). A plain replacement that lets the SDK's ad
// wrappers run: it answers loads on the main thread and shows nothing but a placeholder.
package com.applovin.sdk;

/** Present so that the SDK finds MAX on the class path. */
public class AppLovinSdk {
}
