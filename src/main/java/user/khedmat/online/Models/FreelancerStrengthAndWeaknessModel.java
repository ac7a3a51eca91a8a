package user.khedmat.online.Models;

/**
 * One strength, weakness or report reason. rate is the star value it belongs to; it stays 0 when
 * the item is read back from the preferences.
 */
public class FreelancerStrengthAndWeaknessModel {
    int id;
    int rate;
    String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
