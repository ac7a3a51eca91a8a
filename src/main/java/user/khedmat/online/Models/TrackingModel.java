/*
 * Holds one tracked request: a tracking number and id, a done date, the freelancer's name and
 * phone number, and a numeric status and time id. It also keeps the image as a separate base URL
 * and file name, plus a subtask label.
 */
package user.khedmat.online.Models;

public class TrackingModel {
    /**
     * Package-private fields, so other classes in this package can use them directly as well as
     * through the accessors.
     */
    String trackNum;
    int id;
    String doneDt;
    String freelnName;
    /**
     * status and timeId are primitives and read 0 until set, which a reader cannot tell apart from
     * a real 0 value.
     */
    int status;
    int timeId;
    String baseUrl;
    String imageName;
    String subtask;
    String phoneNumber;

    public String getTrackNum() {
        return trackNum;
    }

    public void setTrackNum(String trackNum) {
        this.trackNum = trackNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDoneDt() {
        return doneDt;
    }

    public void setDoneDt(String doneDt) {
        this.doneDt = doneDt;
    }

    public int getTimeId() {
        return timeId;
    }

    public void setTimeId(int timeId) {
        this.timeId = timeId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFreelnName() {
        return freelnName;
    }

    public void setFreelnName(String freelnName) {
        this.freelnName = freelnName;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getSubtask() {
        return subtask;
    }

    public void setSubtask(String subtask) {
        this.subtask = subtask;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
