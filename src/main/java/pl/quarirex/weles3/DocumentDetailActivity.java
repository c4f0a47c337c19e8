/*
 * Shows one document's detail rows and, when the document has corrections, a button leading to
 * DocumentCorrectionActivity. onCreate reads the cooperative and document ids and names from the
 * Intent extras and calls initUI, then DocumentTask fetches a DocumentGeneral for those ids off
 * the UI thread. On success, populateUI fills the list from getDetails and decides on the
 * correction button. A null result, from an ApiException, shows the session-expired alert instead.
 */
package pl.quarirex.weles3;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.DocumentDetailAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.document.DocumentDetail;
import pl.quarirex.weles3.data.document.DocumentGeneral;
import pl.quarirex.weles3.http.ApiException;

/**
 * Document details activity
 *
 */
public class DocumentDetailActivity extends CustomActivity {
    private View progressBarView;
    private Button documentCorrectionButton;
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

        setContentView(R.layout.activity_document_detail);

        // The ids default to 0 and the names to null when missing; DocumentActivity supplies all
        // four.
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
        // A transparent selector removes the pressed highlight, since detail rows have no click
        // listener.
        listView.setSelector(android.R.color.transparent);

        progressBarView = findViewById(R.id.progress_bar);

        // The code only ever makes this button visible, when the document has a correction;
        // otherwise it keeps whatever visibility the layout gives it.
        documentCorrectionButton = (Button) findViewById(R.id.document_correction);

        // Actionbar specific code
        setActionBarTitle(getResources().getString(R.string.documents) + " > " + documentName + " (" + cooperativeName + ")");
        setActionBarIcon(R.mipmap.ic_action_wallet);
    }

    /**
     * Populate UI with the given document
     *
     * @param document document to be populated
     */
    private void populateUI(DocumentGeneral document) {
        // The list is filled first, and the correction check below runs even when the detail list
        // is empty.
        populateListView(document.getDetails());

        if (document.hasCorrection()) {
            documentCorrectionButton.setVisibility(View.VISIBLE);
            documentCorrectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the same four values this activity received, which is what
                    // DocumentCorrectionActivity reads from its extras.
                    Intent intent = new Intent(DocumentDetailActivity.this, DocumentCorrectionActivity.class);
                    intent.putExtra("documentId", documentId);
                    intent.putExtra("documentName", documentName);
                    intent.putExtra("cooperativeId", cooperativeId);
                    intent.putExtra("cooperativeName", cooperativeName);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Populate ListView with given document details
     *
     * @param documentDetails cooperative document details to be populated
     */
    private void populateListView(List<DocumentDetail> documentDetails) {
        // With no details no adapter is set and the empty-list view is attached instead.
        if (documentDetails.size() > 0) {
            DocumentDetailAdapter documentDetailAdapter = new DocumentDetailAdapter(this, documentDetails);
            listView.setAdapter(documentDetailAdapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }

    /**
     * An AsyncTask class for getting document details
     */
    private class DocumentTask extends AsyncTask<Void, Void, DocumentGeneral> {
        /**
         * {@inheritDoc}
         */
        @Override
        protected DocumentGeneral doInBackground(Void... params) {
            WelesApi api = WelesApi.getInstance(getApplicationContext());

            DocumentGeneral documentGeneral;

            try {
                // Both ids from the extras select the document; an ApiException becomes null.
                documentGeneral = api.getDocumentGeneral(cooperativeId, documentId);
            } catch (ApiException e) {
                e.printStackTrace();
                documentGeneral = null;
            }

            return documentGeneral;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(DocumentGeneral document) {
            // Null means the fetch failed; the alert is shown and the progress view stays visible.
            if (document == null) {
                showSessionExpiredAlert();
            } else {
                progressBarView.setVisibility(View.GONE);

                populateUI(document);
            }
        }
    }
}
