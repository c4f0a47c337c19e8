/*
 * Lists the blinks available for one cooperative and sends the one the user picks. onCreate reads
 * the cooperative id and name from the launching intent, builds the screen, then starts
 * BlinkListTask to fetch blinks off the main thread. Tapping a row opens a yes/no dialog, and
 * "yes" starts NewBlinkTask, which posts the blink and then shows either a confirmation or the
 * session-expired alert. Both tasks read the cooperativeId field set in onCreate.
 */
package pl.quarirex.weles3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.CustomAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.blink.Blink;
import pl.quarirex.weles3.http.ApiException;

public class BlinkActivity extends CustomActivity {
	private String cooperativeName;
	private int cooperativeId;
	private ListView listView;
	private View progressBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);

		// Defaults to 0 when the extra is missing; a missing name stays null and would appear as
		// "null" in the title.
		cooperativeId = getIntent().getIntExtra("cooperativeId", 0);
		cooperativeName = getIntent().getStringExtra("cooperativeName");

		// initUI has to run before the task starts because onPostExecute uses listView and
		// progressBarView.
		initUI();
		new BlinkListTask().execute();
	}

	@Override
	protected void initUI() {
		listView = (ListView) findViewById(R.id.list_view);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				Blink blink = (Blink) adapterView.getItemAtPosition(position);
				showBlinkConfirmDialog(blink);
			}
		});

		progressBarView = findViewById(R.id.progress_bar);
		setActionBarIcon(R.mipmap.ic_action_warning);
		setActionBarTitle(getResources().getString(R.string.blinks_list) + " (" +
				cooperativeName +  ")");
	}

	private void populateListView(List<Blink> blinks) {
		// An empty result attaches the empty_list_item view instead of an adapter; the list is
		// only made visible when there is at least one blink.
		if (blinks.size() > 0) {
			CustomAdapter<Blink> adapter = new CustomAdapter<>(this, blinks);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setEmptyView(findViewById(R.id.empty_list_item));
		}
	}

	private void showBlinkConfirmDialog(final Blink blink) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				new NewBlinkTask().execute(blink);
			}
		});

		// The blink name fills the first placeholder of blink_confirm and the cooperative name the
		// second.
		String message = String.format(getResources().getString(R.string.blink_confirm),
				blink.getName(), cooperativeName);

		builder.setTitle(R.string.confirm);
		builder.setMessage(message);
		builder.setIcon(R.mipmap.ic_action_warning);
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void showBlinkResultDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.blink_sent);
		builder.setIcon(R.mipmap.ic_action_accept);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	private class BlinkListTask extends AsyncTask<Void, Void, List<Blink>> {
		@Override
		protected List<Blink> doInBackground(Void... params) {
			WelesApi api = WelesApi.getInstance(getApplicationContext());
			// Stays null if getAvailableBlinks throws ApiException, and onPostExecute treats null
			// as an expired session.
			List<Blink> blinks = null;
			try {
				blinks = api.getAvailableBlinks(cooperativeId);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return blinks;
		}

		@Override
		protected void onPostExecute(List<Blink> blinks) {
			// On a null list the progress bar stays visible and only the session-expired alert is
			// raised.
			if (blinks == null) {
				showSessionExpiredAlert();
			} else {
				progressBarView.setVisibility(View.GONE);
				populateListView(blinks);
			}
		}
	}

	private class NewBlinkTask extends AsyncTask<Blink, Void, Boolean> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Shown on the main thread before doInBackground runs, and dismissed in onPostExecute
			// whatever the result.
			dialog = ProgressDialog.show(BlinkActivity.this, "",
					getResources().getString(R.string.loading));
		}

		@Override
		protected Boolean doInBackground(Blink... params) {
			WelesApi api = WelesApi.getInstance(getApplicationContext());
			// false covers both a refused send and an ApiException, and both lead to the
			// session-expired alert.
			boolean result = false;
			try {
				Blink blink = params[0];
				result = api.sendBlink(cooperativeId, blink.getId());
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dialog.dismiss();
			if (result) {
				showBlinkResultDialog();
			} else {
				showSessionExpiredAlert();
			}
		}
	}
}
