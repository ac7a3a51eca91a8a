package user.khedmat.online.Models;

/**
 * One document picture of a freelancer. bitmap holds the Uri text of a local picture, or "" for a
 * picture on the server (baseUrl + "/" + imageName + ".jpg"). status is the review state: 0 shows
 * titleDoc, 2 in review, 3 rejected, 4 approved.
 */
public class FreelancerDocumentModel {
    String bitmap = "";
    String baseUrl;
    String imageName;
    String titleDoc;
    int status;
    boolean lock;

    public String getBitmap() {
        return bitmap;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public String getTitleDoc() {
        return titleDoc;
    }

    public int getStatus() {
        return status;
    }

    public boolean isLock() {
        return lock;
    }
}
