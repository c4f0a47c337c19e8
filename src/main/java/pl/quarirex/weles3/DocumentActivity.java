/*
 * Lists the documents of one cooperative whose id and name arrive as Intent extras. onCreate reads
 * the extras, initUI wires the list and the title, and DocumentTask fetches the documents off the
 * UI thread. A null result, from an ApiException, shows the session-expired alert; otherwise the
 * progress view is hidden and the list is filled through DocumentAdapter. Tapping an item opens
 * DocumentDetailActivity and forwards the document's id and name together with the cooperative's
 * id and name.
 */
package pl.quarirex.weles3;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.DocumentAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.document.Document;
import pl.quarirex.weles3.http.ApiException;

/**
 * Document activity
 *
 */
public class DocumentActivity extends CustomActivity {
    private View progressBarView;
    private ListView listView;
    /**
     * Falls back to 0 when the extra is missing; it is sent to the API and forwarded to the detail
     * screen.
     */
    private int cooperativeId;
    /**
     * Null when the extra is missing, in which case the title concatenation shows the text "null".
     */
    private String cooperativeName;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_view);

        // The extras are read before initUI, which puts the name in the title, and before the
        // task, which sends the id to the API.
        cooperativeId = getIntent().getIntExtra("cooperativeId", 0);
        cooperativeName = getIntent().getStringExtra("cooperativeName");

        initUI();

        new DocumentTask().execute();
    }

    /**
     * Initializes the views and the action bar
     */
    protected void initUI() {
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is cast to Document, so the adapter must return Document objects from
                // its items.
                Document document = (Document) adapterView.getItemAtPosition(i);
                redirectToDocumentDetailActivity(document);
            }
        });

        progressBarView = findViewById(R.id.progress_bar);

        // Actionbar specific code
        setActionBarTitle(getResources().getString(R.string.documents) + " (" + cooperativeName + ")");
        setActionBarIcon(R.mipmap.ic_action_wallet);
    }

    /**
     * Populate ListView with given documents
     *
     * @param documents list of the documents
     */
    private void populateListView(List<Document> documents) {
        // With an empty list no adapter is set and the empty-list view is attached instead; only a
        // non-empty list is made visible.
        if (documents.size() > 0) {
            DocumentAdapter documentAdapter = new DocumentAdapter(this, documents);
            listView.setAdapter(documentAdapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }

    /**
     * Redirect to the document detail
     *
     * @param document document to be redirect to
     */
    private void redirectToDocumentDetailActivity(Document document) {
        Intent intent = new Intent(DocumentActivity.this, DocumentDetailActivity.class);
        intent.putExtra("documentId", document.getId());
        intent.putExtra("documentName", document.getName());
        intent.putExtra("cooperativeId", cooperativeId);
        intent.putExtra("cooperativeName", cooperativeName);
        startActivity(intent);
    }

    /**
     * An AsyncTask class for getting documents
     */
    private class DocumentTask extends AsyncTask<Void, Void, List<Document>> {
        /**
         * {@inheritDoc}
         */
        @Override
        protected List<Document> doInBackground(Void... params) {
            WelesApi api = WelesApi.getInstance(getApplicationContext());

            List<Document> documents;

            try {
                // Fetches the documents of the cooperative taken from the extras; an ApiException
                // becomes null.
                documents = api.getDocuments(cooperativeId);
            } catch (ApiException e) {
                e.printStackTrace();
                documents = null;
            }

            return documents;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(List<Document> documents) {
            // Null means the fetch failed; the alert is shown and the progress view stays visible.
            if (documents == null) {
                showSessionExpiredAlert();
            } else {
                progressBarView.setVisibility(View.GONE);

                populateListView(documents);
            }
        }
    }
}
