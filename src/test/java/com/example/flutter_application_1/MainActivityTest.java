/*
 * Exercises MainActivity's shared-report flow under Robolectric. Each test writes a report to a
 * temporary file and delivers it through an intent. The test then plays the app's UI through the
 * engine's Messenger, calling getSharedReport and inspecting what the activity sent. await bridges
 * the thread that reads the report and the main looper.
 */
package com.example.flutter_application_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import messaging.Messenger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String CHANNEL = "zentrader/shared_report";

    @Rule public final TemporaryFolder folder = new TemporaryFolder();

    private Uri report(String text) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), text);
        return Uri.fromFile(file);
    }

    private static Messenger messenger(MainActivity activity) {
        return activity.delegate.engineHolder.engine.executor.messenger;
    }

    // The report is read on its own thread and handed over on the main looper.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, about 5 s in all; on timeout it just returns and
        // the assertions that follow fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling runs whatever was posted to the main looper, such as the hand-over of a read
            // report.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sharedReportIsHandedToTheUiWhenItAsks() throws Exception {
        Uri uri = report("EURUSD 0.25");
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri);
        // The report arrives in the launching intent before the UI has asked, so the test waits
        // for it to be held in extras.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        await(() -> activity.extras != null);

        Messenger ui = messenger(activity);
        assertEquals(Map.of("uri", uri.toString(), "content", "EURUSD 0.25"), ui.call(CHANNEL, "getSharedReport", null));
        // The first call took the held report, so asking again answers null; an unknown method
        // answers NOT_IMPLEMENTED.
        assertNull(ui.call(CHANNEL, "getSharedReport", null));
        assertSame(Messenger.NOT_IMPLEMENTED, ui.call(CHANNEL, "other", null));
        assertTrue(activity.delegate.engineHolder.engine.pluginsRegistered);
    }

    @Test
    public void reportOpenedWhileRunningIsSentToTheReadyUi() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Messenger ui = messenger(controller.get());
        // Asking first with nothing held answers null and marks the UI ready, so the later report
        // is sent rather than held.
        assertNull(ui.call(CHANNEL, "getSharedReport", null));

        Uri uri = report("GBPUSD 1.00");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, uri));
        await(() -> !ui.sent.isEmpty());
        assertArrayEquals(new Object[] {CHANNEL, "onSharedReport", Map.of("uri", uri.toString(), "content", "GBPUSD 1.00")},
                ui.sent.get(0));
    }

    @Test
    public void intentsWithoutAReadableReportDeliverNothing() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Messenger ui = messenger(controller.get());
        // The UI asks first, so any report that did get read would show up in ui.sent rather than
        // wait in extras.
        ui.call(CHANNEL, "getSharedReport", null);
        controller.newIntent(new Intent(Intent.ACTION_SEND));
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        controller.newIntent(new Intent(Intent.ACTION_EDIT, report("x")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(folder.getRoot(), "gone"))));
        // Across the four intents (no stream, no data, an EDIT action with a readable file, and a
        // file that doesn't exist), exactly one SharedReport warning and nothing sent are
        // expected.
        await(() -> !ShadowLog.getLogsForTag("SharedReport").isEmpty());
        // One more idle lets any posted hand-over run before ui.sent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("SharedReport").size());
        assertTrue(ui.sent.isEmpty());
    }
}
