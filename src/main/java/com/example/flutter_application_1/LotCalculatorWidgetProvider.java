/*
 * Maintains a home-screen widget that shows stored calculation text. onEnabled restores a list of
 * scheduled update times kept as a JSON array of longs in preferences, keeps only future times and
 * either re-registers them with WidgetScheduler or cancels them. onUpdate reads calculation fields
 * from a separate preferences file and renders every widget instance with the same text and a
 * click intent that opens MainActivity through a custom-scheme URI.
 */
package com.example.flutter_application_1;

import homewidget.WidgetScheduler;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.airanbracamonte.zentrader.R;

import launch.LaunchOptionsHelper;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import org.json.JSONArray;
import org.json.JSONException;

public final class LotCalculatorWidgetProvider extends AppWidgetProvider {

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);

        String className = LotCalculatorWidgetProvider.class.getName();
        Iterable timestamps;
        // The schedule lives in a preferences file separate from the one onUpdate reads, under a
        // key suffixed with this class's name, so each provider class keeps its own list.
        SharedPreferences sp = context.getSharedPreferences(
            "InternalHomeWidgetPreferences",
            Context.MODE_PRIVATE
        );
        String json = sp.getString("scheduledUpdates." + className, null);
        // A missing key and malformed JSON both yield an empty list, which leads to cancelUpdates
        // below instead of an exception.
        try {
            if (json != null) {
                JSONArray arr = new JSONArray(json);
                ArrayList list = new ArrayList();
                for (int i = 0; i < arr.length(); i++) {
                    list.add(arr.getLong(i));
                }
                timestamps = CollectionsKt.toList(list);
            } else {
                timestamps = EmptyList.INSTANCE;
            }
        } catch (JSONException unused) {
            timestamps = EmptyList.INSTANCE;
        }

        // Example: stored [1000, 5000] with now at 3000 keeps only 5000; a time equal to now is
        // also dropped because the test is strictly greater.
        long now = System.currentTimeMillis();
        ArrayList destination = new ArrayList();

        // keep only updates scheduled in the future
        Iterator iterator = timestamps.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            long triggerAt = ((Number) element).longValue();
            if (triggerAt > now) {
                destination.add(element);
            }
        }

        // With nothing left in the future, pending updates are cancelled; otherwise the pruned
        // list is saved back before scheduling, so past times are not kept in storage.
        if (destination.isEmpty()) {
            WidgetScheduler.cancelUpdates(context, className);
        } else {
            WidgetScheduler.saveUpdates(context, className, destination);
            WidgetScheduler.scheduleUpdates(context, className, destination);
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        SharedPreferences prefs = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);

        // calc_enabled defaults to false, so a widget placed before the app has written any values
        // shows the disabled state.
        boolean calcEnabled = prefs.getBoolean("calc_enabled", false);
        String title = prefs.getString("calc_title", null);
        String lots = prefs.getString("calc_lots", null);
        String detail = prefs.getString("calc_detail", null);

        for (int appWidgetId : appWidgetIds) {
            // A fresh RemoteViews is built per widget id, but every id gets identical content
            // because the preferences are read once before the loop.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.lot_calculator_widget);

            Intent launchIntent = new Intent(context, MainActivity.class);
            launchIntent.setData(Uri.parse("zentrader://lot-calculator"));
            launchIntent.setAction("es.antonborri.home_widget.action.LAUNCH");
            PendingIntent pendingIntent;
            // Request code 0 with FLAG_UPDATE_CURRENT means all widgets share one PendingIntent
            // updated in place. From API 34 an ActivityOptions bundle, adjusted by the helper for
            // API 34 or for 35 and later, is passed as well.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                pendingIntent = PendingIntent.getActivity(
                        context,
                        0,
                        launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                ActivityOptions options = ActivityOptions.makeBasic();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    LaunchOptionsHelper.applyApi35(options);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    LaunchOptionsHelper.applyApi34(options);
                }

                pendingIntent = PendingIntent.getActivity(
                        context,
                        0,
                        launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE,
                        options.toBundle());
            }
            views.setOnClickPendingIntent(R.id.widget_root, pendingIntent);

            // Three display states: disabled shows fixed labels, enabled with no lots value shows
            // a dash and a tap prompt, otherwise the stored values with defaults for a missing
            // title or detail.
            if (!calcEnabled) {
                views.setTextViewText(R.id.widget_title, "Calculadora de Lote");
                views.setTextViewText(R.id.widget_lots, "PRO");
                views.setTextViewText(R.id.widget_detail, "Actívalo en ZenTrader");
            } else if (lots == null) {
                views.setTextViewText(R.id.widget_title, "Calculadora de Lote");
                views.setTextViewText(R.id.widget_lots, "—");
                views.setTextViewText(R.id.widget_detail, "Toca para calcular");
            } else {
                views.setTextViewText(R.id.widget_title, title == null ? "Último cálculo" : title);
                views.setTextViewText(R.id.widget_lots, lots);
                views.setTextViewText(R.id.widget_detail, detail == null ? "" : detail);
            }

            // The hint view is shown only in the third state, when a stored result exists.
            int hint = (calcEnabled && lots != null)
                    ? View.VISIBLE
                    : View.GONE;
            views.setViewVisibility(R.id.widget_hint, hint);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
