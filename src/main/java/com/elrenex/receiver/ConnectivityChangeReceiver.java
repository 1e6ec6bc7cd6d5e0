/*
 * Logs each connectivity broadcast, then, if the intent carries extras and a network is available,
 * starts the offline request service; otherwise it logs an error only when the no-connectivity
 * extra is true.
 */
package com.elrenex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ftigroups.elrenex.R;
import com.elrenex.services.OffLineRequestService;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

/**
 * This broadcast receiver receives the updates about network connectivity
 * changes.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {
	// Debugging
	private static final String CLASSTAG = ConnectivityChangeReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtility.printErrorMessage(CLASSTAG+":"+ context
				.getString(R.string.log_network_connectivity_changed));

		// An intent without extras stops after the first log, so neither the service start nor the
		// error log runs.
		if (intent.getExtras() != null) {

			if (Utility.isNetworkAvailable(context)) {
				// Start Off Line operation
				context.startService(new Intent(context,
						OffLineRequestService.class));
				return;
			}

			// The extra defaults to false, so a missing flag logs nothing.
			if (intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
				LogUtility
						.printErrorMessage(CLASSTAG
								+ ":"
								+ context
										.getString(R.string.network_connectivity_error_message));

			}
		}

	}

}
