// Stand-in for the home-widget plugin's Android scheduler, which is not part of this project:
// a small working replacement with the three calls the widget provider makes.
package homewidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

import org.json.JSONArray;

public final class WidgetScheduler {

    private WidgetScheduler() {
    }

    /** Stores the times (epoch ms) as a JSON array under the key that onEnabled reads. */
    public static void saveUpdates(Context context, String className, List times) {
        prefs(context).edit().putString(key(className), new JSONArray(times).toString()).apply();
    }

    /** Sets one alarm per time that broadcasts ACTION_APPWIDGET_UPDATE to the provider. */
    public static void scheduleUpdates(Context context, String className, List times) {
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        for (int i = 0; i < times.size(); i++) {
            PendingIntent operation = updateIntent(context, className, i, PendingIntent.FLAG_UPDATE_CURRENT);
            alarms.set(AlarmManager.RTC, ((Number) times.get(i)).longValue(), operation);
        }
    }

    /** Cancels the provider's alarms and removes its stored times. */
    public static void cancelUpdates(Context context, String className) {
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        PendingIntent operation;
        for (int i = 0; (operation = updateIntent(context, className, i, PendingIntent.FLAG_NO_CREATE)) != null; i++) {
            alarms.cancel(operation);
            operation.cancel();
        }
        prefs(context).edit().remove(key(className)).apply();
    }

    private static PendingIntent updateIntent(Context context, String className, int requestCode, int flags) {
        ComponentName provider = new ComponentName(context, className);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                AppWidgetManager.getInstance(context).getAppWidgetIds(provider));
        return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("InternalHomeWidgetPreferences", Context.MODE_PRIVATE);
    }

    private static String key(String className) {
        return "scheduledUpdates." + className;
    }
}
