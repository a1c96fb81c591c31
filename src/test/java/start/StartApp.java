package start;

import com.jalnenex.good_job.Dart;
import com.jalnenex.good_job.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the App and MainActivity from the manifest, as a tap on the launcher icon
 * does, then plays the Dart side for a few channel calls and prints what each answered.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Nothing is asserted, so this passes unless launching or a call throws.
     */
    @Test
    public void start() throws Exception {
        MainActivity activity = Dart.launch(null, null).get();
        System.out.println("Started " + activity.getClass().getName() + " in " + activity.getApplication().getClass().getName());
        Dart dart = Dart.of(activity);
        // Each answer from the Dart side is printed as it is.
        System.out.println("fg_channel.initialized -> " + dart.call("fg_channel", "initialized", null));
        System.out.println("remind_notifications.hasNotificationPermission -> " + dart.call("remind_notifications", "hasNotificationPermission", null));
        System.out.println("remind_notifications.canScheduleExactAlarms -> " + dart.call("remind_notifications", "canScheduleExactAlarms", null));
        System.out.println("in_app_review.prepareReview -> " + dart.call("in_app_review", "prepareReview", null));
    }
}
