/*
 * Shown while the device is offline, and finishes with RESULT_OK once connectivity returns. A
 * broadcast receiver registered in onCreate checks NetworkConnectionState on each connectivity
 * change. The refresh button runs the same check on demand, and onDestroy unregisters the
 * receiver.
 */
package pl.quarirex.weles3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import pl.quarirex.weles3.util.NetworkConnectionState;

/**
 * Class provides information that connection is unavailable
 */
public class ConnectionOfflineActivity extends CustomActivity {
	private BroadcastReceiver connectivityReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connection_offline);
		setActionBarIcon(R.mipmap.ic_action_warning);

		connectivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (NetworkConnectionState.isOnline(context)) {
					redirectToPreviousActivity();
				}
			}
		};

		// Registered in onCreate and released in onDestroy, so the pair covers the activity's
		// whole lifetime.
		registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	public void onRefreshClick(View view) {
		if (NetworkConnectionState.isOnline(this)) {
			redirectToPreviousActivity();
		} else {
			Toast.makeText(this, R.string.connection_unavailable, Toast.LENGTH_SHORT).show();
		}
	}

	private void redirectToPreviousActivity() {
		// The returned intent is empty; the result code alone tells the caller the connection is
		// back.
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(connectivityReceiver);
		super.onDestroy();
	}
}
