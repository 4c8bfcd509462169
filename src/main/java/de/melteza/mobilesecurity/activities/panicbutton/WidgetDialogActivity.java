/*
 * Countdown dialog for a panic widget: it stores the widget id in static state, starts a
 * CountdownTask, and broadcasts a per-widget CLICKED action to PanicButtonProviderSmall. The
 * public static flags hold the run state; the button sets IS_STOPPED and closes the dialog, and a
 * pause also closes it. If WIDGET_THREAD_IS_RUNNING is already set, a new launch only finishes.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

public class WidgetDialogActivity extends FragmentActivity {
    public static boolean IS_STOPPED = false;
    public static final long A_SECOND_IN_MS = 1000;
    /**
     * Seconds shown as the countdown's starting value; because it is static, every instance shares
     * it.
     */
    public static int DURATION = 5;
    public static int WIDGET_ID = 0;
    public static boolean WIDGET_THREAD_IS_RUNNING = false;

    private Button button;
    TextView textView;
    Handler handler = new CountdownHandler(this);

    int elapsedSeconds = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setTitle(getString(R.string.panic_button_dialog_title));
	setContentView(R.layout.widget_dialog);
	if(WIDGET_THREAD_IS_RUNNING) {
	    finish();
	} else {
	    // The launch intent must carry extras, because getExtras() is dereferenced here without a
	    // null check.
	    WIDGET_ID = this.getIntent().getExtras().getInt("widgetId");
	    IS_STOPPED = false;
	    elapsedSeconds = 0;
	    Intent intent = new Intent(getApplicationContext(), PanicButtonProviderSmall.class);
	    // The action ends with the widget id, so each widget gets its own broadcast action; widget
	    // 7, for example, gets an action ending in CLICKED_7.
	    intent.setAction("de.melteza.mobilesecurity.activities.panicbutton_red.CLICKED_" + String.valueOf(WIDGET_ID));
	    PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);

	    new CountdownTask(this).execute();

	    try {
		contentIntent.send(getApplicationContext(), 0, intent);
	    } catch (PendingIntent.CanceledException e) {
		System.out.println("Sending contentIntent failed: ");
	    }
	    initViews();
	}
    }

    private void initViews() {
	button = (Button) findViewById(R.id.button1);
	button.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
		    stopWidget();
		}
	    });

	textView = (TextView) findViewById(R.id.textView3);
	textView.setText(String.valueOf(DURATION));
    }

    final void stopWidget() {
	WidgetDialogActivity.IS_STOPPED = true;
	finish();
    }

    @Override
    protected void onPause() {
	super.onPause();
	// Any pause, such as another app coming to the front, ends the dialog without setting
	// IS_STOPPED.
	finish();
    }

    /**
     * Back is ignored, so only the button or a pause can close the dialog.
     */
    @Override
    public void onBackPressed() {}

}
