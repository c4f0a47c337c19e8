/*
 * Shows the calculation accounts of one cooperative and opens the period list for the tapped
 * account. The cooperative id and name come from the launching intent, and CalculationTask fetches
 * the accounts in the background. Its onPostExecute either fills the list or, on a null result,
 * shows the session-expired alert. Only the row position and the cooperative name are passed on,
 * so the next screen looks the account up by that position.
 */
package pl.quarirex.weles3;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.CalculationAccountAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.calculation.CalculationAccount;
import pl.quarirex.weles3.http.ApiException;

public class CalculationActivity extends CustomActivity {
	private ListView listView;
	private View progressBarView;
	private String cooperativeName;
	private int cooperativeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);

		cooperativeId = getIntent().getIntExtra("cooperativeId", 0);
		cooperativeName = getIntent().getStringExtra("cooperativeName");

		initUI();
		new CalculationTask().execute();
	}

	@Override
	protected void initUI() {
		progressBarView = findViewById(R.id.progress_bar);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				redirectToCalculationPeriodActivity(position);
			}
		});

		setActionBarTitle(getResources().getString(R.string.calculations) + " (" +
				cooperativeName + ")");
		setActionBarIcon(R.mipmap.ic_action_wallet);
	}

	/**
	 * The position is the row index in this list, and CalculationPeriodActivity resolves it
	 * through CalculationManager.getAccount. Both must therefore index the same account order.
	 */
	private void redirectToCalculationPeriodActivity(int position) {
		Intent intent = new Intent(this, CalculationPeriodActivity.class);
		intent.putExtra("cooperativeName", cooperativeName);
		intent.putExtra("calculationAccountPosition", position);
		startActivity(intent);
	}

	private void populateListView(List<CalculationAccount> accounts) {
		// With no accounts, the empty_list_item view is attached and the list is not made visible.
		if (accounts.size() > 0) {
			CalculationAccountAdapter adapter = new CalculationAccountAdapter(this, accounts);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setEmptyView(findViewById(R.id.empty_list_item));
		}
	}

	private class CalculationTask extends AsyncTask<Void, Void, List<CalculationAccount>> {
		@Override
		protected List<CalculationAccount> doInBackground(Void... params) {
			WelesApi api = WelesApi.getInstance(getApplicationContext());
			// Left null when getCalculationAccounts throws ApiException, which onPostExecute
			// reports as an expired session.
			List<CalculationAccount> accounts = null;
			try {
				accounts = api.getCalculationAccounts(cooperativeId);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return accounts;
		}

		@Override
		protected void onPostExecute(List<CalculationAccount> accounts) {
			if (accounts == null) {
				showSessionExpiredAlert();
			} else {
				progressBarView.setVisibility(View.GONE);
				populateListView(accounts);
			}
		}
	}
}
