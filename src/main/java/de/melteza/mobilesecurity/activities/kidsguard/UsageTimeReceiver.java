/*
 * Updates the home activity's timer label from broadcasts that carry the minutes used and the
 * minute limit. An intent that lacks either extra is ignored. Otherwise the label shows the
 * minutes left, or the expired text once the used time reaches the limit.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity2g.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Broadcast Receiver to handle updates about the remaining usage time.
 */
class UsageTimeReceiver extends BroadcastReceiver {

    final KidsGuardHome home;

    UsageTimeReceiver(KidsGuardHome home){
        this.home = home;
    }

    @Override
    public void onReceive(Context context, Intent remainingUsageTimeIntent) {
        if (remainingUsageTimeIntent == null || remainingUsageTimeIntent.getExtras() == null
                || !remainingUsageTimeIntent.getExtras().containsKey(
                "USAGE_TIME")
                || !remainingUsageTimeIntent.getExtras().containsKey(
                "USAGE_LIMIT")) {
            return;
        }
        // USAGE_TIME is read as a long and narrowed to int, while USAGE_LIMIT is read as an int;
        // an extra of another type gives the default 0.
        int usageTimeUsed = (int) remainingUsageTimeIntent
                .getLongExtra("USAGE_TIME", 0);
        int maxUsageTime = remainingUsageTimeIntent
                .getIntExtra("USAGE_LIMIT", 0);
        // Nothing is shown until the home activity has a timer view.
        if (this.home.updateTimerView != null) {
            // Equal values count as expired: used 30 with limit 30 takes the else branch, while
            // used 20 with limit 30 shows 10.
            if (usageTimeUsed < maxUsageTime) {
                int timeRemaining = maxUsageTime - usageTimeUsed;
                long start = System.currentTimeMillis();
                long finish = start + timeRemaining * 60 * 1000;

                Date finishDate = new Date(finish);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss",
                        Locale.getDefault());

                String text = String.format(
                        this.home.getString(R.string.kidsguard_show_usage_time_remaining_text),
                        timeRemaining);
                this.home.updateTimerView.setText(text);
            }
            else {
                this.home.updateTimerView.setText(R.string.kidsguard_show_usage_time_expired_text);
            }
        }
    }
}
