/*
 * Static helper with a private constructor; the typed lookup returns null when the intent holds no
 * Uri under EXTRA_STREAM.
 */
package compat;

import android.content.Intent;
import android.net.Uri;

public final class IntentHelper {

    private IntentHelper() {
    }

    /** Reads the EXTRA_STREAM Uri with the typed getParcelableExtra of API 33. */
    public static Uri getStreamExtra(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }
}
