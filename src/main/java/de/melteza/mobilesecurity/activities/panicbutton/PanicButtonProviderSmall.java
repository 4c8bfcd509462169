package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity2g.R;

/**
 * The small panic button widget. It also receives the countdown's start
 * (WidgetDialogActivity sends CLICKED_&lt;widget id&gt; for every panic widget) and runs the
 * panic when the countdown was not stopped.
 */
public class PanicButtonProviderSmall extends PanicButtonProvider {

	static final String ACTION_CLICKED = "de.melteza.mobilesecurity.activities.panicbutton_red.CLICKED_";

	public PanicButtonProviderSmall() {
		layout = R.layout.panic_widget_small;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (intent.getAction() != null && intent.getAction().startsWith(ACTION_CLICKED)) {
			new Thread(new PanicButtonProviderSmallRunnable(this, context.getApplicationContext())).start();
		}
	}
}
