// Stand-in for Google Play's ReviewManagerFactory (an app-store service, not rebuilt).
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
