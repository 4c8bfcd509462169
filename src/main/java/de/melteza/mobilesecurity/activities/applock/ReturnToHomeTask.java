package de.melteza.mobilesecurity.activities.applock;

import android.content.Intent;

/**
 * Runs shortly after DenyAppAccess moved its task back: the home screen covers the blocked app.
 * The accessibility service's pause, set before the move, runs out by itself.
 */
class ReturnToHomeTask implements Runnable {
    final DenyAppAccess activity;

    ReturnToHomeTask(DenyAppAccess activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }
}
