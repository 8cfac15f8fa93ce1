/*
 * Runs work picked by a numeric index; index 15 reads a shared report for MainActivity. readReport
 * blocks on the content resolver and builds a map of uri and content. It then posts that map to
 * activity.mainHandler, where it is either sent as onSharedReport or left in activity.extras for
 * IndexedCallback's getSharedReport to return.
 */
package tasks;

import android.net.Uri;
import android.util.Log;

import com.example.flutter_application_1.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class IndexedRunnable implements Runnable {

    // 15: MainActivity's shared report reader (owner: the activity, argument: the report's Uri)
    public final int index;
    public final Object owner;
    public final Object argument;

    public IndexedRunnable(int index, Object owner, Object argument) {
        this.index = index;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Any index without a case is a programming error.
        switch (this.index) {
            case 15:
                readReport((MainActivity) this.owner, (Uri) this.argument);
                break;
            default:
                throw new IllegalStateException("No task for index " + this.index);
        }
    }

    /**
     * Reads the report's text, then on the main thread sends it to the app's UI if it is ready, or
     * keeps it until the UI asks. A Uri that can't be read delivers nothing.
     */
    private static void readReport(MainActivity activity, Uri uri) {
        String content;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // readAllBytes loads the whole report into memory, and it is decoded as UTF-8 whatever
            // the device's default charset.
            content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | SecurityException ex) {
            Log.w("SharedReport", "Couldn't read " + uri, ex);
            // Returning before the post means a failed read leaves both the channel and extras
            // untouched.
            return;
        }
        Map report = new HashMap();
        report.put("uri", uri.toString());
        report.put("content", content);
        // ready is checked and extras is set inside the posted block, so both happen on the
        // handler's thread, not this one.
        activity.mainHandler.post(() -> {
            if (activity.ready) {
                activity.channel.invokeMethod("onSharedReport", report);
            } else {
                // This overwrites any report still waiting, so only the latest unclaimed one is
                // kept.
                activity.extras = report;
            }
        });
    }
}
