/*
 * Holds one support message and its reply, each as a text, a date string and a time string, plus
 * an expanded flag. All values are plain strings stored and returned exactly as given.
 */
package user.khedmat.online.Models;

public class SupportModel {
    /**
     * Package-private, so classes in the models package can read these fields directly as well as
     * through the getters.
     */
    String SupportText;
    String DataSupport;
    String SupportId;
    String TimeSupport;
    String ReplayText;
    String DataReplay;
    String TimeReplay;
    /**
     * Defaults to false, so a new entry reports isExpanded() as false until setExpanded(true) is
     * called.
     */
    private boolean expanded;

    public String getReplayText() {
        return ReplayText;
    }

    public String getDataReplay() {
        return DataReplay;
    }

    public String getTimeReplay() {
        return TimeReplay;
    }

    public void setReplayText(String replayText) {
        ReplayText = replayText;
    }

    public void setDataReplay(String dataReplay) {
        DataReplay = dataReplay;
    }

    public void setTimeReplay(String timeReplay) {
        TimeReplay = timeReplay;
    }

    public void setSupportId(String supportId) {
        SupportId = supportId;
    }

    public String getSupportId() {
        return SupportId;
    }

    public void setSupportText(String supportText) {
        SupportText = supportText;
    }

    public void setDataSupport(String dataSupport) {
        DataSupport = dataSupport;
    }

    public void setTimeSupport(String timeSupport) {
        TimeSupport = timeSupport;
    }

    public String getSupportText() {
        return SupportText;
    }

    public String getDataSupport() {
        return DataSupport;
    }

    public String getTimeSupport() {
        return TimeSupport;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
