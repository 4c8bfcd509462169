package de.melteza.mobilesecurity.updateserver.response;

import android.os.Bundle;

/**
 * Receives the result code of an update server task (server codes such as 5703, or the app's own
 * codes such as 4 = login valid, -2 = network error) with optional extra data.
 */
public interface ServerStatusListener {

	void onServerStatus(int status, Bundle data);
}
