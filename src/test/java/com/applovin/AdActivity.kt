package com.applovin

/** An activity of an ad SDK's package: the SDK must not take it for the app's current activity. */
class AdActivity : android.app.Activity()
