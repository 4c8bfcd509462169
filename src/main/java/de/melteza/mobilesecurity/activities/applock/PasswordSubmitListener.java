/*
 * Checks the password typed into ProtectApp's unlock dialog. A match finishes the activity, marks
 * the protected component as unlocked in WatcherService, stamps lastUnlock and moves tasks. A
 * non-empty mismatch starts a WrongPasswordTask.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.app.Application;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.kidsguard.NumpadHelper;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

class PasswordSubmitListener implements View.OnClickListener {
	final ProtectApp activity;

	PasswordSubmitListener(final ProtectApp activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		NumpadHelper.vibrate(v);
		final String password = ((TextView)activity.unlockDialog.findViewById(R.id.textViewPassword)).getText().toString();

		if(password.equals(activity.password)){
			final String protectedApp = activity.getIntent().getStringExtra("protectedComponent");
			// Both task ids default to -1 when the extra is missing, and -1 skips the matching
			// move below.
			final int protectedTask = activity.getIntent().getIntExtra("protectedTask", -1);
			final int returnToTask = activity.getIntent().getIntExtra("returnToTask", -1);

			activity.finish();
			WatcherService.addUnlockedApp(protectedApp);

			final Application application = activity.getApplication();
			ProtectApp.lastUnlock = System.currentTimeMillis();
			// On KitKat and older, the return task is moved forward first and the protected task
			// second, so the protected task ends up in front.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
				if(returnToTask != -1){
					MyUtil.moveTaskToFront(application, returnToTask);
				}

				if(protectedTask != -1){
					MyUtil.moveTaskToFront(application, protectedTask);
				}
			} else if(protectedApp == null || !protectedApp.equals(activity.getPackageName())){
				MyUtil.moveTaskToBack(activity.getApplicationContext(), activity.getTaskId());
			}
		} else if(password != null && !password.equals("")){
			new WrongPasswordTask(activity, false).execute();
		}
	}
}
