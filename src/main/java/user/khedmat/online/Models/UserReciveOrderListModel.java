/*
 * Holds one freelancer entry for an order list: the freelancer's code, name, phone number, image
 * URL, rating and rating count. It also keeps a price and description as strings, a numeric type
 * and a chat id. Values are set one by one and read back through the matching getters.
 */
package user.khedmat.online.Models;

public class UserReciveOrderListModel {
    int id;
    int freelancerRateNumber;
    String uniqueFreelancerCode;
    String FreelncerName;
    /**
     * The price is a String, so no number parsing or formatting happens here, and whatever text is
     * set is returned unchanged.
     */
    String price;
    String desc;
    /**
     * A float here, unlike the boxed Double rate in FreelancerModel, so it reads 0.0 rather than
     * null until set.
     */
    float freelncerRate;
    int type;
    /**
     * Public and also exposed through getchatId and setchatId, so callers may write it either way;
     * both touch the same field.
     */
    public int chatId;
    String imageUrl;
    String freelancerPhoneNumber;

    public int getchatId() {
        return chatId;
    }

    public void setchatId(int chatId) {
        this.chatId = chatId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFreelancerRateNumber() {
        return freelancerRateNumber;
    }

    public void setFreelancerRateNumber(int freelancerRateNumber) {
        this.freelancerRateNumber = freelancerRateNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUniqueFreelancerCode() {
        return uniqueFreelancerCode;
    }

    public void setUniqueFreelancerCode(String uniqueFreelancerCode) {
        this.uniqueFreelancerCode = uniqueFreelancerCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFreelancerPhoneNumber() {
        return freelancerPhoneNumber;
    }

    public void setFreelancerPhoneNumber(String freelancerPhoneNumber) {
        this.freelancerPhoneNumber = freelancerPhoneNumber;
    }

    public String getFreelncerName() {
        return FreelncerName;
    }

    public void setFreelncerName(String freelncerName) {
        FreelncerName = freelncerName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public float getFreelncerRate() {
        return freelncerRate;
    }

    public void setFreelncerRate(float freelncerRate) {
        this.freelncerRate = freelncerRate;
    }
}
