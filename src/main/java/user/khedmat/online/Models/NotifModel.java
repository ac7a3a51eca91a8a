/*
 * A plain holder with one getter and setter per field and no checks, so a string left unset stays
 * null.
 */
package user.khedmat.online.Models;

/**
 * One offer notification: the request it belongs to, the freelancer who made the offer and when.
 */
public class NotifModel {
    int id;
    /**
     * Kept as a String, so the request number is returned exactly as it was set.
     */
    String rqno;
    String title;
    String name;
    String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRqno() {
        return rqno;
    }

    public void setRqno(String rqno) {
        this.rqno = rqno;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
