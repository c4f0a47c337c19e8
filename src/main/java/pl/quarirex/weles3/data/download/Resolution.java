/*
 * Holds one resolution with its cooperative, completion flag, overall result and current vote.
 * Both result and vote use 1 for accept and -1 for decline; any other value, such as 0, makes both
 * matching checks false. Only the vote can change after construction, through setCurrentVote.
 */
package pl.quarirex.weles3.data.download;

public class Resolution {

    private String name;
    private int id;
    private boolean completed;
    private int result;
    private int vote;

    private int cooperativeId;
    private String cooperativeName;

    public Resolution(String name, int id, boolean completed, int result, int cooperativeId, String cooperativeName) {
        this.completed = false;
        this.name = name;
        this.id = id;
        this.cooperativeId = cooperativeId;
        this.cooperativeName = cooperativeName;
        this.completed = completed;
        this.result = result;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getResult() {
        return result;
    }

    public void setCurrentVote(int vote) {
        this.vote = vote;
    }

    public int getCurrentVote() {
        return vote;
    }

    public String getName() {
        return name;
    }

    public int getCooperativeId() {
        return cooperativeId;
    }

    public String getCooperativeName() {
        return cooperativeName;
    }

    /**
     * Compares the overall result, while isVoteAccept and isVoteDecline below compare the current
     * vote using the same codes.
     */
    public boolean isAccept() {
        return result == 1;
    }

    public boolean isDecline() {
        return result == -1;
    }

    public int getId() {
        return id;
    }

    public boolean isVoteAccept() {
        return vote == 1;
    }

    public boolean isVoteDecline() {
        return vote == -1;
    }

}
