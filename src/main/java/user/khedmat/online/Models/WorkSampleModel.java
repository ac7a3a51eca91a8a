package user.khedmat.online.Models;

/**
 * One work sample of a freelancer: the image address without its ".jpg" ending.
 */
public class WorkSampleModel {
    String imageurl;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
