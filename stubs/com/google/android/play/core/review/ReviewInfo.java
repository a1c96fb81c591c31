// Stand-in for Google Play's ReviewInfo (an app-store service, not rebuilt).
package com.google.android.play.core.review;

public final class ReviewInfo {
}
