/*
 * Starts MxWirelessMgrCSPService for every broadcast it receives, after logging the intent.
 * onReceive does no filtering of its own, so how the receiver is registered decides which
 * broadcasts start the service.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartWirelessMgrCSPService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("StartWirelessMgrCSPService", "Start MxWirelessMgrCSPService based on receiving this intent:" + intent);
		context.startService(new Intent(context, MxWirelessMgrCSPService.class));
	}
}
