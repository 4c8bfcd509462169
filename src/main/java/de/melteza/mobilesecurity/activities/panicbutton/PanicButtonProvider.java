package de.melteza.mobilesecurity.activities.panicbutton;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.RemoteViews;

import de.melteza.mobilesecurity.services.GpsSender;
import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

/**
 * Home-screen panic button. It shows its profile's title in the profile's colour; a tap opens the
 * countdown (WidgetDialogActivity), after which the profile's actions run.
 */
public class PanicButtonProvider extends AppWidgetProvider {

	/**
	 * The ten profile colours, in the order of the colour index a profile stores.
	 */
	static final int[] COLORS = { R.color.panic_dark_blue, R.color.panic_red, R.color.panic_orange,
			R.color.panic_green, R.color.panic_light_blue, R.color.panic_gold, R.color.panic_bronze,
			R.color.panic_light_grey, R.color.panic_grey, R.color.panic_black };

	int layout = R.layout.panic_widget;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		PanicProfilesDB db = new PanicProfilesDB(context);
		for (int widgetId : appWidgetIds) {
			RemoteViews views = new RemoteViews(context.getPackageName(), layout);
			PanicProfile profile = db.getPanicProfileByWidgetId(widgetId);
			if (profile != null) {
				views.setTextViewText(R.id.panic_widget_title, profile.getTitle());
				views.setInt(R.id.panic_widget_button, "setBackgroundColor",
						context.getResources().getColor(COLORS[profile.getColor() % COLORS.length]));
			}
			Intent countdown = new Intent(context, WidgetDialogActivity.class);
			countdown.putExtra("widgetId", widgetId);
			countdown.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			views.setOnClickPendingIntent(R.id.panic_widget_button,
					PendingIntent.getActivity(context, widgetId, countdown, PendingIntent.FLAG_UPDATE_CURRENT));
			appWidgetManager.updateAppWidget(widgetId, views);
		}
	}

	/**
	 * Runs every action of the widget's profile: sends its SMS and e-mails, sends the location and
	 * places its call.
	 */
	public void triggerPanic(Context context, int widgetId) {
		PanicProfilesDB db = new PanicProfilesDB(context);
		PanicProfile profile = db.getPanicProfileByWidgetId(widgetId);
		if (profile == null)
			return;
		for (PanicAction action : db.getAllPanicActionsById(context, profile.getId())) {
			MyLog.d("Panic action " + action);
			if (action.TYPE == PanicAction.TYPE_SMS) {
				SmsManager.getDefault().sendTextMessage(action.getContact(), null, action.getContent(), null, null);
			} else if (action.TYPE == PanicAction.TYPE_MAIL) {
				EmailClient.send(context, action.getContact(), action.getHeader(), action.getContent());
			} else if (action.TYPE == PanicAction.TYPE_LOCATION) {
				new GpsSender(context, action.getContact(), GpsSender.SEND_TYPE_PANIC_BUTTON).start();
			} else if (action.TYPE == PanicAction.TYPE_CALL) {
				Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + action.getContact()));
				call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(call);
			}
		}
	}
}
