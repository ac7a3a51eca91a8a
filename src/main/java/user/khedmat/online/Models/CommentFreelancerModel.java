/*
 * A plain holder with one getter and setter per field and no checks or derived values, so any
 * string left unset stays null and score stays 0.
 */
package user.khedmat.online.Models;

/**
 * One comment on a freelancer: who wrote it, for which service, the score given and when.
 */
public class CommentFreelancerModel {
    String username;
    String subtask;
    String comment;
    /**
     * A double, so a fractional score passes through unchanged.
     */
    double score;
    /**
     * Kept as text exactly as set; nothing here parses or checks its format.
     */
    String insertDate;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSubtask() {
        return subtask;
    }

    public void setSubtask(String subtask) {
        this.subtask = subtask;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }
}
