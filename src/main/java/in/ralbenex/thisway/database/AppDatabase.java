/*
 * Keeps saved locations in an SQLite database with three tables: standalone location records,
 * journeys, and journey detail rows tied to a journey by a jid column. Most write and lookup
 * methods open the writable database, run one statement and close it before returning. The read
 * methods copy cursor rows into static lists on THIS_WAY, which callers then read by index. GetAll
 * and GetThisJourneys reverse those lists afterward, so the row read last comes first. Export
 * methods turn the rows into a plain-text report or an XML document whose tag names come from
 * CreatBackUpFile, and RestoreThisEntry writes restored rows back. Every column is TEXT, so
 * coordinates and times are stored and compared as strings.
 */
package in.ralbenex.thisway.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Xml;

import com.google.android.gms.maps.model.LatLng;

import in.ralbenex.thisway.MainActivity;
import in.ralbenex.thisway.THIS_WAY;
import in.ralbenex.thisway.backup.CreatBackUpFile;
import in.ralbenex.thisway.utils.CommonMethods;

import java.io.StringWriter;
import java.util.Collections;

import org.xmlpull.v1.XmlSerializer;

/**
 * DATABASE DETAILS
 * <p/>
 * DATABASE_NAME
 * DATABASE_VERSION
 * <p/>
 * Common:
 * <p/>
 * KEY_NAME
 * KEY_NEAR_BY
 * KEY_TIME
 * KEY_LATITUDE
 * KEY_LONGITUDE
 * <p/>
 * RECORDS TABLE:
 * <p/>
 * TABLE_records
 * KEY_ID
 * <p/>
 * JOURNEYS TABLE
 * <p/>
 * TABLE_JOURNEYS
 * JOURNEYS_ID
 */
public class AppDatabase extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 2;

    //Database Name
    private static final String DATABASE_NAME = "ThisWayDatabase";

    /**
     * Columns of the standalone records table. KEY_ID is the text primary key, so inserting a row
     * whose id already exists fails.
     */
    private final String TABLE_records = "RECORDS";
    private final String KEY_ID = "id";
    private final String KEY_NAME = "name";
    private final String KEY_NEAR_BY = "nearby";
    private final String KEY_TIME = "time";
    private final String KEY_LATITUDE = "latitude";
    private final String KEY_LONGITUDE = "longitude";

    /**
     * The journeys table reuses KEY_TIME for its time column, so its column order is jid, time,
     * name. GetAllJourneys and GenerateBackUpData read the columns by those indexes.
     */
    private final String TABLE_JOURNEYS = "JOURNEYS";
    private final String JOURNEYS_ID = "jid";
    private final String JOURNEYS_NAME = "name";

    /**
     * Detail columns carry the same names as the record columns. AddThisEntry and RestoreThisEntry
     * can therefore build one ContentValues with the KEY_ constants and insert it into either
     * table. The jid column is added last, at index 6.
     */
    private final String TABLE_JOURNEY_DETAILS = "JOURNEY_DETAILS";
    private final String JOURNEY_KEY_ID = "id";
    private final String JOURNEY_KEY_NAME = "name";
    private final String JOURNEY_KEY_NEAR_BY = "nearby";
    private final String JOURNEY_KEY_TIME = "time";
    private final String JOURNEY_KEY_LATITUDE = "latitude";
    private final String JOURNEY_KEY_LONGITUDE = "longitude";
    /**
     * Built in the constructor from the column constants, then run by onCreate and onUpgrade.
     */
    String CREATE_records_TABLE;
    String CREATE_JOURNEYS_DETAILS_TABLE;
    String CREATE_JOURNEY_TABLE;


    /**
     * Passes the fixed database name and version 2 to SQLiteOpenHelper. The file is opened only
     * when getWritableDatabase is first called, not here.
     */
    public AppDatabase(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
        // Every column is TEXT, and id is the primary key.
        CREATE_records_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_records + "("
                + KEY_ID + " TEXT PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_NEAR_BY + " TEXT," + KEY_TIME + " TEXT,"
                + KEY_LATITUDE + " TEXT," + KEY_LONGITUDE + " TEXT" + ")";

        // No constraint links jid to the JOURNEYS table, so detail rows belong to a journey only
        // through equal jid strings.
        CREATE_JOURNEYS_DETAILS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_JOURNEY_DETAILS + "("
                + JOURNEY_KEY_ID + " TEXT PRIMARY KEY," + JOURNEY_KEY_NAME + " TEXT,"
                + JOURNEY_KEY_NEAR_BY + " TEXT," + JOURNEY_KEY_TIME + " TEXT,"
                + JOURNEY_KEY_LATITUDE + " TEXT," + JOURNEY_KEY_LONGITUDE + " TEXT" + "," + JOURNEYS_ID + " TEXT" + ")";

        // Column order here (jid, time, name) fixes the cursor indexes that readers of this table
        // use.
        CREATE_JOURNEY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_JOURNEYS + "("
                + JOURNEYS_ID + " TEXT PRIMARY KEY," + KEY_TIME + " TEXT," + JOURNEYS_NAME + " TEXT" + ")";
    }


    /**
     * Runs only when the database file does not exist yet, and creates all three tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_records_TABLE);
        db.execSQL(CREATE_JOURNEY_TABLE);
        db.execSQL(CREATE_JOURNEYS_DETAILS_TABLE);
    }


    /**
     * Creates the journey tables if they are missing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores oldVersion and newVersion and runs the same statements for any upgrade step.
        // Because of IF NOT EXISTS, existing tables and their rows stay as they are, and the
        // records table is not touched.
        db.execSQL(CREATE_JOURNEY_TABLE);
        db.execSQL(CREATE_JOURNEYS_DETAILS_TABLE);
    }


    /**
     * Inserting new data in lists. BOTH LIST
     */

    public boolean AddThisEntry(String[] values_array, boolean sort_by_custom) {
        // called when location is handled via custom option
        boolean success;
        // values_array must hold at least six entries: 0 id, 1 name, 2 nearby, 3 time, 4 latitude,
        // 5 longitude. A shorter array throws ArrayIndexOutOfBoundsException before the database
        // is opened.
        ContentValues values = new ContentValues();
        values.put(KEY_ID, values_array[0]);
        Log.e(KEY_ID, values_array[0]);
        values.put(KEY_NAME, values_array[1]);
        Log.e(KEY_NAME, values_array[1]);
        values.put(KEY_NEAR_BY, values_array[2]);
        Log.e(KEY_NEAR_BY, values_array[2]);
        values.put(KEY_TIME, values_array[3]);
        Log.e(KEY_TIME, values_array[3]);
        values.put(KEY_LATITUDE, values_array[4]);
        Log.e(KEY_LATITUDE, values_array[4]);
        values.put(KEY_LONGITUDE, values_array[5]);
        Log.e(KEY_LONGITUDE, values_array[5]);

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // A true sort_by_custom always writes to the records table, whatever the travel mode. Only
        // the automatic path checks MainActivity.isTravelModeOn to choose the table.
        if (sort_by_custom) {
            long rowId = db.insert(TABLE_records, // table
                    null, // nullColumnHack
                    values); // key/value -> keys = column names/ values = column values
            // SQLiteDatabase.insert reports a failure, such as a duplicate id, by returning -1
            // instead of throwing, so that case becomes false here.
            if (rowId != -1) {
                success = true;
            } else {
                success = false;
            }
        } else { // sorted by Automatic ADDING
            if (MainActivity.isTravelModeOn) {
                // For example, with travel mode on and CURRENT_TRAVEL_ID "J5", the row goes into
                // JOURNEY_DETAILS with jid "J5". The literal "jid" is the same name as
                // JOURNEYS_ID.
                values.put("jid", MainActivity.CURRENT_TRAVEL_ID);
                long rowId = db.insert(TABLE_JOURNEY_DETAILS, // table
                        null, // nullColumnHack
                        values); // key/value -> keys = column names/ values = column values
                if (rowId != -1) {
                    success = true;
                } else {
                    success = false;
                }
                Log.e("added", "ADD DONE IN NEXT TABLE");
            } else {
                long rowId = db.insert(TABLE_records, // table
                        null, // nullColumnHack
                        values); // key/value -> keys = column names/ values = column values
                if (rowId != -1) {
                    success = true;
                } else {
                    success = false;
                }
            }
        }
        // close
        db.close();
        // The connection was closed just above; the next getWritableDatabase call on this helper
        // reopens it.
        return success;
    }


    /**
     * This uses the same field layout as AddThisEntry, but the caller picks the table instead of
     * the travel mode flag. Journey rows take the journey id from the restored data, at index 6.
     */
    public boolean RestoreThisEntry(String[] values_array, boolean restore_journey) {
        // called when location is restore In Journey
        boolean success;
        // Indexes 0 to 5 follow the same layout as AddThisEntry. When restore_journey is true,
        // index 6 must also exist.
        ContentValues values = new ContentValues();
        values.put(KEY_ID, values_array[0]);
        Log.e(KEY_ID, values_array[0]);
        values.put(KEY_NAME, values_array[1]);
        Log.e(KEY_NAME, values_array[1]);
        values.put(KEY_NEAR_BY, values_array[2]);
        Log.e(KEY_NEAR_BY, values_array[2]);
        values.put(KEY_TIME, values_array[3]);
        Log.e(KEY_TIME, values_array[3]);
        values.put(KEY_LATITUDE, values_array[4]);
        Log.e(KEY_LATITUDE, values_array[4]);
        values.put(KEY_LONGITUDE, values_array[5]);
        Log.e(KEY_LONGITUDE, values_array[5]);

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // The caller's flag picks the table, so restored rows keep their original journey link
        // instead of taking the current travel id.
        if (restore_journey) {
            values.put("jid", values_array[6]);
            long rowId = db.insert(TABLE_JOURNEY_DETAILS, // table
                    null, // nullColumnHack
                    values); // key/value -> keys = column names/ values = column values
            if (rowId != -1) {
                success = true;
            } else {
                success = false;
            }
            Log.e("added", "ADD DONE IN NEXT TABLE");
        } else {
            // Insert failures, such as an id already present, return false rather than throwing.
            long rowId = db.insert(TABLE_records, // table
                    null, // nullColumnHack
                    values); // key/value -> keys = column names/ values = column values
            if (rowId != -1) {
                success = true;
            } else {
                success = false;
            }
        }

        // close
        db.close();
        return success;
    }


    /**
     * Methods Journey'S
     */
    public boolean AddThisJourney(String JID, String Name, String Time) {
        // jid is the primary key, so adding an existing JID makes insert return -1, and the method
        // returns false.
        ContentValues values = new ContentValues();
        boolean success;
        values.put(JOURNEYS_ID, JID);
        // A null Time is replaced with CommonMethods.GetTime(). EditThisJourney relies on this
        // when it passes a null time.
        if (Time == null) {
            values.put(KEY_TIME, CommonMethods.GetTime());
        } else {
            values.put(KEY_TIME, Time);
        }
        values.put(JOURNEYS_NAME, Name);

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        long rowId = db.insert(TABLE_JOURNEYS, // table
                null, // nullColumnHack
                values); // key/value -> keys = column names/ values = column values

        if (rowId != -1) {
            success = true;
        } else {
            success = false;
        }
        // close
        db.close();
        return success;
    }

    /**
     * Clears the journey lists through THIS_WAY.ClearJourneyListData, then fills JOURNEY_IDS,
     * JOURNEY_TIMESTAMP and JOURNEY_NAMES with index-aligned entries in cursor order. The return
     * value is the cursor's column count, not its row count, or -1 on any exception.
     */
    public int GetAllJourneys() {
        int count = 0;
        THIS_WAY.ClearJourneyListData();
        SQLiteDatabase db = null;

        try {
            String query = "Select * FROM " + TABLE_JOURNEYS;
            db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            // getColumnCount gives 3 for this table's schema even when it has no rows.
            count = cursor.getColumnCount();
            // Move to first row
            if (cursor.moveToFirst()) {
                do {
                    // Indexes follow the table's column order: 0 jid, 1 time, 2 name.
                    THIS_WAY.JOURNEY_IDS.add(cursor.getString(0));
                    Log.v("ID", cursor.getString(0));
                    THIS_WAY.JOURNEY_TIMESTAMP.add(cursor.getString(1));
                    Log.v("NAME", cursor.getString(1));
                    THIS_WAY.JOURNEY_NAMES.add(cursor.getString(2));
                    Log.v("NAME", cursor.getString(2));
                } while (cursor.moveToNext());
            }
            cursor.close();
            //close SQLITE conn
            db.close();
            // ComputeLocationNumbers opens its own connection, because the one above is already
            // closed. It runs only when at least one journey was loaded.
            if (THIS_WAY.JOURNEY_IDS.size() > 0) {
                ComputeLocationNumbers();
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
            // On failure the connection is closed only if it was opened and is still open.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return count;
    }

    /**
     * Clears the lists through THIS_WAY.ClearAllListData, then loads every detail row whose jid
     * equals JID into the J_ lists and Position_LIST. Returns the number of matching rows, 0 when
     * the journey has none, or -1 when an exception is caught.
     */
    public int GetThisJourneys(String JID) {
        int count = 0;
        THIS_WAY.ClearAllListData();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String query = "Select * FROM " + TABLE_JOURNEY_DETAILS + " WHERE jid = ?";
            db = this.getWritableDatabase();
            cursor = db.rawQuery(query, new String[]{JID});
            // Unlike GetAllJourneys and GetAll, this count is the number of rows.
            count = cursor.getCount();
            Log.e("LENGTH", "" + count);
            // Move to first row
            if (cursor.moveToFirst()) {
                do {
                    THIS_WAY.J_IDS_LIST.add(cursor.getString(0));
                    THIS_WAY.J_NAME_LIST.add(cursor.getString(1));
                    THIS_WAY.J_NEARBY_LIST.add(cursor.getString(2));
                    THIS_WAY.J_TIME_LIST.add(cursor.getString(3));
                    THIS_WAY.J_LATI_LIST.add(cursor.getString(4));
                    THIS_WAY.J_LONGI_LIST.add(cursor.getString(5));
                    // Latitude and longitude text is parsed into a LatLng; for example "12.97" and
                    // "77.59" give LatLng(12.97, 77.59). Text that is not a number, or a null
                    // value, throws, and control jumps to the catch with the lists partly filled
                    // and not reversed.
                    THIS_WAY.Position_LIST.add(new LatLng(Double.parseDouble(cursor.getString(4)), Double.parseDouble(cursor.getString(5))));
                } while (cursor.moveToNext());
            }
            cursor.close();
            //close SQLITE conn
            db.close();
            // Runs only after every row loaded, so the row read last ends up at index 0.
            ReverseListIt();
        } catch (Exception e) {
            count = -1;
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return count;
    }

    /**
     * Reverses all seven journey lists together, so one index still points at the same row in each
     * list.
     */
    private void ReverseListIt() {
        Collections.reverse(THIS_WAY.J_IDS_LIST);
        Collections.reverse(THIS_WAY.J_NAME_LIST);
        Collections.reverse(THIS_WAY.J_NEARBY_LIST);
        Collections.reverse(THIS_WAY.J_TIME_LIST);
        Collections.reverse(THIS_WAY.J_LATI_LIST);
        Collections.reverse(THIS_WAY.J_LONGI_LIST);
        Collections.reverse(THIS_WAY.Position_LIST);
    }

    /**
     * Builds a plain-text report of one journey's locations, numbered from 1. It also appends each
     * row to the J_ lists and Position_LIST without clearing or reversing them first. Any
     * exception replaces the whole report with an error message.
     */
    public String shareThisJourneys(String JID, String JourneyName) {
        int count = 0;
        int entryNumber = 1;
        String DataString = "------------" + "DATA FROM Share GPS Location" + "------------";
        DataString += "\n";
        DataString += "JOURNEY NAME: " + JourneyName;
        DataString += "\n";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String query = "Select * FROM " + TABLE_JOURNEY_DETAILS + " WHERE jid = ?";
            db = this.getWritableDatabase();
            cursor = db.rawQuery(query, new String[]{JID});
            count = cursor.getCount();
            // A journey with no rows yields only the header, the journey name and a notice line,
            // with no app link at the end.
            if (count == 0) {
                DataString += "\n** NO LOCATION IN THIS JOURNEY **";
            } else {
                // Move to first row
                if (cursor.moveToFirst()) {
                    do {
                        THIS_WAY.J_IDS_LIST.add(cursor.getString(0));
                        THIS_WAY.J_NAME_LIST.add(cursor.getString(1));
                        THIS_WAY.J_NEARBY_LIST.add(cursor.getString(2));
                        THIS_WAY.J_TIME_LIST.add(cursor.getString(3));
                        THIS_WAY.J_LATI_LIST.add(cursor.getString(4));
                        THIS_WAY.J_LONGI_LIST.add(cursor.getString(5));
                        THIS_WAY.Position_LIST.add(new LatLng(Double.parseDouble(cursor.getString(4)), Double.parseDouble(cursor.getString(5))));
                        DataString += "\n";
                        DataString += "Location : " + entryNumber;
                        entryNumber++;
                        DataString += "\n";
                        String TempName = cursor.getString(1);
                        // A name stored as the text "null" prints as [Not Set]. A real SQL NULL
                        // name makes getString return null, so equals throws and the error message
                        // is returned instead.
                        if (TempName.equals("null")) {
                            DataString += "Name: " + "[Not Set]";
                            DataString += "\n";
                        } else {
                            DataString += "Name     : " + TempName;
                            DataString += "\n";
                        }
                        DataString += "Address  : " + cursor.getString(2);
                        DataString += "\n";
                        DataString += "Timestamp: " + cursor.getString(3);
                        DataString += "\n";
                        DataString += "Latitude : " + cursor.getString(4);
                        DataString += "\n";
                        DataString += "Longitude: " + cursor.getString(5);
                        DataString += "\n";
                        // The map link joins latitude and longitude exactly as stored, without
                        // parsing or reformatting.
                        DataString += "Link:\n" + "http://maps.google.com/maps?q=" + cursor.getString(4) + "," + cursor.getString(5);
                        DataString += "\n";
                    } while (cursor.moveToNext());
                }
                DataString += "\n\n\nApp Link: " + "http://applink.example/app";
            }
            cursor.close();
            //close SQLITE conn
            db.close();
        } catch (Exception e) {
            // Closing happens here as well, so the connection is released even when a row fails
            // partway through.
            DataString = "Error While Reading Stored Location";
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return DataString;
    }


    /**
     * Reading Data From List
     */
    public int GetAll() {
        // Appends every record row to the THIS_WAY record lists; this method does not clear them
        // first. It then reverses the lists. Returns the cursor's column count (6 for this
        // schema), or -1 on any exception.
        int count = 0;
        try {
            String query = "Select * FROM " + TABLE_records;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            count = cursor.getColumnCount();
            // Move to first row
            if (cursor.moveToFirst()) {
                do {
                    THIS_WAY.IDS_LIST.add(cursor.getString(0));
                    THIS_WAY.NAME_LIST.add(cursor.getString(1));
                    THIS_WAY.NEARBY_LIST.add(cursor.getString(2));
                    THIS_WAY.TIME_LIST.add(cursor.getString(3));
                    THIS_WAY.LATI_LIST.add(cursor.getString(4));
                    THIS_WAY.LONGI_LIST.add(cursor.getString(5));
                } while (cursor.moveToNext());
            }
            cursor.close();
            //close SQLITE conn
            db.close();
            // Reversal runs only when every row was read; an exception skips it.
            ReverseList();
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        }
        return count;
    }

    /**
     * Runs one COUNT(*) query per loaded journey id on a single connection. It appends one count
     * string to JOURNEY_COUNT per journey, in the same order as JOURNEY_IDS. For example, a
     * journey with 4 detail rows appends "4".
     */
    private void ComputeLocationNumbers() {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int m = 0; m < THIS_WAY.JOURNEY_IDS.size(); m++) {
            String Query = "SELECT COUNT(*) AS OrdersFromCustomerID7 FROM " + TABLE_JOURNEY_DETAILS + " WHERE jid = ?";
            Cursor cursorCount = db.rawQuery(Query, new String[]{String.valueOf(THIS_WAY.JOURNEY_IDS.get(m))});
            // COUNT(*) always returns exactly one row, so the do-while body runs once per journey.
            if (cursorCount.moveToFirst()) {
                do {
                    THIS_WAY.JOURNEY_COUNT.add(cursorCount.getString(0));
                } while (cursorCount.moveToNext());
            }
            cursorCount.close();
        }
        //close SQLITE conn
        db.close();
    }

    /**
     * Reverses the six record lists together so their indexes stay aligned.
     */
    private void ReverseList() {
        Collections.reverse(THIS_WAY.IDS_LIST);
        Collections.reverse(THIS_WAY.NAME_LIST);
        Collections.reverse(THIS_WAY.NEARBY_LIST);
        Collections.reverse(THIS_WAY.TIME_LIST);
        Collections.reverse(THIS_WAY.LATI_LIST);
        Collections.reverse(THIS_WAY.LONGI_LIST);
    }

    /**
     * Updating Methods
     */
    public boolean UpdateGeneralEntry(String position, String Name, String NearBy) {
        // Changes only name and nearby on the record whose id equals position, and returns true
        // when at least one row changed. An unknown id returns false. A null position becomes the
        // text "null" through String.valueOf.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(KEY_NAME, Name);
        args.put(KEY_NEAR_BY, NearBy);
        int rec = db.update(TABLE_records, args, KEY_ID + " = ?", new String[]{String.valueOf(position)});
        //close SQLITE conn
        db.close();
        return rec > 0;
    }


    /**
     * Matches on the detail row's id alone, without the jid, so the id identifies the row across
     * all journeys.
     */
    public boolean UpdateJourneyEntry(String position, String Name, String NearBy) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(JOURNEY_KEY_NAME, Name);
        args.put(JOURNEY_KEY_NEAR_BY, NearBy);
        int rec = db.update(TABLE_JOURNEY_DETAILS, args, JOURNEY_KEY_ID + " = ?", new String[]{String.valueOf(position)});
        //close SQLITE conn
        db.close();
        return rec > 0;
    }


    /**
     * Used to generate data for Email backup
     *
     * @return String Building
     */
    public String GetDataForEmail(String BackupTime) {
        // Builds a numbered plain-text report of the records table, followed by a footer that
        // carries BackupTime. Returns "none" both when the table is empty and when an exception
        // occurs.
        String DataString = "------------" + "DATA FROM Share GPS Location" + "------------";
        DataString += "\n";
        int entryNumber = 1;
        try {
            String query = "Select * FROM " + TABLE_records;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            int count = cursor.getCount();
            // An empty table returns early, after closing the cursor and connection, so no footer
            // is produced.
            if (count <= 0) {
                cursor.close();
                db.close();
                return "none";
            }
            // Move to first row
            if (cursor.moveToFirst()) {
                do {
                    DataString += "\n";
                    DataString += "No: " + entryNumber;
                    entryNumber++;
                    DataString += "\n";
                    String TempName = cursor.getString(1);
                    // A stored "null" text prints as [Not Set], as in shareThisJourneys.
                    if (TempName.equals("null")) {
                        DataString += "Name: " + "[Not Set]";
                        DataString += "\n";
                    } else {
                        DataString += "Name     : " + TempName;
                        DataString += "\n";
                    }
                    DataString += "Address  : " + cursor.getString(2);
                    DataString += "\n";
                    DataString += "Timestamp: " + cursor.getString(3);
                    DataString += "\n";
                    DataString += "Latitude : " + cursor.getString(4);
                    DataString += "\n";
                    DataString += "Longitude: " + cursor.getString(5);
                    DataString += "\n";
                    DataString += "Link:\n" + "http://maps.google.com/maps?q=" + cursor.getString(4) + "," + cursor.getString(5);
                    DataString += "\n";
                } while (cursor.moveToNext());
            }
            cursor.close();
            //close SQLITE conn
            db.close();
        } catch (Exception e) {
            // An error gives the same "none" result as an empty table, so callers cannot tell the
            // two apart.
            return "none";
        }
        // The footer is added only after every row was written without error.
        DataString += "\n" + "--------------BackUp Created On:--------------";
        DataString += "\n" + "*********************************************";
        DataString += "\n" + "*************" + BackupTime + "**************";
        DataString += "\n" + "*********************************************";
        return DataString;
    }

    /////-----------------DELETE ENTRY
    public int deleteEntry(String DELETING_ID, boolean journey) {
        // The journey flag picks which table to delete from, by id. Returns the number of rows
        // removed, which is 0 when no row has that id.
        int deletedRows;
        SQLiteDatabase db = this.getWritableDatabase();
        if (journey) {
            deletedRows = db.delete(TABLE_JOURNEY_DETAILS, "id = ?", new String[]{String.valueOf(DELETING_ID)});
        } else {
            deletedRows = db.delete(TABLE_records, "id = ?", new String[]{String.valueOf(DELETING_ID)});
        }
        db.close();
        return deletedRows;
    }


    /**
     * Replaces a journey by deleting it and adding it again with the new name and time.
     */
    public boolean EditThisJourney(String position, String Name, String time) {
        // Re-adds the journey only after the delete removed a row, reusing position as the JID.
        // Detail rows keyed by that jid therefore stay linked to it. AddThisJourney's result is
        // not checked, so true is returned once the delete succeeds. A null time is replaced with
        // the current time.
        if (DeleteThisJourneys(position)) {
            Log.e("DELETE", "DONE");

            AddThisJourney(position, Name, time);
            return true;
        }
        return false;
    }

    /**
     * Deletes only from the JOURNEYS table; detail rows with this jid remain in JOURNEY_DETAILS.
     * Returns true when at least one row was removed.
     */
    public boolean DeleteThisJourneys(String DELETING_ID) {
        int rec;
        SQLiteDatabase db = this.getWritableDatabase();
        rec = db.delete(TABLE_JOURNEYS, "jid = ?", new String[]{String.valueOf(DELETING_ID)});
        //close SQLITE conn
        db.close();
        return rec > 0;
    }


    /**
     * Used to check if current location is Already Present in database.
     *
     * @param latitude  current location latitude
     * @param longitude current location longitude
     * @return true-if a location with this latitude and longitude is present in database
     */
    public boolean IsPresent(String latitude, String longitude) {
        // Compares the stored text exactly, so "12.970" does not match "12.97". Only the records
        // table is searched.
        String query = "Select * FROM " + TABLE_records + " WHERE " + KEY_LATITUDE + " = ?" + " AND " + KEY_LONGITUDE + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(latitude), String.valueOf(longitude)});
        int count = cursor.getCount();
        cursor.close();
        //close SQLITE conn
        db.close();
        return count > 0;
    }

    /**
     * Used to check if current location is Already Present in the given journey.
     *
     * @param latitude  current location latitude
     * @param longitude current location longitude
     * @param JID       journey id
     * @return true-if a location with this latitude and longitude is present in the journey
     */
    public boolean IsPresentJourneyLoc(String latitude, String longitude, String JID) {
        // Uses the same exact text match, limited to detail rows of one journey.
        String query = "Select * FROM " + TABLE_JOURNEY_DETAILS + " WHERE " + JOURNEY_KEY_LATITUDE + " = ?" + " AND " + JOURNEY_KEY_LONGITUDE + " = ?" + " AND " + JOURNEYS_ID + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(latitude), String.valueOf(longitude), String.valueOf(JID)});
        int count = cursor.getCount();
        cursor.close();
        //close SQLITE conn
        db.close();
        return count > 0;
    }


    /**
     * @param ID_TAG id take current ID in journey
     * @param time   time take timestamp of journey
     * @return true-if any id and time present in database
     */
    public boolean IsPresentJourney(String ID_TAG, String time) {
        // A journey counts as present only when both its jid and its time text match.
        String query = "Select * FROM " + TABLE_JOURNEYS + " WHERE " + JOURNEYS_ID + " = ?" + " AND " + KEY_TIME + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(ID_TAG), String.valueOf(time)});
        int count = cursor.getCount();
        cursor.close();
        //close SQLITE conn
        db.close();
        return count > 0;
    }


    /**
     * Generates the XML backup of all tables.
     *
     * @return Formatted Data
     */
    public String GenerateBackUpData() {
        // Stays null when any exception is thrown, so callers get null rather than a partial
        // document.
        String XML_DATA_BACKUP = null;
        SQLiteDatabase db = null;
        // BACK_UP_HAS_DATA starts false and ends true only if at least one row from any table was
        // written.
        THIS_WAY.BACK_UP_HAS_DATA = false;
        // Android's XmlSerializer writes into the StringWriter, whose contents become the returned
        // string.
        XmlSerializer xmlSerialize = Xml.newSerializer();
        StringWriter sWriterData = new StringWriter();

        try {
            xmlSerialize.setOutput(sWriterData);
            // Writes the XML declaration with UTF-8 encoding and standalone set to true.
            xmlSerialize.startDocument("UTF-8", true);

            String query = "Select * FROM " + TABLE_records;
            db = AppDatabase.this.getWritableDatabase();

            // The root DATA element holds three list elements in fixed order: records (A tags),
            // journey details (B tags), then journeys (C tags). Each row becomes one values
            // element with one child per column.
            xmlSerialize.startTag("", "DATA");

            // The same connection serves all three queries. Each cursor is closed before the next
            // query reuses the variable.
            Cursor cursor = db.rawQuery(query, null);

            xmlSerialize.startTag("", CreatBackUpFile.A_xmlNodeMyList);
            // Move to first row
            if (cursor.moveToFirst()) {
                do {
                    // Set on every row, so it ends true if any of the three tables gave at least
                    // one row.
                    THIS_WAY.BACK_UP_HAS_DATA = true;
                    xmlSerialize.startTag("", CreatBackUpFile.A_xmlNodeValues);

                    xmlSerialize.startTag("", CreatBackUpFile.A_xmlNodeid);
                    xmlSerialize.text(cursor.getString(0));
                    xmlSerialize.endTag("", CreatBackUpFile.A_xmlNodeid);

                    xmlSerialize.startTag("", CreatBackUpFile.A_xmlNodeName);
                    xmlSerialize.text(cursor.getString(1));
                    xmlSerialize.endTag("", CreatBackUpFile.A_xmlNodeName);

                    xmlSerialize.startTag("", CreatBackUpFile.A_xmlNodeNearby);
                    xmlSerialize.text(cursor.getString(2));
                    xmlSerialize.endTag("", CreatBackUpFile.A_xmlNodeNearby);

                    xmlSerialize.startTag("", CreatBackUpFile.A_xmlNodeTime);
                    xmlSerialize.text(cursor.getString(3));
                    xmlSerialize.endTag("", CreatBackUpFile.A_xmlNodeTime);

                    xmlSerialize.startTag("", CreatBackUpFile.A_xmlNodeLati);
                    xmlSerialize.text(cursor.getString(4));
                    xmlSerialize.endTag("", CreatBackUpFile.A_xmlNodeLati);

                    xmlSerialize.startTag("", CreatBackUpFile.A_xmlNodeLong);
                    xmlSerialize.text(cursor.getString(5));
                    xmlSerialize.endTag("", CreatBackUpFile.A_xmlNodeLong);

                    xmlSerialize.endTag("", CreatBackUpFile.A_xmlNodeValues);
                } while (cursor.moveToNext());
            }
            xmlSerialize.endTag("", CreatBackUpFile.A_xmlNodeMyList);
            cursor.close();
            // Detail rows have seven columns; index 6 holds the jid.
            query = "Select * FROM " + TABLE_JOURNEY_DETAILS;
            cursor = db.rawQuery(query, null);
            xmlSerialize.startTag("", CreatBackUpFile.B_xmlNodeMyList);
            // Move to first row
            if (cursor.moveToFirst()) {
                do {
                    THIS_WAY.BACK_UP_HAS_DATA = true;
                    xmlSerialize.startTag("", CreatBackUpFile.B_xmlNodeValues);

                    xmlSerialize.startTag("", CreatBackUpFile.B_xmlNodeid);
                    xmlSerialize.text(cursor.getString(0));
                    xmlSerialize.endTag("", CreatBackUpFile.B_xmlNodeid);

                    xmlSerialize.startTag("", CreatBackUpFile.B_xmlNodeName);
                    xmlSerialize.text(cursor.getString(1));
                    xmlSerialize.endTag("", CreatBackUpFile.B_xmlNodeName);

                    xmlSerialize.startTag("", CreatBackUpFile.B_xmlNodeNearby);
                    xmlSerialize.text(cursor.getString(2));
                    xmlSerialize.endTag("", CreatBackUpFile.B_xmlNodeNearby);

                    xmlSerialize.startTag("", CreatBackUpFile.B_xmlNodeTime);
                    xmlSerialize.text(cursor.getString(3));
                    xmlSerialize.endTag("", CreatBackUpFile.B_xmlNodeTime);

                    xmlSerialize.startTag("", CreatBackUpFile.B_xmlNodeLati);
                    xmlSerialize.text(cursor.getString(4));
                    xmlSerialize.endTag("", CreatBackUpFile.B_xmlNodeLati);

                    xmlSerialize.startTag("", CreatBackUpFile.B_xmlNodeLong);
                    xmlSerialize.text(cursor.getString(5));
                    xmlSerialize.endTag("", CreatBackUpFile.B_xmlNodeLong);

                    // Writing the jid lets RestoreThisEntry put each row back under its journey,
                    // as index 6 of its array.
                    xmlSerialize.startTag("", CreatBackUpFile.B_xmlNodeJID);
                    xmlSerialize.text(cursor.getString(6));
                    xmlSerialize.endTag("", CreatBackUpFile.B_xmlNodeJID);

                    xmlSerialize.endTag("", CreatBackUpFile.B_xmlNodeValues);
                } while (cursor.moveToNext());
            }
            xmlSerialize.endTag("", CreatBackUpFile.B_xmlNodeMyList);
            cursor.close();
            // Journey rows are written last, with columns in schema order jid, time, name.
            query = "Select * FROM " + TABLE_JOURNEYS;
            cursor = db.rawQuery(query, null);
            xmlSerialize.startTag("", CreatBackUpFile.C_xmlNodeMyList);
            // Move to first row
            if (cursor.moveToFirst()) {
                do {
                    THIS_WAY.BACK_UP_HAS_DATA = true;
                    xmlSerialize.startTag("", CreatBackUpFile.C_xmlNodeValues);

                    xmlSerialize.startTag("", CreatBackUpFile.C_xmlNodeJid);
                    xmlSerialize.text(cursor.getString(0));
                    xmlSerialize.endTag("", CreatBackUpFile.C_xmlNodeJid);

                    xmlSerialize.startTag("", CreatBackUpFile.C_xmlNodeTime);
                    xmlSerialize.text(cursor.getString(1));
                    xmlSerialize.endTag("", CreatBackUpFile.C_xmlNodeTime);

                    xmlSerialize.startTag("", CreatBackUpFile.C_xmlNodeName);
                    xmlSerialize.text(cursor.getString(2));
                    xmlSerialize.endTag("", CreatBackUpFile.C_xmlNodeName);

                    xmlSerialize.endTag("", CreatBackUpFile.C_xmlNodeValues);
                } while (cursor.moveToNext());
            }
            xmlSerialize.endTag("", CreatBackUpFile.C_xmlNodeMyList);
            cursor.close();

            // Closing the root and ending the document completes the XML, so the writer's text is
            // well formed before it is read.
            xmlSerialize.endTag("", "DATA");
            xmlSerialize.endDocument();

            //close SQLITE conn
            db.close();
            // Taken only after endDocument, so the returned string holds the complete document.
            XML_DATA_BACKUP = sWriterData.toString();
            Log.e("DATA", XML_DATA_BACKUP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the connection is released even when
            // serialization throws after the database was opened.
            if (db != null) {
                db.close();
            }
        }
        return XML_DATA_BACKUP;
    }
}
