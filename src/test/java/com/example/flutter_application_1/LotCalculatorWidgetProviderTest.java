/*
 * Drives LotCalculatorWidgetProvider under Robolectric through shared stores. calculation writes
 * what the widget displays into HomeWidgetPreferences, and ShadowAppWidgetManager creates widgets
 * and returns their rendered views. Scheduled-update times sit under KEY in
 * InternalHomeWidgetPreferences, checked together with the shadow AlarmManager's alarms. enable
 * broadcasts ACTION_APPWIDGET_ENABLED and idles the main looper so the provider's work finishes
 * before any assertion.
 */
package com.example.flutter_application_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.airanbracamonte.zentrader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class LotCalculatorWidgetProviderTest {
    /**
     * Same key and preferences file that WidgetScheduler builds for this provider, so the test can
     * seed and read its stored times.
     */
    private static final String KEY = "scheduledUpdates." + LotCalculatorWidgetProvider.class.getName();

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    private final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
    private final SharedPreferences scheduled =
            context.getSharedPreferences("InternalHomeWidgetPreferences", Context.MODE_PRIVATE);

    // calc_enabled is the app's PRO gate; only the tests set it, here.
    private void calculation(boolean enabled, String title, String lots, String detail) {
        // commit writes synchronously, so the values are in place before the next widget is
        // created or updated.
        context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("calc_enabled", enabled).putString("calc_title", title)
                .putString("calc_lots", lots).putString("calc_detail", detail).commit();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static void assertShows(View widget, String title, String lots, String detail, int hint) {
        assertEquals(title, text(widget, R.id.widget_title));
        assertEquals(lots, text(widget, R.id.widget_lots));
        assertEquals(detail, text(widget, R.id.widget_detail));
        assertEquals(hint, widget.findViewById(R.id.widget_hint).getVisibility());
    }

    private void enable() {
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
                .setComponent(new ComponentName(context, LotCalculatorWidgetProvider.class)));
        // The broadcast is only queued; idling the main looper delivers it to the provider.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateShowsTheLastCalculationAndTapOpensTheCalculator() {
        calculation(true, "EURUSD", "0.25", "Riesgo 1%");
        // createWidget runs the provider's update at once, so the view already reflects the stored
        // calculation.
        int id = widgets.createWidget(LotCalculatorWidgetProvider.class, R.layout.lot_calculator_widget);
        View widget = widgets.getViewFor(id);
        assertShows(widget, "EURUSD", "0.25", "Riesgo 1%", View.VISIBLE);

        widget.findViewById(R.id.widget_root).performClick();
        // Clicking the root fires its PendingIntent, which Robolectric records as the next started
        // activity instead of launching it.
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("zentrader://lot-calculator", launch.getDataString());
        assertEquals("es.antonborri.home_widget.action.LAUNCH", launch.getAction());
    }

    @Test
    public void updateShowsEachState() {
        int id = widgets.createWidget(LotCalculatorWidgetProvider.class, R.layout.lot_calculator_widget);
        // With nothing stored, the locked PRO text is expected and the hint is gone.
        assertShows(widgets.getViewFor(id), "Calculadora de Lote", "PRO", "Actívalo en ZenTrader", View.GONE);

        calculation(true, null, null, null);
        // A new widget is created each time so its update reads the freshly committed values.
        id = widgets.createWidget(LotCalculatorWidgetProvider.class, R.layout.lot_calculator_widget);
        assertShows(widgets.getViewFor(id), "Calculadora de Lote", "—", "Toca para calcular", View.GONE);

        calculation(true, null, "1.10", null);
        id = widgets.createWidget(LotCalculatorWidgetProvider.class, R.layout.lot_calculator_widget);
        // Lots alone switch to the last-calculation title; a null detail is expected as empty
        // text, and the hint shows.
        assertShows(widgets.getViewFor(id), "Último cálculo", "1.10", "", View.VISIBLE);
    }

    @Test
    public void enablingKeepsFutureUpdatesAndTheAlarmRedrawsTheWidget() {
        int id = widgets.createWidget(LotCalculatorWidgetProvider.class, R.layout.lot_calculator_widget);
        long future = System.currentTimeMillis() + 3_600_000;
        // 1000 ms after the epoch is long past, while future is an hour ahead, so enabling should
        // keep only [future] and set exactly one alarm.
        scheduled.edit().putString(KEY, "[1000," + future + "]").commit();
        enable();
        assertEquals("[" + future + "]", scheduled.getString(KEY, null));
        assertEquals(1, alarms.getScheduledAlarms().size());

        calculation(true, null, "2.00", null);
        // Firing the alarm broadcasts ACTION_APPWIDGET_UPDATE; after idling, the existing widget
        // shows the newly stored 2.00.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.00", text(widgets.getViewFor(id), R.id.widget_lots));
    }

    @Test
    public void enablingWithNoFutureUpdateCancelsTheSchedule() {
        // Each round first stores an hour-ahead time and enables, so an alarm exists. It then
        // stores a past-only list, unparsable text or null (which SharedPreferences treats as
        // removing the key) and enables again, expecting the key and every alarm gone.
        for (String stored : new String[] {"[1000]", "not json", null}) {
            scheduled.edit().putString(KEY, "[" + (System.currentTimeMillis() + 3_600_000) + "]").commit();
            enable();
            scheduled.edit().putString(KEY, stored).commit();
            enable();
            assertFalse(scheduled.contains(KEY));
            assertTrue(alarms.getScheduledAlarms().isEmpty());
        }
    }
}
