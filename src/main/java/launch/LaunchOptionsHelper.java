/*
 * Marks ActivityOptions so a PendingIntent sent with them may start an activity from the
 * background. applyApi34 allows this for the sender, and applyApi35 does the same and then also
 * allows it for the creator.
 */
package launch;

import android.app.ActivityOptions;

/** Lets a PendingIntent start an activity from the background on newer API levels. */
public final class LaunchOptionsHelper {

    private LaunchOptionsHelper() {
    }

    public static void applyApi34(ActivityOptions options) {
        options.setPendingIntentBackgroundActivityStartMode(
                ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }

    public static void applyApi35(ActivityOptions options) {
        applyApi34(options);
        options.setPendingIntentCreatorBackgroundActivityStartMode(
                ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }
}
