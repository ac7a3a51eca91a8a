/*
 * Plain holder for one row of DatabaseManager's table, with every field a String, the id included.
 */
package user.khedmat.online.Network;

public class Person {
    public String pID;
    public String pName;
    public String pFamily;
}
