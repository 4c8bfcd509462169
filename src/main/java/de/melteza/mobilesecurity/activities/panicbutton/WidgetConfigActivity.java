package de.melteza.mobilesecurity.activities.panicbutton;

import android.app.Activity;
import android.os.Bundle;

import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity2g.R;

/**
 * Hosts WidgetConfigFragment: the profile to edit comes as the "widgetId" extra (0 or none for a
 * new one). It is also the configuration screen the launcher opens for a new panic widget; the
 * widget stays only if the profile is saved.
 */
public class WidgetConfigActivity extends GdFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(Activity.RESULT_CANCELED);
		setContentView(R.layout.widget_config_activity);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new WidgetConfigFragment()).commit();
		}
	}
}
