/*
 * Lists forum topics and opens the one the user taps. onCreate builds the UI, including the row
 * click listener, then starts ForumTask. ForumTask loads the topics through WelesApi on a
 * background thread. onPostExecute shows the session-expired alert on a null result and fills the
 * list otherwise. A tapped row's ForumTopic is unpacked into Intent extras for ForumTopicActivity,
 * which reads them back under the same keys.
 */
package pl.quarirex.weles3;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.ForumTopicAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.forum.ForumTopic;
import pl.quarirex.weles3.http.ApiException;

public class ForumActivity extends CustomActivity {

    private ListView listView;
    private View progressBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);

        initUI();

        new ForumTask().execute();
    }

    protected void initUI() {
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item at the tapped position is cast to ForumTopic, so ForumTopicAdapter's
                // getItem must return ForumTopic objects or the cast fails.
                redirectToForumTopicActivity((ForumTopic) parent.getItemAtPosition(position));
            }
        });
        progressBarView = findViewById(R.id.progress_bar);

        setActionBarTitle(getResources().getString(R.string.forum));
        setActionBarIcon(R.mipmap.ic_action_group);
    }

    private void populateListView(List<ForumTopic> forumTopics) {
        // An empty result leaves the adapter unset, and setEmptyView shows empty_list_item instead
        // of rows.
        if (forumTopics.size() > 0) {
            ForumTopicAdapter adapter = new ForumTopicAdapter(this, forumTopics);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }

    private void redirectToForumTopicActivity(ForumTopic forumTopic) {
        Intent intent = new Intent(this, ForumTopicActivity.class);

        // These four keys must match the names ForumTopicActivity reads in onCreate; a mismatched
        // key there yields 0 for an id and null for a name.
        intent.putExtra("cooperativeId", forumTopic.getCooperativeId());
        intent.putExtra("cooperativeName", forumTopic.getCooperativeName());
        intent.putExtra("forumTopicId", forumTopic.getId());
        intent.putExtra("forumTopicName", forumTopic.getName());
        startActivity(intent);
    }

    private class ForumTask extends AsyncTask<Void, Void, List<ForumTopic>> {

        @Override
        protected List<ForumTopic> doInBackground(Void... params) {
            WelesApi wApi = WelesApi.getInstance(getApplicationContext());
            List<ForumTopic> forumTopics;

            try {
                // The call takes no arguments; the cooperative of each topic comes from the topic
                // itself when it is opened.
                forumTopics = wApi.getForumTopics();
            } catch (ApiException e) {
                e.printStackTrace();
                forumTopics = null;
            }

            return forumTopics;
        }

        @Override
        protected void onPostExecute(List<ForumTopic> forumTopics) {
            if (forumTopics == null) {
                showSessionExpiredAlert();
            } else {
                progressBarView.setVisibility(View.GONE);
                populateListView(forumTopics);
            }
        }
    }
}
