/*
 * Holds one row of the user's order list: an id, a request number and task name, a numeric status,
 * a done date, an offer count, a part-time value and a freelancer's unique code.
 */
package user.khedmat.online.Models;

public class UserOrderListModel {
    int id;
    String requestNo;
    String requestTaskName;
    int status;
    String doneDate;
    /**
     * numberOffers, partTime and status are primitives, so a row read before its setters run shows
     * 0 rather than null.
     */
    int numberOffers;
    int partTime;
    /**
     * Stays null unless setUniqueFreeln supplies a code, so callers must check before use.
     */
    String uniqueFreeln;

    public String getDoneDate() {
        return doneDate;
    }

    public void setDoneDate(String doneDate) {
        this.doneDate = doneDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNumberOffers() {
        return numberOffers;
    }

    public void setNumberOffers(int numberOffers) {
        this.numberOffers = numberOffers;
    }

    public int getPartTime() {
        return partTime;
    }

    public void setPartTime(int partTime) {
        this.partTime = partTime;
    }

    public String getUniqueFreeln() {
        return uniqueFreeln;
    }

    public void setUniqueFreeln(String uniqueFreeln) {
        this.uniqueFreeln = uniqueFreeln;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public String getRequestTaskName() {
        return requestTaskName;
    }

    public void setRequestTaskName(String requestTaskName) {
        this.requestTaskName = requestTaskName;
    }
}
