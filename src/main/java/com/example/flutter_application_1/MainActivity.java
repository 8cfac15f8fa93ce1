/*
 * Hosts the embedded engine and accepts reports shared into the app. configureEngine registers
 * plugins, opens the named call channel with a handler bound to this activity, then processes the
 * launch intent. onNewIntent reprocesses every later intent. handleIntent takes a URI from a SEND
 * intent's stream extra or a VIEW intent's data, and passes it to a background thread.
 */
package com.example.flutter_application_1;

import tasks.IndexedRunnable;

import compat.IntentHelper;

import handlers.IndexedCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import java.util.Map;

import embedding.EngineActivity;

import engine.Engine;

import plugins.PluginRegistrant;

import channels.CallChannel;

/**
 * Recibe intents {@code SEND}/{@code VIEW} con un informe compartido y registra
 * el canal {@code zentrader/shared_report}.
 */
public final class MainActivity extends EngineActivity {

    public static final int DEFAULT_VALUE = 0;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public CallChannel channel;
    public boolean ready = false;
    public Map extras = null;

    @Override
    public final void configureEngine(Engine flutterEngine) {
        if (delegate == null || !delegate.engineHolder.fromHost) {
            PluginRegistrant.registerAll(flutterEngine);
        }
        CallChannel communicator = new CallChannel(flutterEngine.executor.messenger, "zentrader/shared_report");
        communicator.setCallHandler(new IndexedCallback(20, this));
        this.channel = communicator;
        // Runs after channel is assigned, so the launch intent is only processed once the engine
        // is configured.
        handleIntent(getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent rather than the one that first
        // created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        Uri uri = null;
        if (action != null) {
            switch (action) {
                case Intent.ACTION_SEND:
                    // From API 33 the lookup goes through the helper; older versions use the
                    // untyped getParcelableExtra and accept the result only if it is a Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        uri = IntentHelper.getStreamExtra(intent);
                    } else {
                        Parcelable parcelableExtra = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        if (parcelableExtra instanceof Uri) {
                            uri = (Uri)parcelableExtra;
                        }
                    }
                    break;
                case Intent.ACTION_VIEW:
                    uri = intent.getData();
            }
        }

        if (uri != null) {
            // Work on the URI runs off the main thread; intents without a URI, and any other
            // action, start nothing.
            new Thread(new IndexedRunnable(15, this, uri)).start();
        }
    }

}
