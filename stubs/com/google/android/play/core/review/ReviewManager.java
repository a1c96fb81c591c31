// Stand-in for Google Play's ReviewManager (an app-store service, not rebuilt): a review flow can
// always be had, and launching it shows nothing.
package com.google.android.play.core.review;

import android.app.Activity;

import E0.h_2;

public final class ReviewManager {
    public h_2<ReviewInfo> requestReviewFlow() {
        return new h_2<>(true, new ReviewInfo());
    }

    public h_2<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new h_2<>(true, null);
    }
}
