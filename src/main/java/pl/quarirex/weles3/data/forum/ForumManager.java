/*
 * Parses forum responses into topic and post lists. getTopics reads the "GetForumTopics" array,
 * keeps only groups tagged with a leading "t" and builds one ForumTopic per inner row, giving
 * every topic in a group that group's period. getPosts reads "GetForumPosts", flattens the reply
 * tree through the recursive addPosts and returns the result sorted by id. Both methods print a
 * JSONException and return what was built before it, so a malformed row shortens the list rather
 * than emptying it.
 */
package pl.quarirex.weles3.data.forum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumManager {

    private static String TAG_TOPICS_ROOT = "GetForumTopics";
    private static String TAG_POSTS_ROOT = "GetForumPosts";

    public static List<ForumTopic> getTopics(String json) {

        List<ForumTopic> topics = new ArrayList<>();

        try {

            JSONObject root = new JSONObject(json);
            // The value under the root key is taken as text and parsed again as an array.
            String rootString = root.optString(TAG_TOPICS_ROOT);
            if (rootString != null) {

                JSONArray mainArray = new JSONArray(rootString);

                for (int i = 0; i < mainArray.length(); i++) {

                    JSONArray firstArray = mainArray.getJSONArray(i);

                    // Only the first character of the group's first string is compared, so any tag
                    // that begins with "t" qualifies.
                    String type = firstArray.getString(0).substring(0, 1);
                    if (type.equals("t")) {

                        int period = firstArray.getInt(1);

                        // A group with no array at index 2 is skipped instead of stopping the
                        // whole parse.
                        JSONArray secondArray = firstArray.optJSONArray(2);

                        if (secondArray != null) {

                            for (int j = 0; j < secondArray.length(); j++) {

                                JSONArray thirdArray = secondArray.getJSONArray(j);

                                int id = thirdArray.getInt(1);
                                String name = thirdArray.getString(2);
                                String date = thirdArray.getString(5);
                                // Topic row positions: id 1, name 2, date 5, cooperative id 6,
                                // cooperative name 7, total posts 8, new posts 9.
                                int newPostsQuantity = thirdArray.getInt(9);
                                int postsQuantity = thirdArray.getInt(8);
                                int cooperativeId = thirdArray.getInt(6);
                                String cooperativeName = thirdArray.getString(7);

                                ForumTopic topic = new ForumTopic(name, id, newPostsQuantity, postsQuantity,
                                        date, period, cooperativeId, cooperativeName);

                                topics.add(topic);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return topics;
    }

    public static List<ForumPost> getPosts(String json) {

        List<ForumPost> posts = new ArrayList<>();

        try {

            JSONObject root = new JSONObject(json);
            String rootString = root.optString(TAG_POSTS_ROOT);
            if (rootString != null) {

                JSONArray array = new JSONArray(rootString);
                addPosts(array, posts);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sort(posts);
    }

    /**
     * Walks the tree depth first, adding each post before its replies, which come from the
     * optional array at index 8. A null array, meaning no replies, ends that branch of the
     * recursion.
     */
    private static void addPosts(JSONArray array, List<ForumPost> posts) throws JSONException {

        if (array != null) {

            for (int i = 0; i < array.length(); i++) {

                JSONArray firstArray = array.getJSONArray(i);

                int id = firstArray.getInt(0);
                String content = firstArray.getString(3);
                String date = firstArray.getString(4);
                String author = firstArray.getString(5);
                // An empty author at index 5 falls back to the string at index 6.
                if (author.equals("")) {
                    author = firstArray.getString(6);
                }

                ForumPost post = new ForumPost(content, id, date, author);
                posts.add(post);

                // zagniezdzone posty
                JSONArray subArray = firstArray.optJSONArray(8);
                addPosts(subArray, posts);
            }
        }
    }

    /**
     * Sorts in place by ascending id and returns the same list, so nesting order is lost: a post 5
     * with reply 3 is collected as [5, 3] and returned as [3, 5].
     */
    private static List<ForumPost> sort(List<ForumPost> posts) {

        Comparator<ForumPost> comparator = new Comparator<ForumPost>() {
            @Override
            public int compare(ForumPost post1, ForumPost post2) {
                return (post1.getId() - post2.getId());
            }
        };

        Collections.sort(posts, comparator);

        return posts;
    }
}
