/*
 * Starts the background sync service whenever this receiver gets a broadcast; the intent's action
 * and extras are never checked.
 */
package com.elrenex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrenex.services.BackgroundSyncService;

public class BootCompleteReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, BackgroundSyncService.class);
		context.startService(serviceIntent);
	}
}
