/*
 * Read-only holder for one forum post built by ForumManager.addPosts, whose author is the row's
 * index 5 string or, when that is empty, its index 6 string.
 */
package pl.quarirex.weles3.data.forum;

public class ForumPost {

    private String content;
    private int id;
    private String date;
    private String author;

    public ForumPost(String content, int id, String date, String author) {

        this.content = content;
        this.id = id;
        this.date = date;
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getAuthor() {
        return author;
    }
}
