/*
 * Read-only holder for one forum topic as filled in by ForumManager.getTopics.
 */
package pl.quarirex.weles3.data.forum;

public class ForumTopic {

    private String name;
    private int id;
    private int newPostsQuantity;
    private int postsQuantity;
    private String date;
    private int cooperativeId;
    private String cooperativeName;
    private int period;

    /**
     * The arguments do not all come from the topic row: period is read once per group and shared
     * by all of its topics. newPostsQuantity and postsQuantity are passed in that order from row
     * positions 9 and 8.
     */
    public ForumTopic(String name, int id, int newPostsQuantity, int postsQuantity, String date, int period, int cooperativeId, String cooperativeName) {

        this.name = name;
        this.id = id;
        this.newPostsQuantity = newPostsQuantity;
        this.postsQuantity = postsQuantity;
        this.date = date;
        this.cooperativeId = cooperativeId;
        this.cooperativeName = cooperativeName;
        this.period = period;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getNewPostsQuantity() {
        return newPostsQuantity;
    }

    public int getPostsQuantity() {
        return postsQuantity;
    }

    public String getDate() {
        return date;
    }

    public int getCooperativeId() {
        return cooperativeId;
    }

    public String getCooperativeName() {
        return cooperativeName;
    }

    public int getPeriod() {
        return period;
    }
}
