package de.melteza.mobilesecurity.intents;

import android.content.Context;

import de.melteza.mobilesecurity.activities.news.CheckNewsTask;
import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Fetches the news feed when online and puts unread news into the log and the tray.
 */
class NewsCheckThread extends Thread {
	final Main main;

	NewsCheckThread(Main main) {
		this.main = main;
	}

	@Override
	public void run() {
		Context context = main.getApplicationContext();
		if (MyUtil.isOnline(context)) {
			CheckNewsTask newsTask = new CheckNewsTask(context);
			newsTask.fetchAndParseData();
			newsTask.pushNewsToUI();
		}
	}
}
