/*
 * Keeps the survey app's reference data and collected answers in one local SQLite database and
 * maps rows to and from the model objects Provinces, Cities, Versions, Locations, Groups,
 * Questions and Answers. As an SQLiteOpenHelper it has the framework call onCreate on first open
 * and onUpgrade or onDowngrade when the stored schema number differs from DATABASE_VERSION. Every
 * data method asks for the database through getReadableDatabase or getWritableDatabase on each
 * call, so callers never hold a database handle themselves. For each table it offers insert,
 * lookup by key, list, count, update and delete methods, all built from the shared column-name
 * constants. Two integer flags pick out subsets of rows: answers with uploaded = 0 are returned by
 * the getNew* answer methods until setUploaded writes 1, and locations with loc_new = 1 are
 * returned by getNewLocations until updateNewLoc writes 0.
 */
package com.brirodor.mobilesurvey;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * One helper instance owns all seven tables, and the open database it hands out is shared by every
 * method below.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// Logcat tag
	private static final String LOG = DatabaseHelper.class.getName();
	
	// Database Version
	public static final int DATABASE_VERSION = 8;

	// Database Name
	public static final String DATABASE_NAME = "BriroDor.db";
	
	/**
	 * Each type fragment begins with a space because it is concatenated directly after a column
	 * name in the CREATE statements below.
	 */
	private static final String TEXT_TYPE = " TEXT";
	private static final String INTEGER_TYPE = " INTEGER";
	/**
	 * SQLite has no DOUBLE storage class, but a declared type containing "DOUB" gets REAL
	 * affinity, so longitude and latitude are stored as floating-point values.
	 */
	private static final String DOUBLE_TYPE = " DOUBLE";
	/**
	 * DATETIME and DATE are not native SQLite types; these declarations give the columns NUMERIC
	 * affinity, and the date strings written by this class stay stored as text.
	 */
	private static final String DATETIME_TYPE = " DATETIME";
	private static final String DATE_TYPE = " DATE";
	/**
	 * Placed between column definitions; the last column of each table is written without it so
	 * the closing parenthesis follows directly.
	 */
	private static final String COMMA_SEP = ",";
	
	// Table Names
	private static final String TABLE_PROVINCES = "provinces";
	/**
	 * Table names are used both in the CREATE statements and in the DROP statements of onUpgrade,
	 * so a rename here applies to both.
	 */
	private static final String TABLE_CITIES = "cities";
	private static final String TABLE_VERSIONS = "versions";
	private static final String TABLE_LOCATIONS = "locations";
	private static final String TABLE_GROUPS = "groups";
	private static final String TABLE_QUESTIONS = "questions";
	private static final String TABLE_ANSWERS = "answers";

	// Provinces table - columns names
	private static final String KEY_P_ID = "p_id";
	/**
	 * KEY_P_ID and KEY_PNAME are reused by the cities and locations tables, so the same column
	 * names appear in more than one table.
	 */
	private static final String KEY_PNAME = "p_name";
		
	/**
	 * p_id is a TEXT primary key, so inserting a second province with an existing id fails, and
	 * insert reports that by returning -1 instead of adding a row.
	 */
	private static final String SQL_CREATE_TABLE_PROVINCES =
		    "CREATE TABLE " + TABLE_PROVINCES + " (" +
		    KEY_P_ID + TEXT_TYPE + " PRIMARY KEY," +
		    KEY_PNAME + TEXT_TYPE + 
		    " )";
	
	// Cities table - column names
	private static final String KEY_C_ID = "c_id";
	private static final String KEY_CNAME = "c_name";
	
	/**
	 * p_id here holds the id of the owning province; no foreign-key constraint is declared, so
	 * SQLite does not check that the province exists.
	 */
	private static final String SQL_CREATE_TABLE_CITIES =
		    "CREATE TABLE " + TABLE_CITIES + " (" +
		    KEY_C_ID + TEXT_TYPE + " PRIMARY KEY," +
		    KEY_P_ID + TEXT_TYPE + COMMA_SEP +
		    KEY_CNAME + TEXT_TYPE + 
		    " )";
	
	// Versions table - column names
	private static final String KEY_V_ID = "v_id";
	private static final String KEY_G_ID = "g_id";
	private static final String KEY_V_NAME = "v_name";
	private static final String KEY_V_DATESTART = "v_date_start";
	private static final String KEY_V_DATEEND = "v_date_end";
		
	/**
	 * The four version fields read back by getVersions and getAllVersions come from this table,
	 * keyed by the text v_id.
	 */
	private static final String SQL_CREATE_TABLE_VERSIONS =
		    "CREATE TABLE " + TABLE_VERSIONS + " (" +
		    KEY_V_ID + TEXT_TYPE + " PRIMARY KEY," +
		    KEY_G_ID + TEXT_TYPE + COMMA_SEP +
		    KEY_V_NAME + TEXT_TYPE + COMMA_SEP + 
		    KEY_V_DATESTART + DATE_TYPE + COMMA_SEP + 
		    KEY_V_DATEEND + DATE_TYPE + 
		    " )";
	
	// Locations table - column names
	private static final String KEY_L_ID = "l_id";
	/**
	 * loc_id is a text identifier kept apart from the integer l_id key; answers refer to a
	 * location by this text value.
	 */
	private static final String KEY_LOC_ID = "loc_id";
	private static final String KEY_LOC_NAME = "loc_name";
	private static final String KEY_LOC_DESC = "loc_desc";
	private static final String KEY_LOC_PHONE = "loc_phone";
	private static final String KEY_LOC_LNG = "loc_lng";
	private static final String KEY_LOC_LAT = "loc_lat";
	/**
	 * Integer flag read as 1 by getNewLocations and getNewLocationsCount and reset to 0 by
	 * updateNewLoc.
	 */
	private static final String KEY_NEW_LOC = "loc_new";
		
	/**
	 * l_id is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid, and the city and
	 * province names are stored on each location row, so getAllLocationsName can build its labels
	 * without a join.
	 */
	private static final String SQL_CREATE_TABLE_LOCATIONS =
		    "CREATE TABLE " + TABLE_LOCATIONS + " (" +
		    KEY_L_ID + INTEGER_TYPE + " PRIMARY KEY," +
		    KEY_LOC_ID + TEXT_TYPE + COMMA_SEP +
		    KEY_LOC_NAME + TEXT_TYPE + COMMA_SEP + 
		    KEY_LOC_DESC + TEXT_TYPE + COMMA_SEP + 
		    KEY_LOC_PHONE + TEXT_TYPE + COMMA_SEP + 
		    KEY_LOC_LNG + DOUBLE_TYPE + COMMA_SEP + 
		    KEY_LOC_LAT + DOUBLE_TYPE + COMMA_SEP + 
		    KEY_C_ID + TEXT_TYPE + COMMA_SEP + 
		    KEY_CNAME + TEXT_TYPE + COMMA_SEP + 
		    KEY_PNAME + TEXT_TYPE + COMMA_SEP + 
		    KEY_NEW_LOC + INTEGER_TYPE +
		    " )";
	
	// Groups table - column names
	private static final String KEY_G_NAME = "g_name";
	private static final String KEY_G_DESC = "g_desc";
		
	/**
	 * Groups are keyed by the text g_id; the same column name also appears in the versions table.
	 */
	private static final String SQL_CREATE_TABLE_GROUPS =
		    "CREATE TABLE " + TABLE_GROUPS + " (" +
		    KEY_G_ID + TEXT_TYPE + " PRIMARY KEY," +
		    KEY_G_NAME + TEXT_TYPE + COMMA_SEP +
		    KEY_G_DESC + TEXT_TYPE + 
		    " )";
	
	// Questions table - column names
	private static final String KEY_Q_ID = "q_id";
	private static final String KEY_QT_ID = "qt_id";
	private static final String KEY_Q_QUESTION = "q_question";
	private static final String KEY_Q_HINT = "q_hint";
	private static final String KEY_Q_ANSWER = "q_answer";
	private static final String KEY_QV_CAN_SKIP = "qv_can_skip";
	private static final String KEY_QV_SKIP_TO = "qv_skip_to";
	private static final String KEY_QV_REQ = "qv_req";
	private static final String KEY_QV_NUM = "qv_num";
		
	/**
	 * No primary key is declared, so nothing in the schema stops two rows with the same q_id and
	 * v_id; lookups such as getQuestions return the first matching row, while updateQuestions and
	 * deleteQuestions act on every match.
	 */
	private static final String SQL_CREATE_TABLE_QUESTIONS =
		    "CREATE TABLE " + TABLE_QUESTIONS + " (" +
		    KEY_Q_ID + TEXT_TYPE + COMMA_SEP +
		    KEY_V_ID + TEXT_TYPE + COMMA_SEP +
		    KEY_QT_ID + TEXT_TYPE + COMMA_SEP +
		    KEY_Q_QUESTION + TEXT_TYPE + COMMA_SEP +
		    KEY_Q_HINT + TEXT_TYPE + COMMA_SEP +
		    KEY_Q_ANSWER + TEXT_TYPE + COMMA_SEP +   
		    KEY_QV_CAN_SKIP + INTEGER_TYPE + COMMA_SEP +
		    KEY_QV_SKIP_TO + TEXT_TYPE + COMMA_SEP +
		    KEY_QV_REQ + INTEGER_TYPE + COMMA_SEP +
		    KEY_QV_NUM + INTEGER_TYPE +
		    " )";
	
	// Answers table - column names
	private static final String KEY_S_USERNAME = "s_username";
	private static final String KEY_ANSWER = "answer";
	private static final String KEY_DATETIME = "datetime";
	private static final String KEY_UPLOADED = "uploaded";
		
	/**
	 * No key is declared; the methods below treat the four columns q_id, v_id, s_username and
	 * loc_id together as the identity of an answer, but duplicates of that combination can still
	 * be inserted.
	 */
	private static final String SQL_CREATE_TABLE_ANSWERS =
		    "CREATE TABLE " + TABLE_ANSWERS + " (" +
		    KEY_Q_ID + TEXT_TYPE + COMMA_SEP +
		    KEY_V_ID + TEXT_TYPE + COMMA_SEP +
		    KEY_S_USERNAME + TEXT_TYPE + COMMA_SEP +
		    KEY_LOC_ID + TEXT_TYPE + COMMA_SEP +
		    KEY_ANSWER + TEXT_TYPE + COMMA_SEP +
		    KEY_DATETIME + DATETIME_TYPE + COMMA_SEP +
		    KEY_UPLOADED + INTEGER_TYPE +
		    " )";
	
	/**
	 * Table names are appended to this prefix in onUpgrade; IF EXISTS lets the drop succeed on a
	 * database where a table was never created.
	 */
	private static final String SQL_DELETE_ENTRIES =
		    "DROP TABLE IF EXISTS ";

	/**
	 * Passing a null CursorFactory makes the framework use its default cursors; the database file
	 * is not opened until the first getReadableDatabase or getWritableDatabase call.
	 */
	public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
	
	/**
	 * Runs only when the database file has no tables yet, creating all seven tables in one pass.
	 */
	@Override
    public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE_PROVINCES);
		db.execSQL(SQL_CREATE_TABLE_CITIES);
		db.execSQL(SQL_CREATE_TABLE_VERSIONS);
		db.execSQL(SQL_CREATE_TABLE_LOCATIONS);
		db.execSQL(SQL_CREATE_TABLE_GROUPS);
		db.execSQL(SQL_CREATE_TABLE_QUESTIONS);
		db.execSQL(SQL_CREATE_TABLE_ANSWERS);
    }
	
	/**
	 * Drops all seven tables and recreates them empty, so every stored row, including answers with
	 * uploaded = 0 and locations with loc_new = 1, is lost when DATABASE_VERSION changes;
	 * oldVersion and newVersion are not consulted.
	 */
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(SQL_DELETE_ENTRIES + TABLE_PROVINCES);
		db.execSQL(SQL_DELETE_ENTRIES + TABLE_CITIES);
		db.execSQL(SQL_DELETE_ENTRIES + TABLE_VERSIONS);
		db.execSQL(SQL_DELETE_ENTRIES + TABLE_LOCATIONS);
		db.execSQL(SQL_DELETE_ENTRIES + TABLE_GROUPS);
		db.execSQL(SQL_DELETE_ENTRIES + TABLE_QUESTIONS);
		db.execSQL(SQL_DELETE_ENTRIES + TABLE_ANSWERS);
		onCreate(db);
    }
	
	/**
	 * SQLiteOpenHelper's default onDowngrade throws, so overriding it lets an older
	 * DATABASE_VERSION open a newer file by rebuilding the tables, with the same data loss as
	 * onUpgrade.
	 */
	@Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
    }
	
	
	//-------------- PROVINCES DB Functions ------------------//
	
	public void createProvinces(Provinces _p){
		// Inserts one row; the return value of insert is not checked, so a duplicate p_id leaves
		// the existing row unchanged and goes unreported.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_P_ID, _p.id);
		values.put(KEY_PNAME, _p.name);
		
		// Prints to standard output on every insert, which appears in logcat under the System.out
		// tag.
		System.out.println("Creating database provinces! DBHelper");
		
		// insert row
        db.insert(TABLE_PROVINCES, null, values);
	}
	
	/**
	 * Reads one province by p_id; the caller must pass an id that exists, because with no match
	 * the cursor has no current row and reading a column throws.
	 */
	public Provinces getProvinces(String _pid){
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_PROVINCES + " WHERE " + KEY_P_ID + " = ?";
 
		Log.e(LOG, selectQuery);
 
		// String.valueOf on a null id yields the text "null", so a null argument is bound as that
		// four-letter string rather than as SQL NULL.
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(_pid) });
 
		if (c != null)
		    c.moveToFirst();
		 
		Provinces p = new Provinces();
		// Column indexes are looked up by name, so the read does not depend on the column order in
		// the CREATE statement.
		p.setID(c.getString(c.getColumnIndex(KEY_P_ID)));
		p.setName(c.getString(c.getColumnIndex(KEY_PNAME)));
		
		// The cursor is closed before returning because the Provinces object holds copies of the
		// values, not the cursor.
		c.close();
		
        return p;
	}
	
	/**
	 * Looks up a p_id by province name; if several provinces share the name only the first row
	 * returned is used, and an unknown name throws when the column is read.
	 */
	public String getProvincesIDbyName(String _pname){
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT * FROM " + TABLE_PROVINCES + " WHERE " + KEY_PNAME + " = ?";
 
		Log.e(LOG, selectQuery);
 
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(_pname) });
 
		if (c != null){
		    c.moveToFirst();
		}
        
        // The name lookup is exact and case-sensitive under SQLite's default BINARY collation, so
        // "Lima" and "lima" do not match each other.
        String p_id = c.getString(c.getColumnIndex(KEY_P_ID));
        
        c.close();
        
        return p_id;
	}
	
	/**
	 * Returns a new list with one Provinces object per row in the order SQLite returns them; an
	 * empty table yields an empty list because moveToFirst returns false and the loop is skipped.
	 */
	public List<Provinces> getAllProvinces(){
		List<Provinces> provinces = new ArrayList<Provinces>();
		String selectQuery = "SELECT  * FROM " + TABLE_PROVINCES;
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
 
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    // A do-while is used because moveToFirst has already placed the cursor on the first
		    // row; moveToNext returns false after the last row and ends the loop.
		    do {
		    	Provinces p = new Provinces();
		    	p.setID((c.getString(c.getColumnIndex(KEY_P_ID))));
		    	p.setName(c.getString(c.getColumnIndex(KEY_PNAME)));
		  
		        // adding to province list
		    	provinces.add(p);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return provinces;
	}
	
	/**
	 * Returns only the names, in table order and without sorting; two provinces with the same name
	 * appear twice in the list.
	 */
	public ArrayList<String> getAllProvincesName(){
		ArrayList<String> provinces = new ArrayList<String>();
		String selectQuery = "SELECT  * FROM " + TABLE_PROVINCES;
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	String temp = c.getString(c.getColumnIndex(KEY_PNAME));
		    	
		        // adding to province list
		    	provinces.add(temp);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return provinces;
	}

	/**
	 * Counts by selecting every row and asking the cursor for its row count, so the result equals
	 * the number of provinces, 0 for an empty table.
	 */
	public int getProvincesCount() {
        String countQuery = "SELECT  * FROM " + TABLE_PROVINCES;
       
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
       
        int count = cursor.getCount();
        
        cursor.close();
       
        return count;
    }
	
	/**
	 * Only the name is rewritten; the row is found by p_id, so the id itself cannot be changed
	 * through this method, and the return value is the number of rows changed, 0 when the id is
	 * unknown.
	 */
	public int updateProvinces(Provinces _p) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PNAME, _p.name);
		
		return db.update(TABLE_PROVINCES, values, KEY_P_ID + " = ? ", new String[] {String.valueOf(_p.getID()) });
	}
	
	/**
	 * Deletes the province row only; cities that carry its p_id are left in place.
	 */
	public void deleteProvinces(String _pid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PROVINCES, KEY_P_ID + " = ? ", new String[] { String.valueOf(_pid) });
    }
	
	public void resetProvinces(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_PROVINCES, "", new String[] {});
	}
	
	//-------------- CITIES DB Functions ------------------//
	
	public void createCities(Cities _c){
		// Inserts one city; as with provinces a duplicate c_id makes insert return -1, which is
		// not checked here.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_C_ID, _c.id);
		values.put(KEY_P_ID, _c.pid);
		values.put(KEY_CNAME, _c.name);
		
		System.out.println("Creating database cities! DBHelper");
		
		// insert row
        db.insert(TABLE_CITIES, null, values);
	}
	
	/**
	 * Reads one city by c_id; the id must exist, otherwise reading the first column of the empty
	 * cursor throws.
	 */
	public Cities getCities(String _cid){
		SQLiteDatabase db = this.getReadableDatabase();
		 
		String selectQuery = "SELECT  * FROM " + TABLE_CITIES + " WHERE " + KEY_C_ID + " = ?";
 
		Log.e(LOG, selectQuery);
 
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(_cid) });
 
		if (c != null)
		    c.moveToFirst();
		 
		Cities ci = new Cities();
		ci.setID(c.getString(c.getColumnIndex(KEY_C_ID)));
		ci.setPID(c.getString(c.getColumnIndex(KEY_P_ID)));
		ci.setName(c.getString(c.getColumnIndex(KEY_CNAME)));
		
		c.close();
		
        return ci;
	}
	
	/**
	 * Returns the c_id of the first city with exactly this name, regardless of province, so two
	 * cities with the same name in different provinces cannot be told apart here.
	 */
	public String getCityIDbyName(String _cname){
		SQLiteDatabase db = this.getReadableDatabase();
		 
		String selectQuery = "SELECT * FROM " + TABLE_CITIES + " WHERE " + KEY_CNAME + " = ?";
 
		Log.e(LOG, selectQuery);
 
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(_cname) });
 
		if (c != null){
		    c.moveToFirst();
		}
        
        String c_id = c.getString(c.getColumnIndex(KEY_C_ID));
        
        c.close();
        
        return c_id;
	}
	
	/**
	 * Lists every city in table order without filtering by province.
	 */
	public List<Cities> getAllCities(){
		List<Cities> cities = new ArrayList<Cities>();
		String selectQuery = "SELECT  * FROM " + TABLE_CITIES;
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
 
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	Cities ci = new Cities();
		    	ci.setID((c.getString(c.getColumnIndex(KEY_C_ID))));
		    	ci.setPID(c.getString(c.getColumnIndex(KEY_P_ID)));
		    	ci.setName(c.getString(c.getColumnIndex(KEY_CNAME)));
		  
		        // adding to city list
		    	cities.add(ci);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return cities;
	}
	
	/**
	 * Returns the cities of one province sorted by c_id; the sort is text ordering because c_id is
	 * TEXT, so "10" comes before "9".
	 */
	public ArrayList<Cities> getCitiesByPID(String _pid){
		ArrayList<Cities> cities = new ArrayList<Cities>();
		String selectQuery = "SELECT  * FROM " + TABLE_CITIES + " WHERE " + KEY_P_ID + " = ?"
				+ "  ORDER BY " + KEY_C_ID + " ASC";
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(_pid) });
 
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	Cities ci = new Cities();
		    	ci.setID((c.getString(c.getColumnIndex(KEY_C_ID))));
		    	ci.setPID(c.getString(c.getColumnIndex(KEY_P_ID)));
		    	ci.setName(c.getString(c.getColumnIndex(KEY_CNAME)));
		  
		        // adding to city list
		    	cities.add(ci);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return cities;
	}
	
	/**
	 * Returns only the city names of one province, in table order, unlike getCitiesByPID which
	 * sorts by id.
	 */
	public ArrayList<String> getAllCitiesName(String _pid){
		ArrayList<String> cities = new ArrayList<String>();
		String selectQuery = "SELECT  * FROM " + TABLE_CITIES + " WHERE " + KEY_P_ID + " = ? ";
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(_pid) });
		
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	String temp = c.getString(c.getColumnIndex(KEY_CNAME));
		    	
		        // adding to city list
		    	cities.add(temp);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return cities;
	}

	public int getCitiesCount() {
        String countQuery = "SELECT  * FROM " + TABLE_CITIES;
       
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
       
        int count = cursor.getCount();
        
        cursor.close();
       
        return count;
    }
	
	/**
	 * Rewrites both the owning p_id and the name, so this method can move a city to another
	 * province while its c_id stays fixed.
	 */
	public int updateCities(Cities _c) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_P_ID, _c.pid);
		values.put(KEY_CNAME, _c.name);
		
		return db.update(TABLE_CITIES, values, KEY_C_ID + " = ? ", new String[] {String.valueOf(_c.getID()) });
	}
	
	public void deleteCities(String _cid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CITIES, KEY_C_ID + " = ? ", new String[] { String.valueOf(_cid) });
    }
	
	public void resetCities(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_CITIES, "", new String[] {});
	}
	
	//-------------- ANSWERS DB Functions ------------------//
	
	public void createAnswers(Answers _a){
		// Inserts one answer row with whatever uploaded value the Answers object carries;
		// getNewAnswers later selects rows where that value is 0.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_Q_ID, _a.q_id);
		values.put(KEY_V_ID, _a.v_id);
		values.put(KEY_S_USERNAME, _a.username);
		values.put(KEY_LOC_ID, _a.loc_id);
		values.put(KEY_ANSWER, _a.answer);
		values.put(KEY_DATETIME, _a.datetime);
		// uploaded is written exactly as given, so passing 1 here makes the answer invisible to
		// getNewAnswers from the start.
		values.put(KEY_UPLOADED, _a.uploaded);
		
		// insert row
        db.insert(TABLE_ANSWERS, null, values);
	}
	
	/**
	 * Finds one answer by the four identifying columns; all four must match, and with no match the
	 * column reads throw because the cursor has no current row.
	 */
	public Answers getAnswers(String _qid, String _vid, String _susername, String _locid){
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_ANSWERS + " WHERE " + KEY_Q_ID + " = ?"
								+ " AND " + KEY_V_ID + " = ?"
								+ " AND " + KEY_S_USERNAME + " = ?"
								+ " AND " + KEY_LOC_ID + " = ?";
 
		Log.e(LOG, selectQuery);
 
		// The four arguments are bound in the same order as the four placeholders in the WHERE
		// clause; swapping either order would compare values against the wrong columns.
		Cursor c = db.rawQuery(selectQuery, new String[] {
							String.valueOf(_qid),
							String.valueOf(_vid),
							String.valueOf(_susername),
							String.valueOf(_locid) });
 
		if (c != null)
		    c.moveToFirst();
		 
		Answers a = new Answers();
		a.setQID(c.getString(c.getColumnIndex(KEY_Q_ID)));
		a.setVID(c.getString(c.getColumnIndex(KEY_V_ID)));
		a.setUsername(c.getString(c.getColumnIndex(KEY_S_USERNAME)));
		a.setLocID(c.getString(c.getColumnIndex(KEY_LOC_ID)));
		a.setAnswer(c.getString(c.getColumnIndex(KEY_ANSWER)));
		a.setDateTime(c.getString(c.getColumnIndex(KEY_DATETIME)));
		a.setUploaded(c.getInt(c.getColumnIndex(KEY_UPLOADED)));
		
		c.close();
		
        return a;
	}
	
	/**
	 * Returns every answer regardless of its uploaded flag, in table order.
	 */
	public List<Answers> getAllAnswers(){
		List<Answers> answers = new ArrayList<Answers>();
		String selectQuery = "SELECT  * FROM " + TABLE_ANSWERS;
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
 
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	Answers a = new Answers();
		    	a.setQID((c.getString(c.getColumnIndex(KEY_Q_ID))));
		    	a.setVID(c.getString(c.getColumnIndex(KEY_V_ID)));
		    	a.setUsername(c.getString(c.getColumnIndex(KEY_S_USERNAME)));
		    	a.setLocID(c.getString(c.getColumnIndex(KEY_LOC_ID)));
		    	a.setAnswer(c.getString(c.getColumnIndex(KEY_ANSWER)));
		    	a.setDateTime(c.getString(c.getColumnIndex(KEY_DATETIME)));
		    	a.setUploaded(c.getInt(c.getColumnIndex(KEY_UPLOADED)));
		  
		        // adding to answer list
		    	answers.add(a);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return answers;
	}

	/**
	 * Counts all answers, both uploaded and not, by reading the row count of a SELECT * cursor.
	 */
	public int getAnswersCount() {
        String countQuery = "SELECT  * FROM " + TABLE_ANSWERS;
       
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
       
        int count = cursor.getCount();
        
        cursor.close();
       
        return count;
    }
	
	/**
	 * Counts only answers whose uploaded column is 0; rows holding 1 or any other value are not
	 * counted.
	 */
	public int getNewAnswersCount() {
        String countQuery = "SELECT * FROM " + TABLE_ANSWERS + " WHERE " + KEY_UPLOADED + " = 0";
       
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
       
        int count = cursor.getCount();
        
        cursor.close();
       
        return count;
    }
	
	/**
	 * Counts answers with uploaded = 0 whose q_id belongs to any question of type 'QT_15'; the
	 * subquery matches on q_id alone, so a q_id that has that type under any version qualifies.
	 */
	public int getNewPhotoAnswersCount() {
        String countQuery = "SELECT * FROM " + TABLE_ANSWERS + " WHERE " + KEY_UPLOADED + " = 0" + " AND "
        					+ KEY_Q_ID + " IN "
        					+ "(  SELECT " + KEY_Q_ID + " FROM " + TABLE_QUESTIONS + " WHERE "
        						+ KEY_QT_ID + " = 'QT_15'  )";
        
        // The built SQL is printed to standard output rather than through the LOG tag used
        // elsewhere.
        System.out.println("query: " + countQuery);
       
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
       
        int count = cursor.getCount();
        
        cursor.close();
       
        return count;
    }
	
	/**
	 * Builds Answers objects for every row with uploaded = 0; each can later be passed field by
	 * field to setUploaded.
	 */
	public List<Answers> getNewAnswers(){
		List<Answers> answers = new ArrayList<Answers>();
		String selectQuery = "SELECT  * FROM " + TABLE_ANSWERS + " WHERE " + KEY_UPLOADED + " = 0";
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
 
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	Answers a = new Answers();
		    	a.setQID((c.getString(c.getColumnIndex(KEY_Q_ID))));
		    	a.setVID(c.getString(c.getColumnIndex(KEY_V_ID)));
		    	a.setUsername(c.getString(c.getColumnIndex(KEY_S_USERNAME)));
		    	a.setLocID(c.getString(c.getColumnIndex(KEY_LOC_ID)));
		    	a.setAnswer(c.getString(c.getColumnIndex(KEY_ANSWER)));
		    	a.setDateTime(c.getString(c.getColumnIndex(KEY_DATETIME)));
		    	a.setUploaded(c.getInt(c.getColumnIndex(KEY_UPLOADED)));
		  
		        // adding to answer list
		    	answers.add(a);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return answers;
	}
	
	/**
	 * Same filter as getNewPhotoAnswersCount, so for an unchanged database the size of this list
	 * equals that count.
	 */
	public List<Answers> getNewPhotoAnswers(){
		List<Answers> answers = new ArrayList<Answers>();
		String selectQuery = "SELECT  * FROM " + TABLE_ANSWERS + " WHERE " + KEY_UPLOADED + " = 0" + " AND "
				+ KEY_Q_ID + " IN "
				+ "(  SELECT " + KEY_Q_ID + " FROM " + TABLE_QUESTIONS + " WHERE "
					+ KEY_QT_ID + " = 'QT_15'  )";
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
 
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	Answers a = new Answers();
		    	a.setQID((c.getString(c.getColumnIndex(KEY_Q_ID))));
		    	a.setVID(c.getString(c.getColumnIndex(KEY_V_ID)));
		    	a.setUsername(c.getString(c.getColumnIndex(KEY_S_USERNAME)));
		    	a.setLocID(c.getString(c.getColumnIndex(KEY_LOC_ID)));
		    	a.setAnswer(c.getString(c.getColumnIndex(KEY_ANSWER)));
		    	a.setDateTime(c.getString(c.getColumnIndex(KEY_DATETIME)));
		    	a.setUploaded(c.getInt(c.getColumnIndex(KEY_UPLOADED)));
		  
		        // adding to answer list
		    	answers.add(a);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return answers;
	}
	
	/**
	 * Marks matching answers as uploaded by writing 1, which removes them from getNewAnswers and
	 * both 'QT_15' queries; every row matching all four values is changed, including duplicates.
	 */
	public void setUploaded(String _qid, String _vid, String _susername, String _locid) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_UPLOADED, 1);

		// The return value of update, the number of rows changed, is discarded, so a call with no
		// matching answer is silent.
		db.update(TABLE_ANSWERS, values, KEY_Q_ID + " = ? AND "
				+ KEY_V_ID + " = ? AND "
				+ KEY_S_USERNAME + " = ? AND "
				+ KEY_LOC_ID + " = ? ", new String[] {
			String.valueOf(_qid),
			String.valueOf(_vid),
			String.valueOf(_susername),
			String.valueOf(_locid) });
	}
	
	/**
	 * Changes the answer text, datetime and uploaded flag of the answers identified by the
	 * object's four key fields; those key fields themselves are never rewritten, and the result is
	 * the number of rows changed.
	 */
	public int updateAnswers(Answers _a) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ANSWER, _a.answer);
		values.put(KEY_DATETIME, _a.datetime);
		values.put(KEY_UPLOADED, _a.uploaded);
		
		// Because all four key columns appear in the WHERE clause, changing any of them in the
		// object before calling this method makes it match a different row or none.
		return db.update(TABLE_ANSWERS, values, KEY_Q_ID + " = ? AND "
								+ KEY_V_ID + " = ? AND "
								+ KEY_S_USERNAME + " = ? AND "
								+ KEY_LOC_ID + " = ? ", new String[] {
							String.valueOf(_a.getQID()),
							String.valueOf(_a.getVID()),
							String.valueOf(_a.getUsername()),
							String.valueOf(_a.getLocID()) });
	}
	
	/**
	 * Deletes every answer matching all four key values, not only the first.
	 */
	public void deleteAnswers(String _qid, String _vid, String _susername, String _locid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ANSWERS, KEY_Q_ID + " = ? AND "
        		+ KEY_V_ID + " = ? AND "
        		+ KEY_S_USERNAME + " = ? AND "
        		+ KEY_LOC_ID + " = ? ", new String[] {
        	String.valueOf(_qid),
			String.valueOf(_vid),
			String.valueOf(_susername),
			String.valueOf(_locid) });
    }
	
	/**
	 * Deletes all answers for one version and one location, across every question and username,
	 * whether uploaded or not.
	 */
	public void deleteUnfinishedAnswers(String _vid, String _locid) {
        SQLiteDatabase db = this.getWritableDatabase();
        
        System.out.println("Deleting Answer!!!" + _vid + ", " + _locid);
        
        // Only v_id and loc_id are in the WHERE clause; for example answers to five questions by
        // two users at the same version and location are all removed, ten rows in total.
        db.delete(TABLE_ANSWERS, KEY_V_ID + " = ? AND " + KEY_LOC_ID
        		+ " = ? ", new String[] {
        	String.valueOf(_vid), String.valueOf(_locid) });
    }
	
	public void resetAnswers(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_ANSWERS, "", new String[] {});
	}
	
	//-------------- QUESTIONS DB Functions ------------------//
	
	public void createQuestions(Questions _q){
		// Inserts one question; since the table has no key, calling this twice with the same
		// question adds two rows.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_Q_ID, _q.id);
		values.put(KEY_V_ID, _q.v_id);
		values.put(KEY_QT_ID, _q.qt_id);
		values.put(KEY_Q_QUESTION, _q.question);
		values.put(KEY_Q_HINT, _q.hint);
		values.put(KEY_Q_ANSWER, _q.answer);
		values.put(KEY_QV_CAN_SKIP, _q.qv_can_skip);
		values.put(KEY_QV_SKIP_TO, _q.qv_skip_to);
		values.put(KEY_QV_REQ, _q.qv_req);
		values.put(KEY_QV_NUM, _q.qv_num);
		
		// insert row
        db.insert(TABLE_QUESTIONS, null, values);
	}
	
	/**
	 * Finds the question at position qv_num within a version; the int is converted to text for
	 * binding, and SQLite's INTEGER affinity on qv_num turns "3" back into 3 for the comparison.
	 */
	public Questions getQuestions(String _vid, int _qvnum){
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_QUESTIONS + " WHERE " + KEY_V_ID + " = ?"
								+ " AND " + KEY_QV_NUM + " = ?";
 
		Log.e(LOG, selectQuery);
 
		// Both arguments are bound as strings, the second as the decimal text of _qvnum, in the
		// order of the two placeholders.
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(_vid), String.valueOf(_qvnum) });
 
		if (c != null)
		    c.moveToFirst();
		 
		Questions q = new Questions();
		q.setID(c.getString(c.getColumnIndex(KEY_Q_ID)));
		q.setVID(c.getString(c.getColumnIndex(KEY_V_ID)));
		q.setQTID(c.getString(c.getColumnIndex(KEY_QT_ID)));
		q.setQuestion(c.getString(c.getColumnIndex(KEY_Q_QUESTION)));
		q.setHint(c.getString(c.getColumnIndex(KEY_Q_HINT)));
		q.setAnswer(c.getString(c.getColumnIndex(KEY_Q_ANSWER)));
		q.setQVCanSkip(c.getInt(c.getColumnIndex(KEY_QV_CAN_SKIP)));
		q.setQVSkipTo(c.getString(c.getColumnIndex(KEY_QV_SKIP_TO)));
		q.setQVReq(c.getInt(c.getColumnIndex(KEY_QV_REQ)));
		q.setQVNum(c.getInt(c.getColumnIndex(KEY_QV_NUM)));
		
		c.close();
		
        return q;
	}
	
	/**
	 * Looks up a question by q_id alone, so when the same q_id exists under several versions the
	 * first row returned is used.
	 */
	public Questions getQuestions(String _qid){
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_QUESTIONS + " WHERE " + KEY_Q_ID + " = ?";
 
		Log.e(LOG, selectQuery);
 
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(_qid) });
 
		if (c != null)
		    c.moveToFirst();
		 
		Questions q = new Questions();
		q.setID(c.getString(c.getColumnIndex(KEY_Q_ID)));
		q.setVID(c.getString(c.getColumnIndex(KEY_V_ID)));
		q.setQTID(c.getString(c.getColumnIndex(KEY_QT_ID)));
		q.setQuestion(c.getString(c.getColumnIndex(KEY_Q_QUESTION)));
		q.setHint(c.getString(c.getColumnIndex(KEY_Q_HINT)));
		q.setAnswer(c.getString(c.getColumnIndex(KEY_Q_ANSWER)));
		q.setQVCanSkip(c.getInt(c.getColumnIndex(KEY_QV_CAN_SKIP)));
		q.setQVSkipTo(c.getString(c.getColumnIndex(KEY_QV_SKIP_TO)));
		q.setQVReq(c.getInt(c.getColumnIndex(KEY_QV_REQ)));
		q.setQVNum(c.getInt(c.getColumnIndex(KEY_QV_NUM)));
		
		c.close();
		
        return q;
	}
	
	/**
	 * Returns the questions of one version in table order; they are not sorted by qv_num, so
	 * callers that need question order must sort or use getQuestions(String, int).
	 */
	public List<Questions> getAllQuestions(String _vid){
		List<Questions> questions = new ArrayList<Questions>();
		String selectQuery = "SELECT * FROM " + TABLE_QUESTIONS + " WHERE " + KEY_V_ID + " = ?";
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(_vid) });
 
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	Questions q = new Questions();
		    	q.setID(c.getString(c.getColumnIndex(KEY_Q_ID)));
				q.setVID(c.getString(c.getColumnIndex(KEY_V_ID)));
				q.setQTID(c.getString(c.getColumnIndex(KEY_QT_ID)));
				q.setQuestion(c.getString(c.getColumnIndex(KEY_Q_QUESTION)));
				q.setHint(c.getString(c.getColumnIndex(KEY_Q_HINT)));
				q.setAnswer(c.getString(c.getColumnIndex(KEY_Q_ANSWER)));
				q.setQVCanSkip(c.getInt(c.getColumnIndex(KEY_QV_CAN_SKIP)));
				q.setQVSkipTo(c.getString(c.getColumnIndex(KEY_QV_SKIP_TO)));
				q.setQVReq(c.getInt(c.getColumnIndex(KEY_QV_REQ)));
				q.setQVNum(c.getInt(c.getColumnIndex(KEY_QV_NUM)));
		  
		        // adding to questions list
		    	questions.add(q);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return questions;
	}
	
	/**
	 * Returns every question of every version, in table order.
	 */
	public List<Questions> getAllQuestions(){
		List<Questions> questions = new ArrayList<Questions>();
		String selectQuery = "SELECT  * FROM " + TABLE_QUESTIONS;
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
 
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	Questions q = new Questions();
		    	q.setID(c.getString(c.getColumnIndex(KEY_Q_ID)));
				q.setVID(c.getString(c.getColumnIndex(KEY_V_ID)));
				q.setQTID(c.getString(c.getColumnIndex(KEY_QT_ID)));
				q.setQuestion(c.getString(c.getColumnIndex(KEY_Q_QUESTION)));
				q.setHint(c.getString(c.getColumnIndex(KEY_Q_HINT)));
				q.setAnswer(c.getString(c.getColumnIndex(KEY_Q_ANSWER)));
				q.setQVCanSkip(c.getInt(c.getColumnIndex(KEY_QV_CAN_SKIP)));
				q.setQVSkipTo(c.getString(c.getColumnIndex(KEY_QV_SKIP_TO)));
				q.setQVReq(c.getInt(c.getColumnIndex(KEY_QV_REQ)));
				q.setQVNum(c.getInt(c.getColumnIndex(KEY_QV_NUM)));
		  
		        // adding to questions list
		    	questions.add(q);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return questions;
	}
	
	/**
	 * Uses SQLite's COUNT(*) through a compiled statement, which returns one long without building
	 * a cursor of rows.
	 */
	public long getQuestionsCount(String _vid) {
        String countQuery = "SELECT COUNT(*) FROM " + TABLE_QUESTIONS + " WHERE " + KEY_V_ID + " = ?";
       
        SQLiteDatabase db = this.getReadableDatabase();
        // The statement is compiled with one placeholder, and bindString fills index 1, the first
        // and only placeholder.
        SQLiteStatement statement = db.compileStatement(countQuery);
        statement.bindString(1, String.valueOf(_vid));
        // simpleQueryForLong reads the single value in the first row and column; COUNT(*) always
        // produces one row, so a version with no questions gives 0.
        long count = statement.simpleQueryForLong();
        statement.close();
        return count;
    }
	
	/**
	 * Counts every question row in the table by the cursor row count, unlike the overload above
	 * that filters by version.
	 */
	public int getQuestionsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_QUESTIONS;
       
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
       
        int count = cursor.getCount();
        
        cursor.close();
       
        return count;
    }
	
	/**
	 * Rewrites every column except q_id and v_id, which identify the rows to change; the result is
	 * the number of rows changed.
	 */
	public int updateQuestions(Questions _q) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_QT_ID, _q.qt_id);
		values.put(KEY_Q_QUESTION, _q.question);
		values.put(KEY_Q_HINT, _q.hint);
		values.put(KEY_Q_ANSWER, _q.answer);
		values.put(KEY_QV_CAN_SKIP, _q.qv_can_skip);
		values.put(KEY_QV_SKIP_TO, _q.qv_skip_to);
		values.put(KEY_QV_REQ, _q.qv_req);
		values.put(KEY_QV_NUM, _q.qv_num);
		
		// Matching needs both q_id and v_id, so the same q_id under another version is left
		// untouched.
		return db.update(TABLE_QUESTIONS, values, KEY_Q_ID + " = ? AND "
								+ KEY_V_ID + " = ?",
							new String[] {
								String.valueOf(_q.getID()),
								String.valueOf(_q.getVID()) });
	}

	/**
	 * Removes every question row with this q_id and v_id pair; answers that refer to it are left
	 * in the answers table.
	 */
	public void deleteQuestions(String _qid, String _vid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_QUESTIONS, KEY_Q_ID + " = ? AND "
        		+ KEY_V_ID + " = ?", new String[] {
        	String.valueOf(_qid),
			String.valueOf(_vid) });
    }

	public void resetQuestions(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_QUESTIONS, "", new String[] {});
	}
	
	//-------------- GROUPS DB Functions ------------------//
	
	public void createGroups(Groups _g){
		// Inserts one group; a duplicate g_id makes insert return -1, which is not checked here.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_G_ID, _g.id);
		values.put(KEY_G_NAME, _g.name);
		values.put(KEY_G_DESC, _g.desc);
		
		// insert row
        db.insert(TABLE_GROUPS, null, values);
	}
	
	/**
	 * Reads one group by g_id; the id must exist, otherwise reading a column of the empty cursor
	 * throws.
	 */
	public Groups getGroups(String _gid){
		SQLiteDatabase db = this.getReadableDatabase();
		 
		String selectQuery = "SELECT  * FROM " + TABLE_GROUPS + " WHERE " + KEY_G_ID + " = ?";
 
		Log.e(LOG, selectQuery);
 
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(_gid) });
 
		if (c != null)
		    c.moveToFirst();
		 
		Groups g = new Groups();
		g.setID(c.getString(c.getColumnIndex(KEY_G_ID)));
		g.setName(c.getString(c.getColumnIndex(KEY_G_NAME)));
		g.setDesc(c.getString(c.getColumnIndex(KEY_G_DESC)));
		
		c.close();
		
        return g;
	}
	
	/**
	 * Lists every group in table order.
	 */
	public List<Groups> getAllGroups(){
		List<Groups> groups = new ArrayList<Groups>();
		String selectQuery = "SELECT  * FROM " + TABLE_GROUPS;
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
 
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	Groups g = new Groups();
		    	g.setID(c.getString(c.getColumnIndex(KEY_G_ID)));
				g.setName(c.getString(c.getColumnIndex(KEY_G_NAME)));
				g.setDesc(c.getString(c.getColumnIndex(KEY_G_DESC)));
		  
		        // adding to group list
		    	groups.add(g);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return groups;
	}
	
	public int getGroupsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_GROUPS;
       
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
       
        int count = cursor.getCount();
        
        cursor.close();
       
        return count;
    }

	/**
	 * Rewrites name and description of the group found by g_id and returns how many rows changed.
	 */
	public int updateGroups(Groups _g) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_G_NAME, _g.name);
		values.put(KEY_G_DESC, _g.desc);
		
		return db.update(TABLE_GROUPS, values, KEY_G_ID + " = ?", new String[] {String.valueOf(_g.getID()) });
	}
	
	public void deleteGroups(String _gid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_GROUPS, KEY_G_ID + " = ?", new String[] { String.valueOf(_gid) });
    }

	public void resetGroups(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_GROUPS, "", new String[] {});
	}
	
	//-------------- LOCATIONS DB Functions ------------------//
	
	public void createLocations(Locations _l){
		// Inserts a location including an explicit l_id; because l_id is the rowid, a value
		// already in use makes insert return -1, which is not checked here.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		// The object's l_id goes into the integer key column, while its id field goes into the
		// text loc_id column.
		values.put(KEY_L_ID, _l.l_id);
		values.put(KEY_LOC_ID, _l.id);
		values.put(KEY_LOC_NAME, _l.name);
		values.put(KEY_LOC_DESC, _l.description);
		values.put(KEY_LOC_PHONE, _l.phone);
		values.put(KEY_LOC_LNG, _l.longitude);
		values.put(KEY_LOC_LAT, _l.latitude);
		values.put(KEY_LOC_LNG, _l.longitude);
		values.put(KEY_C_ID, _l.cid);
		values.put(KEY_CNAME, _l.cname);
		values.put(KEY_PNAME, _l.pname);
		values.put(KEY_NEW_LOC, _l.new_loc);
		
		// insert row
        db.insert(TABLE_LOCATIONS, null, values);
	}
	
	/**
	 * Looks up a location by its text loc_id, not by l_id; an unknown loc_id throws when the first
	 * column is read.
	 */
	public Locations getLocations(String _locid){
		SQLiteDatabase db = this.getReadableDatabase();
		 
		String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS + " WHERE " + KEY_LOC_ID + " = ?";
 
		Log.e(LOG, selectQuery);
 
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(_locid) });
 
		if (c != null)
		    c.moveToFirst();
		 
		Locations l = new Locations();
		l.setLID(c.getInt(c.getColumnIndex(KEY_L_ID)));
		l.setID(c.getString(c.getColumnIndex(KEY_LOC_ID)));
		l.setName(c.getString(c.getColumnIndex(KEY_LOC_NAME)));
		l.setDesc(c.getString(c.getColumnIndex(KEY_LOC_DESC)));
		l.setPhone(c.getString(c.getColumnIndex(KEY_LOC_PHONE)));
		l.setLongitude(c.getDouble(c.getColumnIndex(KEY_LOC_LNG)));
		l.setLatitude(c.getDouble(c.getColumnIndex(KEY_LOC_LAT)));
		l.setCID(c.getString(c.getColumnIndex(KEY_C_ID)));
		l.setCName(c.getString(c.getColumnIndex(KEY_CNAME)));
		l.setPName(c.getString(c.getColumnIndex(KEY_PNAME)));
		l.setNewLoc(c.getInt(c.getColumnIndex(KEY_NEW_LOC)));
		
		c.close();
		
        return l;
	}
	
	/**
	 * Maps an integer l_id to its text loc_id; with no matching row the column read throws.
	 */
	public String getLocationID(int _id){
		SQLiteDatabase db = this.getReadableDatabase();
		 
		// The integer is written into the SQL as quoted text such as '7'; SQLite applies the
		// INTEGER affinity of l_id to that operand, so '7' compares equal to the stored 7.
		String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS + " WHERE " + KEY_L_ID + " = '" + _id + "'";
 
		Log.e(LOG, selectQuery);
 
		Cursor c = db.rawQuery(selectQuery, null);
 
		if (c != null)
		    c.moveToFirst();
		 
		String result = c.getString(c.getColumnIndex(KEY_LOC_ID));
		
		c.close();
		
        return result;
	}
	
	/**
	 * Lists every location with all eleven columns, in table order.
	 */
	public List<Locations> getAllLocations(){
		List<Locations> locations = new ArrayList<Locations>();
		String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS;
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
 
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	Locations l = new Locations();
		    	l.setLID(c.getInt(c.getColumnIndex(KEY_L_ID)));
				l.setID(c.getString(c.getColumnIndex(KEY_LOC_ID)));
				l.setName(c.getString(c.getColumnIndex(KEY_LOC_NAME)));
				l.setDesc(c.getString(c.getColumnIndex(KEY_LOC_DESC)));
				l.setPhone(c.getString(c.getColumnIndex(KEY_LOC_PHONE)));
				l.setLongitude(c.getDouble(c.getColumnIndex(KEY_LOC_LNG)));
				l.setLatitude(c.getDouble(c.getColumnIndex(KEY_LOC_LAT)));
				l.setCID(c.getString(c.getColumnIndex(KEY_C_ID)));
				l.setCName(c.getString(c.getColumnIndex(KEY_CNAME)));
				l.setPName(c.getString(c.getColumnIndex(KEY_PNAME)));
				l.setNewLoc(c.getInt(c.getColumnIndex(KEY_NEW_LOC)));
		  
		        // adding to location list
		    	locations.add(l);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return locations;
	}
	
	/**
	 * Builds display labels of the form "name, city, province" for each location, ordered by l_id.
	 */
	public ArrayList<String> getAllLocationsName(){
		ArrayList<String> locations = new ArrayList<String>();
		// Ordering by l_id keeps the labels in the order locations were given ids, so list
		// positions line up with ascending l_id values.
		String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS + " ORDER BY " + KEY_L_ID + " ASC";
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		
		// This fixed entry always sits at index 0, so the label of the location with the n-th
		// smallest l_id is at index n; for example with l_id values 3 and 8 the list has three
		// entries and l_id 8 is at index 2.
		locations.add("Add New Location");
		
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	// If the name, city name or province name is NULL, getString returns null and the
		    	// concatenation inserts the text "null" into the label.
		    	String temp = c.getString(c.getColumnIndex(KEY_LOC_NAME)) + ", "
		    			+ c.getString(c.getColumnIndex(KEY_CNAME)) + ", "
		    			+ c.getString(c.getColumnIndex(KEY_PNAME));
		    	
		        // adding to location list
		    	locations.add(temp);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return locations;
	}

	/**
	 * Counts all locations, new or not, from the row count of a SELECT * cursor.
	 */
	public int getLocationsCount() {
        String countQuery = "SELECT * FROM " + TABLE_LOCATIONS;
       
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
       
        int count = cursor.getCount();
        
        cursor.close();
       
        return count;
    }
	
	/**
	 * Counts locations with loc_new = 1, the same rows that getNewLocations returns.
	 */
	public int getNewLocationsCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT * FROM " + TABLE_LOCATIONS + " WHERE " + KEY_NEW_LOC + " = 1";
        
        Cursor cursor = db.rawQuery(countQuery, null);
       
        int count = cursor.getCount();
        
        cursor.close();
       
        return count;
    }
	
	/**
	 * Returns full Locations objects for rows with loc_new = 1; the l_id of each can be passed to
	 * updateNewLoc to clear its flag.
	 */
	public List<Locations> getNewLocations(){
		List<Locations> locations = new ArrayList<Locations>();
		String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS + " WHERE " + KEY_NEW_LOC + " = 1";
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
 
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	Locations l = new Locations();
		    	l.setLID(c.getInt(c.getColumnIndex(KEY_L_ID)));
				l.setID(c.getString(c.getColumnIndex(KEY_LOC_ID)));
				l.setName(c.getString(c.getColumnIndex(KEY_LOC_NAME)));
				l.setDesc(c.getString(c.getColumnIndex(KEY_LOC_DESC)));
				l.setPhone(c.getString(c.getColumnIndex(KEY_LOC_PHONE)));
				l.setLongitude(c.getDouble(c.getColumnIndex(KEY_LOC_LNG)));
				l.setLatitude(c.getDouble(c.getColumnIndex(KEY_LOC_LAT)));
				l.setCID(c.getString(c.getColumnIndex(KEY_C_ID)));
				l.setCName(c.getString(c.getColumnIndex(KEY_CNAME)));
				l.setPName(c.getString(c.getColumnIndex(KEY_PNAME)));
				l.setNewLoc(c.getInt(c.getColumnIndex(KEY_NEW_LOC)));
		  
		        // adding to location list
		    	locations.add(l);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return locations;
	}
	
	/**
	 * Sets loc_new to 0 for the location with this l_id, so it no longer appears in
	 * getNewLocations or getNewLocationsCount.
	 */
	public void updateNewLoc(int _lid){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_NEW_LOC, 0);
		
		// The id is concatenated into the WHERE clause, so the argument array is empty; the number
		// of changed rows is not returned.
		db.update(TABLE_LOCATIONS, values, KEY_L_ID + " = "
			+ _lid + " ", new String[] {  });
	}
	
	/**
	 * Returns the largest loc_id compared as text, because loc_id is a TEXT column; for example
	 * among "9" and "10" the result is "9".
	 */
	public String getMaxLocID(){
		// An aggregate query without GROUP BY always returns exactly one row, and MAX over an
		// empty table gives NULL in that row.
		String maxQuery = "SELECT MAX( " + KEY_LOC_ID + " ) FROM " + TABLE_LOCATIONS;
		
		Log.e(LOG, maxQuery);
		
		SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(maxQuery, null);
        // The initial empty string is replaced by the single aggregate value, so for an empty
        // table the method returns what getString yields for NULL, which is null.
        String res = "";
        
        // The loop runs once, since the aggregate produces one row; the last value read is the one
        // returned.
        if (cursor.moveToFirst()) {
		    do {
		    	res = cursor.getString(0);
		    } while (cursor.moveToNext());
		}
		
		cursor.close();
		
		return res;
	}
	
	/**
	 * Returns the largest integer l_id, which callers can use to derive the next free key; the one
	 * aggregate row always overwrites the initial -1.
	 */
	public int getMaxID(){
		// The column name is written literally here rather than through KEY_L_ID, so renaming that
		// constant would not change this query.
		String maxQuery = "SELECT MAX( l_id ) FROM " + TABLE_LOCATIONS;
		
		Log.e(LOG, maxQuery);
		
		SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(maxQuery, null);
        // The aggregate query always yields one row, so this value is replaced by whatever getInt
        // reads from that row.
        int result = -1;
        
        if (cursor.moveToFirst()) {
		    do {
		    	result = cursor.getInt(0);
		    } while (cursor.moveToNext());
		}
		
		cursor.close();
		
		return result;
	}
	
	/**
	 * Rewrites all descriptive columns and the loc_new flag of the row matching both l_id and
	 * loc_id, returning the number of rows changed; neither key column is rewritten.
	 */
	public int updateLocations(Locations _l) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_LOC_NAME, _l.name);
		values.put(KEY_LOC_DESC, _l.description);
		values.put(KEY_LOC_PHONE, _l.phone);
		values.put(KEY_LOC_LNG, _l.longitude);
		values.put(KEY_LOC_LAT, _l.latitude);
		values.put(KEY_LOC_LNG, _l.longitude);
		values.put(KEY_C_ID, _l.cid);
		values.put(KEY_CNAME, _l.cname);
		values.put(KEY_PNAME, _l.pname);
		values.put(KEY_NEW_LOC, _l.new_loc);
		
		// Both identifiers must match; an object whose loc_id differs from the stored one for its
		// l_id changes nothing and returns 0.
		return db.update(TABLE_LOCATIONS, values, KEY_L_ID + " = ? AND "
						+ KEY_LOC_ID + " = ?",
					new String[] {
						String.valueOf(_l.getLID()),
						String.valueOf(_l.getID()) });
	}
	
	/**
	 * Deletes the location only when both its l_id and its loc_id match; answers that refer to its
	 * loc_id are left in the answers table.
	 */
	public void deleteLocations(int _lid, String _locid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_LOCATIONS, KEY_L_ID + " = ? AND "
        		+ KEY_LOC_ID + " = ?", new String[] {
        	String.valueOf(_lid),
        	String.valueOf(_locid) });
    }
	
	public void resetLocations(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_LOCATIONS, "", new String[] {});
	}
	
	//-------------- VERSIONS DB Functions ------------------//
	
	public void createVersions(Versions _v){
		// Inserts one version with its id, name and start and end dates; the g_id column of the
		// table is not set by this method, so it stays NULL for rows created here.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_V_ID, _v.id);
		values.put(KEY_V_NAME, _v.name);
		values.put(KEY_V_DATESTART, _v.date_start);
		values.put(KEY_V_DATEEND, _v.date_end);
		
		// insert row
        db.insert(TABLE_VERSIONS, null, values);
	}
	
	/**
	 * Reads one version by v_id; the id must exist, otherwise reading a column of the empty cursor
	 * throws.
	 */
	public Versions getVersions(String _vid){
		SQLiteDatabase db = this.getReadableDatabase();
		 
		String selectQuery = "SELECT  * FROM " + TABLE_VERSIONS + " WHERE " + KEY_V_ID + " = ?";
 
		Log.e(LOG, selectQuery);
 
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(_vid) });
 
		if (c != null)
		    c.moveToFirst();
		 
		Versions v = new Versions();
		v.setID(c.getString(c.getColumnIndex(KEY_V_ID)));
		v.setName(c.getString(c.getColumnIndex(KEY_V_NAME)));
		v.setDateStart(c.getString(c.getColumnIndex(KEY_V_DATESTART)));
		v.setDateEnd(c.getString(c.getColumnIndex(KEY_V_DATEEND)));
		
		c.close();
		
        return v;
	}
	
	/**
	 * Lists every version in table order, with the dates returned as the strings that were stored.
	 */
	public List<Versions> getAllVersions(){
		List<Versions> versions = new ArrayList<Versions>();
		String selectQuery = "SELECT  * FROM " + TABLE_VERSIONS;
 
		Log.e(LOG, selectQuery);
 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
 
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
		    do {
		    	Versions v = new Versions();
		    	v.setID(c.getString(c.getColumnIndex(KEY_V_ID)));
				v.setName(c.getString(c.getColumnIndex(KEY_V_NAME)));
				v.setDateStart(c.getString(c.getColumnIndex(KEY_V_DATESTART)));
				v.setDateEnd(c.getString(c.getColumnIndex(KEY_V_DATEEND)));
		  
		        // adding to version list
		    	versions.add(v);
		    } while (c.moveToNext());
		}
		
		c.close();
		
		return versions;
	}
	
	/**
	 * Counts all versions from the row count of a SELECT * cursor.
	 */
	public int getVersionsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_VERSIONS;
       
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
       
        int count = cursor.getCount();
        
        cursor.close();
       
        return count;
    }
	
	/**
	 * Rewrites the name and both dates of the version found by v_id and returns how many rows
	 * changed.
	 */
	public int updateVersions(Versions _v) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_V_NAME, _v.name);
		values.put(KEY_V_DATESTART, _v.date_start);
		values.put(KEY_V_DATEEND, _v.date_end);
		
		return db.update(TABLE_VERSIONS, values, KEY_V_ID + " = ?", new String[] {String.valueOf(_v.getID()) });
	}
	
	/**
	 * Deletes the version row only; its questions and answers keep their v_id and stay in their
	 * tables.
	 */
	public void deleteVersions(String _vid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_VERSIONS, KEY_V_ID + " = ?", new String[] { String.valueOf(_vid) });
    }
	
	public void resetVersions(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_VERSIONS, "", new String[] {});
	}
}
