package com.jalnenex.good_job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchesAndEachPluginChannelAnswers() throws Exception {
        MainActivity activity = Dart.launch(null, null).get();
        Dart dart = Dart.of(activity);
        new File(activity.getCacheDir(), "shot.png").createNewFile();

        assertEquals(null, dart.call("fg_channel", "initialized", null).value);
        assertEquals(false, dart.call("verify_purchase", "verifyPurchase", Map.of("openRsaKey", "a", "signatureString", "b", "dataAndroid", "c")).value);
        assertEquals(Map.of("result", "ok"), dart.call("share_image", "shareImage", Map.of("fileName", "shot.png", "shareTitle", "Share")).value);
        assertTrue(dart.call("remind_notifications", "hasNotificationPermission", null).value instanceof Boolean);
        assertTrue(dart.call("new_habit", "onChannelReady", null).answered);
        assertTrue(dart.call("in_app_update", "onChannelReady", null).answered);
        assertTrue(dart.call("platform", "openAppDetailsSettings", null).answered);
        assertEquals(true, dart.call("in_app_review", "prepareReview", null).value);
        assertEquals(Map.of("result", "ok"), dart.call("dump", "save", Map.of("dump", "{}", "title", "Save")).value);
    }
}
