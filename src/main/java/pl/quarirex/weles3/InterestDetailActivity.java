/*
 * Shows the detail rows of one interest account without any network call. The account is taken
 * from InterestManager by the list position passed in the Intent. Its name and the cooperative
 * name form the title, and its details fill the list directly in onCreate.
 */
package pl.quarirex.weles3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.InterestDetailAdapter;
import pl.quarirex.weles3.data.interest.InterestAccount;
import pl.quarirex.weles3.data.interest.InterestDetail;
import pl.quarirex.weles3.data.interest.InterestManager;

public class InterestDetailActivity extends CustomActivity {

    private ListView listView;
    private InterestAccount interestAccount;
    private String cooperativeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_2);

        Intent intent = getIntent();

        int interestAccountPosition = intent.getIntExtra("interestAccountPosition", 0);
        // A missing extra gives position 0, which selects the first account held by
        // InterestManager.
        interestAccount = InterestManager.getInterestAccount(interestAccountPosition);
        cooperativeName = intent.getStringExtra("cooperativeName");

        initUI();
        // initUI must run first because it binds listView, which populateListView uses.
        populateListView();
    }

    protected void initUI() {
        listView = (ListView) findViewById(R.id.list_view);
        listView.setSelector(android.R.color.transparent);

        setActionBarIcon(R.mipmap.ic_action_wallet);
        setActionBarTitle(getResources().getString(R.string.interest) + " > " + interestAccount.getName() +
                " (" + cooperativeName + ")");
    }

    private void populateListView() {
        List<InterestDetail> details = interestAccount.getDetails();

        // Without details, no adapter is set and setEmptyView shows empty_list_item instead.
        if (details.size() > 0) {
            InterestDetailAdapter adapter = new InterestDetailAdapter(this, details);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }
}
