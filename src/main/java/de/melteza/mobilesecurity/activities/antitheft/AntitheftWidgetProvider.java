/*
 * Home-screen widget that shows whether headset protection is enabled and toggles it when tapped.
 * updateWidget and onReceive build the same RemoteViews layout, pick the enabled or disabled
 * background from the preference, and push it to every instance of this provider. A tap sends a
 * broadcast back to this provider, which flips the preference and redraws. updateAppWidgets lets
 * other code refresh the widgets after the preference changes.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import de.melteza.mobilesecurity.services.RemoteCommandService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

public class AntitheftWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The id array may be null, so it is checked before looping.
        if (appWidgetIds != null) {
            for (int id : appWidgetIds) {
                updateWidget(context, appWidgetManager, id);
            }
        }
    }

    /**
     * The update is pushed through the ComponentName, so every widget instance gets the same
     * views. The appWidgetId argument only goes into the click intent's extra.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.antitheft_appwidget);
        ComponentName widget = new ComponentName(context, AntitheftWidgetProvider.class);

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);

        // Tapping the image broadcasts the custom action to this provider, which onReceive handles
        // as a toggle.
        remoteViews.setOnClickPendingIntent(R.id.iv_antitheft_widget,
                getPendingSelfIntent(context, "automaticWidgetSyncButtonClick", appWidgetId));

        if (prefs.isHeadsetProtectionEnabled()) {
            remoteViews.setInt(R.id.ll_antitheft_widget, "setBackgroundResource",
                    R.drawable.antitheft_widget_background_enabled);
        } else {
            remoteViews.setInt(R.id.ll_antitheft_widget, "setBackgroundResource",
                    R.drawable.antitheft_widget_background_disabled);
        }

        appWidgetManager.updateAppWidget(widget, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class still dispatches the standard widget actions, such as update to onUpdate,
        // before the custom handling below.
        super.onReceive(context, intent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.antitheft_appwidget);
        remoteViews.setOnClickPendingIntent(R.id.iv_antitheft_widget,
                getPendingSelfIntent(context, "automaticWidgetSyncButtonClick", intent.getIntExtra("widgetId", 0)));
        ComponentName widget = new ComponentName(context, AntitheftWidgetProvider.class);
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);

        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(intent.getAction())) {

            if (prefs.isHeadsetProtectionEnabled()) {
                remoteViews.setInt(R.id.ll_antitheft_widget, "setBackgroundResource",
                        R.drawable.antitheft_widget_background_enabled);
            } else {
                remoteViews.setInt(R.id.ll_antitheft_widget, "setBackgroundResource",
                        R.drawable.antitheft_widget_background_disabled);
            }

            appWidgetManager.updateAppWidget(widget, remoteViews);
        } else if ("automaticWidgetSyncButtonClick".equals(intent.getAction())) {
            if (prefs.isHeadsetProtectionEnabled()) {
                remoteViews.setInt(R.id.ll_antitheft_widget, "setBackgroundResource",
                        R.drawable.antitheft_widget_background_disabled);
                prefs.setHeadsetProtectionEnabled(false);
                RemoteCommandService.stopPlayer();
            } else {
                remoteViews.setInt(R.id.ll_antitheft_widget, "setBackgroundResource",
                        R.drawable.antitheft_widget_background_enabled);
                prefs.setHeadsetProtectionEnabled(true);
            }

            appWidgetManager.updateAppWidget(widget, remoteViews);
        }
    }

    /**
     * Request code and flags are both 0. Intents that differ only in extras count as the same
     * PendingIntent, so an existing one is returned as is, with its original widgetId extra.
     */
    protected static PendingIntent getPendingSelfIntent(Context context, String action, int appWidgetId) {
        Intent intent = new Intent(context, AntitheftWidgetProvider.class);
        intent.putExtra("widgetId", appWidgetId);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * If there are no widget ids, nothing is redrawn. Each iteration repeats the same
     * all-instances update.
     */
    public static void updateAppWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName component = new ComponentName(context, AntitheftWidgetProvider.class);
        int[] ids = manager.getAppWidgetIds(component);

        for (int id : ids) {
            updateWidget(context, manager, id);
        }
    }
}
