package user.khedmat.online.Models;

/**
 * One service shown with a picture: its title, its sub-service code and the picture as Base64.
 */
public class ScreenImageModel {
    String title;
    String subCode;
    String image;

    public String getTitle() {
        return title;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getImage() {
        return image;
    }
}
