/*
 * Stores Person rows in a local SQLite table through SQLiteOpenHelper, which creates the table on
 * first open. The helper then supplies the database to the insert, read, update, delete and count
 * methods. Each method gets its own handle per call, and the single-row methods match on the id
 * column.
 */
package user.khedmat.online.Network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseManager extends SQLiteOpenHelper {
    private static final String databaseName = "new_db.db";
    private static final String tableName = "tbl_person";
    private static final int version = 1;
    private static final String dID = "id";
    private static final String dName = "name";
    private static final String dFamily = "family";

    public DatabaseManager(Context context) {
        super(context, databaseName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here fixes the cursor indexes getPerson reads: index 1 is name and index 2
        // is family.
        String sql = "CREATE TABLE " + tableName + " ( " + dID + " INTEGER PRIMARY KEY, " +
                dName + " TEXT, " + dFamily + " TEXT );";
        db.execSQL(sql);
        Log.i("MyLogs", "Table " + tableName + " created.");
    }

    /**
     * Called only when the stored version is below version, so with version at 1 it is not
     * reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertPerson(Person person) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // pID is a String bound to an INTEGER column; by column affinity SQLite stores numeric
        // text such as "7" as the integer 7.
        contentValues.put(dID, person.pID);
        contentValues.put(dName, person.pName);
        contentValues.put(dFamily, person.pFamily);
        // insert reports a rejected row, such as a duplicate id, by returning -1 rather than
        // throwing.
        db.insert(tableName, null, contentValues);
        db.close();
        Log.i("MyLogs", "insertPerson method called.");

    }

    public Person getPerson(String pID) {
        Person person = new Person();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + tableName + " WHERE " + dID + "=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pID)});
        // With no matching row the Person comes back with all fields null; on a match only name
        // and family are copied, so pID stays null.
        if (cursor.moveToFirst()) {
            person.pName = cursor.getString(1);
            person.pFamily = cursor.getString(2);
        }
        cursor.close();
        Log.i("MyLogs", "getPerson Method called.");
        return person;

    }

    public void updatePerson(Person person) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(dName, person.pName);
        contentValues.put(dFamily, person.pFamily);
        db.update(tableName, contentValues, "id = ?", new String[]{String.valueOf(person.pID)});
        Log.i("MyLogs", "updatePerson Method called.");
    }

    public boolean deletePerson(Person person) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = false;
        // result becomes true when at least one row with that id was removed.
        int affectedRow = db.delete(tableName, dID + "=?", new String[]{String.valueOf(person.pID)});
        if (affectedRow != 0) {
            result = true;
        }

        Log.i("MyLogs", "deletePerson Method called.");
        return result;
    }

    public int personCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + tableName;
        // Counts by loading a cursor over every row; an empty table gives 0.
        Cursor cursor = db.rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
