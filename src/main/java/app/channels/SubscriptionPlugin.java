/*
 * Serves the app.channel.verify_purchase channel with two calls. "verifyPurchase" checks an RSA
 * signature over purchase data and replies with a boolean. "openSubscriptionSettings" opens the
 * Play Store subscription page for a sku. The channel logic lives in the static Companion, which
 * takes the settings action as a callback; the plugin supplies one that builds the store URL from
 * the sku and the app's package name.
 */
package app.channels;

import static app.util.AppUtilsKt.logDebug;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;

import base.BasePlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SubscriptionPlugin extends BasePlugin {

  /**
   * Shared holder of the channel logic; its private constructor stops other classes from creating
   * another.
   */
  public static final Companion Companion = new Companion();

  @Override
  public void onAttachedToEngine(@NonNull FlutterEngine flutterEngine) {
    super.onAttachedToEngine(flutterEngine);
    Companion.register(
            flutterEngine.getDartExecutor(), sku -> {
              openSubscriptionSettings(sku);
              return Unit.INSTANCE;
            }
    );
  }

  private void openSubscriptionSettings(@NonNull String sku) {
    final String packageName = getActivity().getApplicationInfo().packageName;
    // Produces, for example, .../subscriptions?sku=monthly&package=com.app. The sku is
    // concatenated exactly as passed.
    final Uri uri = Uri.parse(
            "https://play.google.com/store/account/subscriptions"
                    + "?sku=" + sku
                    + "&package=" + packageName
    );
    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    getActivity().startActivity(intent);
  }

  public static final class Companion {
    private Companion() {}

    /**
     * Registers the purchase verification channel.
     *
     * @param openSubscriptionSettings opens the subscription settings for the given sku.
     */
    public void register(
            @NonNull BinaryMessenger binaryMessenger, @NonNull Function1<String, Unit> openSubscriptionSettings) {
      final MethodChannel channel =
              new MethodChannel(binaryMessenger, "app.channel.verify_purchase");
      channel.setMethodCallHandler((call, result) -> {
        if ("verifyPurchase".equals(call.method)) {
          // A missing argument makes requireNonNull throw inside the handler instead of replying
          // false.
          final String openRsaKey = (String) Objects.requireNonNull(call.argument("openRsaKey"));
          final String signatureString = (String) Objects.requireNonNull(call.argument("signatureString"));
          final String dataAndroid = (String) Objects.requireNonNull(call.argument("dataAndroid"));
          boolean verifyPurchase = verifyPurchase(openRsaKey, signatureString, dataAndroid);
          logDebug("verifyPurchase=" + verifyPurchase);
          result.success(verifyPurchase);
        } else if ("openSubscriptionSettings".equals(call.method)) {
          final String sku = (String) Objects.requireNonNull(call.argument("sku"));
          openSubscriptionSettings.invoke(sku);
          result.success(null);
        } else {
          result.notImplemented();
        }
      });
    }

    /**
     * openRsaKey is the base-64 of an X.509 encoded public key, signatureString is the base-64 of
     * the signature, and dataAndroid is the signed text, checked as UTF-8 bytes with SHA-1 under
     * RSA. Any exception, such as a malformed key, bad base-64 or an unavailable algorithm, yields
     * false. So false covers both a wrong signature and unusable input.
     */
    public boolean verifyPurchase(
            @NonNull String openRsaKey,
            @NonNull String signatureString,
            @NonNull String dataAndroid
    ) {
      try {
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodeBase64(openRsaKey));
        final PublicKey publicKey = keyFactory.generatePublic(keySpec);
        final Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initVerify(publicKey);
        signature.update(dataAndroid.getBytes(StandardCharsets.UTF_8));
        return signature.verify(decodeBase64(signatureString));
      } catch (Throwable t) {
        return false;
      }
    }

    @NonNull
    private byte[] decodeBase64(@NonNull String str) {
      try {
        // If the Android decoder throws, the java.util basic decoder is tried. That decoder
        // rejects line breaks and other non-alphabet characters, so input the Android decoder
        // refused usually throws here too, and verifyPurchase then reports false.
        return Base64.decode(str, Base64.DEFAULT);
      } catch (Throwable ignored) {
        return java.util.Base64.getDecoder().decode(str);
      }
    }
  }
}
