/*
 * Shows the posts of one forum topic. The cooperative and topic ids and names arrive as Intent
 * extras from ForumActivity. The names build the action bar title, and the ids select the posts
 * that ForumTask fetches through WelesApi off the UI thread. onPostExecute treats null as a failed
 * call and shows the session-expired alert; otherwise it hides the progress bar and fills the
 * list.
 */
package pl.quarirex.weles3;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.ForumPostAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.forum.ForumPost;
import pl.quarirex.weles3.http.ApiException;

public class ForumTopicActivity extends CustomActivity {

    private int cooperativeId;
    private String cooperativeName;
    private int forumTopicId;
    private String forumTopicName;
    private ListView listView;
    private View progressBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);

        Intent intent = getIntent();

        cooperativeId = intent.getIntExtra("cooperativeId", 0);
        cooperativeName = intent.getStringExtra("cooperativeName");
        // Ids fall back to 0 when an extra is missing; names fall back to null, and string
        // concatenation then shows "null" in the title.
        forumTopicId = intent.getIntExtra("forumTopicId", 0);
        forumTopicName = intent.getStringExtra("forumTopicName");

        initUI();

        new ForumTask().execute();
    }

    protected void initUI() {
        listView = (ListView) findViewById(R.id.list_view);
        progressBarView = findViewById(R.id.progress_bar);

        setActionBarIcon(R.mipmap.ic_action_group);
        // Example: with topic "Parking" and cooperative "North", the title reads "<forum> >
        // Parking (North)", where <forum> is the R.string.forum text.
        setActionBarTitle(getResources().getString(R.string.forum) + " > " + forumTopicName + " (" + cooperativeName + ")");
    }

    private void populateListView(List<ForumPost> forumPosts) {
        if (forumPosts.size() > 0) {
            ForumPostAdapter adapter = new ForumPostAdapter(this, forumPosts);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            // The transparent selector is applied only once posts exist and suppresses the row
            // highlight; no click listener is registered on this list.
            listView.setSelector(android.R.color.transparent);
        } else {
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }

    private class ForumTask extends AsyncTask<Void, Void, List<ForumPost>> {

        @Override
        protected List<ForumPost> doInBackground(Void... params) {
            WelesApi wApi = WelesApi.getInstance(getApplicationContext());
            List<ForumPost> forumPosts;

            try {
                // Both ids from the Intent go into the request, so the posts fetched belong to
                // that cooperative's topic.
                forumPosts = wApi.getForumPosts(cooperativeId, forumTopicId);
            } catch (ApiException e) {
                // Logging and returning null make onPostExecute show the session-expired alert for
                // any API failure.
                e.printStackTrace();
                forumPosts = null;
            }

            return forumPosts;
        }

        @Override
        protected void onPostExecute(List<ForumPost> forumPosts) {
            if (forumPosts == null) {
                showSessionExpiredAlert();
            } else {
                progressBarView.setVisibility(View.GONE);
                populateListView(forumPosts);
            }
        }
    }

}
