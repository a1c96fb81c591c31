/*
 * Runs the in-app review flow in two calls on app.channel.in_app_review. "prepareReview" requests
 * a ReviewInfo asynchronously, keeps it in pendingReviewInfo and replies whether the request
 * succeeded. "showReview" consumes that stored info to launch the review flow, so it shows
 * something only after a successful prepareReview.
 */
package app.channels;

import static app.util.AppUtilsKt.logDebug;

import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

import base.BasePlugin;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class InAppReviewPlugin extends BasePlugin {

  /**
   * Created on first use with the activity current at that moment, then reused for later calls.
   */
  private final Lazy<ReviewManager> reviewManager =
      LazyKt.lazy(() -> ReviewManagerFactory.create(getActivity()));
  private ReviewInfo pendingReviewInfo;

  @Override
  public void onAttachedToEngine(@NonNull FlutterEngine flutterEngine) {
    super.onAttachedToEngine(flutterEngine);
    new MethodChannel(flutterEngine.getDartExecutor(), "app.channel.in_app_review")
        .setMethodCallHandler((call, result) -> {
          if ("prepareReview".equals(call.method)) {
            Task<ReviewInfo> requestFlow = getReviewManager().requestReviewFlow();
            requestFlow.addOnCompleteListener(task -> {
              boolean flowRequested = task.isSuccessful();
              logDebug("requestReviewFlow " + flowRequested);
              if (flowRequested) {
                pendingReviewInfo = task.getResult();
              }
              // Replies inside the completion listener, so the Dart call resolves only after the
              // request task finishes. On failure, any previously stored info is kept.
              result.success(flowRequested);
            });
          } else if ("showReview".equals(call.method)) {
            ReviewInfo reviewInfo = pendingReviewInfo;
            // Cleared before launching, so each prepared ReviewInfo is used at most once. A second
            // showReview replies false until prepareReview succeeds again.
            pendingReviewInfo = null;
            logDebug("showReview reviewInfo " + reviewInfo);
            if (reviewInfo != null) {
              Task<Void> reviewFlow = getReviewManager().launchReviewFlow(getActivity(), reviewInfo);
              reviewFlow.addOnCompleteListener(task -> {
                logDebug("showReview launchReviewFlow completed");
                // Replies true once the launch task completes, without checking whether it
                // succeeded.
                result.success(true);
              });
            } else {
              result.success(false);
            }
          } else {
            result.notImplemented();
          }
        });
  }

  private ReviewManager getReviewManager() {
    return reviewManager.getValue();
  }
}
