/*
 * Lists the periods of one calculation account and opens the value list for the tapped period. No
 * network call is made: the account is taken from CalculationManager by the position in the
 * intent, and the periods are read straight from it. The account position, the tapped period
 * position and the cooperative name are forwarded, so the next screen can resolve the same account
 * and period.
 */
package pl.quarirex.weles3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.CalculationPeriodAdapter;
import pl.quarirex.weles3.data.calculation.CalculationAccount;
import pl.quarirex.weles3.data.calculation.CalculationManager;
import pl.quarirex.weles3.data.calculation.CalculationPeriod;

public class CalculationPeriodActivity extends CustomActivity {
	private int calculationAccountPosition;
	private CalculationAccount calculationAccount;
	private String cooperativeName;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_2);

		cooperativeName = getIntent().getStringExtra("cooperativeName");
		// Defaults to 0 when the extra is missing, which selects the first account.
		calculationAccountPosition = getIntent().getIntExtra("calculationAccountPosition", 0);
		// This has to be set before initUI, because the title reads the account name.
		calculationAccount = CalculationManager.getAccount(calculationAccountPosition);

		initUI();
		populateListView();
	}

	@Override
	protected void initUI() {
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				redirectToCalculationValueActivity(position);
			}
		});

		setActionBarTitle(getResources().getString(R.string.calculations) + " > " +
				calculationAccount.getName() + " (" + cooperativeName + ")");
		setActionBarIcon(R.mipmap.ic_action_wallet);
	}

	private void redirectToCalculationValueActivity(int position) {
		Intent intent = new Intent(this, CalculationValueActivity.class);
		intent.putExtra("cooperativeName", cooperativeName);
		// The account position is passed through unchanged, so the value screen repeats the same
		// CalculationManager lookup.
		intent.putExtra("calculationAccountPosition", calculationAccountPosition);
		intent.putExtra("calculationPeriodPosition", position);
		startActivity(intent);
	}

	private void populateListView() {
		List<CalculationPeriod> calculationPeriods = calculationAccount.getPeriods();
		// An empty period list attaches the empty_list_item view and leaves the list's visibility
		// unchanged.
		if (calculationPeriods.size() > 0) {
			CalculationPeriodAdapter adapter = new CalculationPeriodAdapter(this, calculationPeriods);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setEmptyView(findViewById(R.id.empty_list_item));
		}
	}
}
