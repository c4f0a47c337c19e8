/*
 * Shows the values of one calculation period as a read-only list. The account is found through
 * CalculationManager by the account position in the intent, and the period is then found inside it
 * by the period position. Their values fill the list.
 */
package pl.quarirex.weles3;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.CalculationValueAdapter;
import pl.quarirex.weles3.data.calculation.CalculationAccount;
import pl.quarirex.weles3.data.calculation.CalculationManager;
import pl.quarirex.weles3.data.calculation.CalculationPeriod;
import pl.quarirex.weles3.data.calculation.CalculationValue;

public class CalculationValueActivity extends CustomActivity {
	private CalculationAccount calculationAccount;
	private CalculationPeriod calculationPeriod;
	private String cooperativeName;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_2);

		cooperativeName = getIntent().getStringExtra("cooperativeName");
		int calculationAccountPosition = getIntent().getIntExtra("calculationAccountPosition", 0);
		int calculationPeriodPosition = getIntent().getIntExtra("calculationPeriodPosition", 0);
		calculationAccount = CalculationManager.getAccount(calculationAccountPosition);
		// Both positions default to 0, so missing extras select the first account and its first
		// period.
		calculationPeriod = calculationAccount.getPeriod(calculationPeriodPosition);

		initUI();
		populateListView();
	}

	@Override
	protected void initUI() {
		listView = (ListView) findViewById(R.id.list_view);
		// A transparent selector means rows show no press highlight, and no click listener is
		// attached.
		listView.setSelector(android.R.color.transparent);
		setActionBarTitle(getResources().getString(R.string.calculations) + " > " +
				calculationAccount.getName() + " > " + calculationPeriod.getDate() + " (" +
				cooperativeName + ")");
		setActionBarIcon(R.mipmap.ic_action_wallet);
	}

	private void populateListView() {
		List<CalculationValue> calculationValues = calculationPeriod.getValues();
		// With no values, the empty_list_item view is attached instead of an adapter.
		if (calculationValues.size() > 0) {
			CalculationValueAdapter adapter = new CalculationValueAdapter(this, calculationValues);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setEmptyView(findViewById(R.id.empty_list_item));
		}
	}
}
