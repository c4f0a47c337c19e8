/*
 * Shows the readings of one meter, picked by the list position received from MeterActivity and
 * resolved through MeterManager, without a background task of its own.
 */
package pl.quarirex.weles3;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.MeterValueAdapter;
import pl.quarirex.weles3.data.meter.Meter;
import pl.quarirex.weles3.data.meter.MeterManager;
import pl.quarirex.weles3.data.meter.MeterValue;

public class MeterValueActivity extends CustomActivity {
    private ListView listView;
    private Meter meter;
    private String cooperativeName, flatName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_2);

        // The position defaults to 0 when the extra is missing. The meter must be resolved before
        // initUI, which reads its name for the title.
        int meterPosition = getIntent().getIntExtra("meterPosition", 0);
        meter = MeterManager.getMeter(meterPosition);

        cooperativeName = getIntent().getStringExtra("cooperativeName");
        flatName = getIntent().getStringExtra("flatName");

        initUI();
        populateListView();
    }

    protected void initUI() {
        listView = (ListView) findViewById(R.id.list_view);
        // This list has no click listener, so a transparent selector keeps rows from showing a
        // pressed highlight.
        listView.setSelector(android.R.color.transparent);

        setActionBarIcon(R.mipmap.ic_action_data_usage);
        setActionBarTitle(getResources().getString(R.string.meters) + " > " + meter.getName() + " (" + cooperativeName + ", " + flatName + ")");
    }

    /**
     * A meter with no values gets no adapter; empty_list_item is registered as the list's empty
     * view instead.
     */
    private void populateListView() {
        List<MeterValue> meterValues = meter.getValues();
        if (meterValues.size() > 0) {
            MeterValueAdapter adapter = new MeterValueAdapter(this, meterValues);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }
}
