/*
 * Shows the corrections of one document as a list without item clicks. onCreate reads the
 * cooperative and document ids and names from the Intent extras, and initUI sets the title from
 * them. The inner DocumentTask, despite its name, fetches corrections for the (cooperativeId,
 * documentId) pair off the UI thread. A null result shows the session-expired alert; otherwise the
 * progress view is hidden and the list is filled through DocumentCorrectionAdapter.
 */
package pl.quarirex.weles3;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.DocumentCorrectionAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.document.DocumentCorrection;
import pl.quarirex.weles3.http.ApiException;

/**
 * Document correction activity
 *
 */
public class DocumentCorrectionActivity extends CustomActivity {
    private View progressBarView;
    private ListView listView;
    private int cooperativeId;
    private String cooperativeName;
    private int documentId;
    private String documentName;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_view);

        // The ids default to 0 and the names to null when the extras are missing;
        // DocumentDetailActivity supplies all four.
        cooperativeId = getIntent().getIntExtra("cooperativeId", 0);
        cooperativeName = getIntent().getStringExtra("cooperativeName");
        documentId = getIntent().getIntExtra("documentId", 0);
        documentName = getIntent().getStringExtra("documentName");

        initUI();

        new DocumentTask().execute();
    }

    /**
     * Initializes the views and the action bar
     */
    protected void initUI() {
        listView = (ListView) findViewById(R.id.list_view);

        progressBarView = findViewById(R.id.progress_bar);

        // Actionbar specific code
        setActionBarTitle(getResources().getString(R.string.documents) + " > " + documentName + " (" + cooperativeName + ")");
        setActionBarIcon(R.mipmap.ic_action_wallet);
    }

    /**
     * Populate ListView with given document corrections
     *
     * @param documentCorrections list of the document corrections
     */
    private void populateListView(List<DocumentCorrection> documentCorrections) {
        // With no corrections no adapter is set and the empty-list view is attached instead.
        if (documentCorrections.size() > 0) {
            DocumentCorrectionAdapter documentCorrectionAdapter = new DocumentCorrectionAdapter(this, documentCorrections);
            listView.setAdapter(documentCorrectionAdapter);
            // A transparent selector removes the pressed highlight, since rows here have no click
            // listener.
            listView.setSelector(android.R.color.transparent);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }

    /**
     * An AsyncTask class for getting document corrections
     */
    private class DocumentTask extends AsyncTask<Void, Void, List<DocumentCorrection>> {
        /**
         * {@inheritDoc}
         */
        @Override
        protected List<DocumentCorrection> doInBackground(Void... params) {
            // This DocumentTask is private to this activity, so it does not clash with the class
            // of the same name in the other activities.
            WelesApi api = WelesApi.getInstance(getApplicationContext());

            List<DocumentCorrection> documentCorrections;

            try {
                // Both ids from the extras select the corrections; an ApiException becomes null.
                documentCorrections = api.getDocumentCorrections(cooperativeId, documentId);
            } catch (ApiException e) {
                e.printStackTrace();
                documentCorrections = null;
            }

            return documentCorrections;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(List<DocumentCorrection> documentCorrections) {
            // Null means the fetch failed; the alert is shown and the progress view stays visible.
            if (documentCorrections == null) {
                showSessionExpiredAlert();
            } else {
                progressBarView.setVisibility(View.GONE);

                populateListView(documentCorrections);
            }
        }
    }
}
