/*
 * Mutable holder for one freelancer's listing data: an id and unique id, display fields, a rating
 * with its count, a distance, an expertise string and two boolean flags. It is filled through
 * setters and read back through getters by whatever code builds or shows the list.
 */
package user.khedmat.online.Models;

public class FreelancerModel {
    private int freelnId;
    /**
     * Boxed Double, so it stays null until setDistance is called; rate behaves the same way.
     */
    private Double distance;
    private String name;
    private String bio;
    /**
     * getRate returns this boxed value, so unboxing it into a double before setRate has run throws
     * a NullPointerException.
     */
    private Double rate;
    private String imageUrl;
    private boolean identiy;
    private boolean certificate;
    private String expertise;
    /**
     * Primitive, so it reads 0 until setNumberRate runs, and an unset count cannot be told apart
     * from a real 0.
     */
    private int numberRate;
    private String uniqueId;

    public void setCertificate(boolean certificate) {
        this.certificate = certificate;
    }

    public int getNumberRate()
    {
        return numberRate;
    }

    public void setNumberRate(int numberRate) {
        this.numberRate = numberRate;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setFreelnId(int freelnId) {
        this.freelnId = freelnId;
    }

    public int getFreelnId() {
        return freelnId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public Double getRate() {
        return rate;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setIdentiy(boolean identiy) {
        this.identiy = identiy;
    }

    public boolean getIdentiy() {
        return identiy;
    }

    public void setExpertise(String expertise) {
        this.expertise = expertise;
    }

    public String getExpertise() {
        return expertise;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }
}
