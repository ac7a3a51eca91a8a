/*
 * A plain holder with one getter and setter per field; it computes nothing itself, so the average,
 * the rating count and each star count must all be filled in by whoever builds it.
 */
package user.khedmat.online.Models;

/**
 * The rating summary of a freelancer: the average, the number of ratings (allComment, -1 when
 * there are none) and the count of each star value.
 */
public class CommentFreelancerRateModel {
    double totalRate;
    /**
     * A new object holds 0 here until setAllComment is called, so the -1 for no ratings has to be
     * set by the caller.
     */
    int allComment;
    /**
     * Each star count is a float and starts at 0; the class does not check that the five add up to
     * allComment.
     */
    float oneStar;
    float twoStar;
    float threeStar;
    float fourStar;
    float fiveStar;

    public double getTotalRate() {
        return totalRate;
    }

    public void setTotalRate(double totalRate) {
        this.totalRate = totalRate;
    }

    public int getAllComment() {
        return allComment;
    }

    public void setAllComment(int allComment) {
        this.allComment = allComment;
    }

    public float getOneStar() {
        return oneStar;
    }

    public void setOneStar(float oneStar) {
        this.oneStar = oneStar;
    }

    public float getTwoStar() {
        return twoStar;
    }

    public void setTwoStar(float twoStar) {
        this.twoStar = twoStar;
    }

    public float getThreeStar() {
        return threeStar;
    }

    public void setThreeStar(float threeStar) {
        this.threeStar = threeStar;
    }

    public float getFourStar() {
        return fourStar;
    }

    public void setFourStar(float fourStar) {
        this.fourStar = fourStar;
    }

    public float getFiveStar() {
        return fiveStar;
    }

    public void setFiveStar(float fiveStar) {
        this.fiveStar = fiveStar;
    }
}
