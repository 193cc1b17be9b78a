/*
 * Stores the app's data in a local SQLite database. On a fresh install, onCreate runs the schema
 * strings below; on an older install, onUpgrade moves a version-1 store to version 2. The other
 * methods insert, update, query and delete rows for benefits, branches, categories, locations,
 * messages, saved amounts, favourites and splash images. The constructor opens a writable handle
 * and keeps it in the public database field, which closeWteDatabase closes. Most methods ask the
 * helper for their own handle, and a few close that handle after a single write. Bulk methods
 * write a whole list of model rows inside one transaction, and methods that return a Cursor leave
 * closing it to the caller.
 */
package com.evbenia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evbenia.models.BenefitBranchRow;
import com.evbenia.models.BenefitDataRow;
import com.evbenia.models.CategoryRow;
import com.evbenia.models.FavouriteRow;
import com.evbenia.models.ISaveRow;
import com.evbenia.models.LocationRow;
import com.evbenia.models.MessageRow;

import java.util.ArrayList;

public class Database_Handler extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * store. A fresh install gets version 2 directly from onCreate, which already has the
	 * version-2 user columns and the SPLASH_IMAGES table.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASENAME = "Wte";
	private static final String TABLE_WTE_BENEFIT = "benefit";
	private static final String TABLE_WTE_USER = "user";
	/**
	 * id is a text primary key, so inserting a benefit whose id already exists fails for that row;
	 * SQLiteDatabase.insert then returns -1 instead of throwing. Almost every column, latitude and
	 * longitude included, is stored as text.
	 */
	public final String CREATE_TABLE_BENEFIT = "CREATE TABLE BenefitData"
			+ "(id varchar(11) PRIMARY KEY, BenefitName text, ExcludefromthisSkin text, "
			+ "Description text, Benefit text, Conditions text, SpecialConditions text, "
			+ "streetAddress text, Suburb text, State text, Postcode text, Country text, "
			+ "Latitude text, Longtitude text, PhoneNumber text, WebAddress text, Category text, "
			+ "RighthandImage1 text, RighthandImage2 text, RighthandImage3 text, CenterImage1 text, "
			+ "URLforCenterImage1 text, CenterImage2 text, URLforCenterImage2 text, "
			+ "AttachFile text, FileDownloadText text, Displayinpubliclists text, priority text, "
			+ "Orders text, Status varchar(5), DateUpdated varchar(255), CardIssuer varchar(255),is_default int(10));";
	/**
	 * The user table has no primary key, so inserting the same user twice gives two rows. Its last
	 * three columns are also added by the version-1 to version-2 upgrade.
	 */
	public final String CRETAE_TABLE_USER = "CREATE TABLE user(user_id int(11), "
			+ "email varchar(250), CardIssuer text, name text, Login_Date date default CURRENT_DATE, "
			+ "first_name text, last_name text, CardImage text, MemberID text, "
			+ "card_issuer_logo text, card_issuer_welcome text, card_issuer_info text);";
	public final String CREATE_TABLE_CATEGORY = "CREATE TABLE Category(id INTEGER PRIMARY KEY, "
			+ "category varchar(250), display_order varchar(20), category_image varchar(1000), "
			+ "category_pin_image varchar(1000));";
	public final String CREATE_TABLE_LOCATION = "CREATE TABLE Location(id INTEGER PRIMARY KEY,"
			+ "location varchar(250));";
	/**
	 * SQLite assigns auto_id itself, so callers never supply it and the same benefit id can appear
	 * in many rows.
	 */
	public final String CREATE_TABLE_SAVE_AMOUNT = "CREATE TABLE amount(auto_id integer primary key "
			+ "autoincrement, id varchar(11), branch_id varchar(15), amount varchar(100), "
			+ "name varchar(500), dates datetime);";
	public final String CREATE_TABLE_FAV = "CREATE TABLE wte_favourites("
			+ "id int(14), business_id int(14), businessname varchar(300), description text, imgurl text);";
	/**
	 * branch_id is the primary key, so a branch can appear in only one favourites row, whatever
	 * the user_id. A second insert for that branch is rejected.
	 */
	public final String CREATE_TABLE_FAVOURITED = "CREATE TABLE favourites(user_id int(11), "
			+ "benefit_id int(14), branch_id int(14) PRIMARY KEY);";

	/**
	 * id is the branch's own key and benefit_id holds the id of its BenefitData row. The column
	 * names, including the spelling longtitude, must match the keys used in mInsertBenefitBranch
	 * and mUpdateBenefitBranch.
	 */
	public final String CREATE_TABLE_BENEFIT_BRANCH = "CREATE TABLE BenefitBranch(id varchar(11) "
			+ "PRIMARY KEY, benefit_id varchar(11),phone varchar(18),street_address text, "
			+ "suburb text, state text, postcode text, country text, latitude text, "
			+ "longtitude text);";
	public final String TABLE_TOKEN = "CREATE TABLE tbl_token(_token TEXT);";
	public final String TABLE_MSG = "CREATE TABLE Message(msg_id INTEGER UNIQUE "
			+ "PRIMARY KEY, cardissuer TEXT, message TEXT);";
	public final String SPLASH_IMAGES = "CREATE TABLE SPLASH_IMAGES(_display_image_id INTEGER "
			+ "UNIQUE PRIMARY KEY, _image_url TEXT, _image_name TEXT);";
	public SQLiteDatabase database;

	/**
	 * getWritableDatabase opens the file the first time, which runs onCreate or onUpgrade as
	 * needed, so the schema is ready by the time the constructor returns.
	 */
	public Database_Handler(Context context) {
		super(context, DATABASENAME, null, DATABASE_VERSION); /* Create Database */
		database = getWritableDatabase();
	}

	/**
	 * The isOpen check makes a second call, or a call after the handle was closed elsewhere, do
	 * nothing.
	 */
	public void closeWteDatabase() {
		if (database != null && database.isOpen())
			database.close();
	}

	/**
	 * Runs only when the database file does not yet exist. It creates all eleven tables at the
	 * current schema, so no upgrade step follows.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_BENEFIT);
		db.execSQL(CRETAE_TABLE_USER);
		db.execSQL(CREATE_TABLE_CATEGORY);
		db.execSQL(CREATE_TABLE_LOCATION);
		db.execSQL(CREATE_TABLE_SAVE_AMOUNT);
		db.execSQL(CREATE_TABLE_FAV);
		db.execSQL(CREATE_TABLE_BENEFIT_BRANCH);
		db.execSQL(TABLE_TOKEN);
		db.execSQL(TABLE_MSG);
		db.execSQL(CREATE_TABLE_FAVOURITED);
		db.execSQL(SPLASH_IMAGES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.e("", "onUpgrade oldVer " + oldVersion + " new Ver " + newVersion);
		// Each pass applies one version step and then increments oldVersion. For example,
		// oldVersion 1 and newVersion 2 run case 1 once, oldVersion becomes 2 and the loop ends.
		while (oldVersion < newVersion) {
			switch (oldVersion) {

			case 1:
				// Modifications for version 2 here
				db.execSQL("ALTER TABLE user ADD card_issuer_logo text");
				db.execSQL("ALTER TABLE user ADD card_issuer_welcome text");
				db.execSQL("ALTER TABLE user ADD card_issuer_info text");

				// Category and Location are dropped and recreated rather than altered, so they
				// take the current column layout.
				db.execSQL("DROP TABLE IF EXISTS Category");
				db.execSQL("DROP TABLE IF EXISTS Location");

				db.execSQL(CREATE_TABLE_CATEGORY);
				db.execSQL(CREATE_TABLE_LOCATION);

				// SPLASH_IMAGES did not exist in version 1, so it is created here rather than in
				// onCreate.
				db.execSQL(SPLASH_IMAGES);

				/* delete old datas */
				db.delete(TABLE_WTE_USER, null, null);
				// After this step every upgraded table is empty; only the newly created
				// SPLASH_IMAGES table is untouched.
				db.delete("BenefitData", null, null);
				db.delete("Category", null, null);
				db.delete("Location", null, null);
				db.delete("amount", null, null);
				db.delete("wte_favourites", null, null);
				db.delete("favourites", null, null);
				db.delete("BenefitBranch", null, null);
				db.delete("tbl_token", null, null);
				db.delete("Message", null, null);

				oldVersion++;
				Log.e("", "onUpgrade to newVer " + newVersion + " completed");
				break;
			}
		}
	}

	/**
	 * Returns the handle opened by the constructor; nothing reopens this field after it is closed.
	 */
	public SQLiteDatabase getDataBaseInstance() {
		return database;
	}

	/**
	 * Returns newest messages first by msg_id; the caller must close the cursor.
	 */
	public Cursor sGetMsgs() {
		SQLiteDatabase db = getReadableDatabase();
		return db.rawQuery("select * from Message order by msg_id desc", null);
	}

	public void sDeleteMsg(String mMsgID) {
		String where = "msg_id=?";
		String[] whereArgs = { mMsgID };
		SQLiteDatabase database = getWritableDatabase();
		database.delete("Message", where, whereArgs);
		// SQLiteOpenHelper hands out one cached connection, so closing it here closes it for the
		// helper; the next getWritableDatabase or getReadableDatabase call opens a new one.
		database.close();
	}

	/**
	 * Only row_id is a bound argument; the column name Whered is pasted into the WHERE text. For
	 * example, ("favourites", "12", "branch_id") deletes where branch_id=12 and returns the number
	 * of rows removed, or 0 if none matched.
	 */
	public int deleteItemFromTable(String table_name, String row_id,
			String Whered) {
		String where = Whered + "=?";
		String[] whereArgs = { row_id };
		SQLiteDatabase database = getWritableDatabase();
		int number = database.delete(table_name, where, whereArgs);
		database.close();
		return number;
	}

	/**
	 * The value comes before the column name in the arguments. Only that one column is set, and
	 * every other column takes its default or NULL.
	 */
	public void insertingItemIntoTable(String table_name, String row_id,
			String inserting_field_name) {
		ContentValues content_value = new ContentValues();
		content_value.put(inserting_field_name, row_id);
		SQLiteDatabase database = getWritableDatabase();
		database.insert(table_name, null, content_value);
		database.close();
	}

	/**
	 * Returns the new row's rowid, or -1 when the insert fails, for example on a duplicate primary
	 * key.
	 */
	public long insertingItemIntoMTable(String table_name,
			ContentValues content_value) {
		SQLiteDatabase database = getWritableDatabase();
		long number = database.insert(table_name, null, content_value);
		database.close();
		return number;
	}

	/**
	 * Despite its name, field_name is the table to search, and the match is always on that table's
	 * id column. For tables where id is the primary key, the count is 0 or 1.
	 */
	public int searchItemInTable(String Item_Name, String field_name) {
		SQLiteDatabase database = getWritableDatabase();
		Cursor cur = database
				.query(field_name, new String[] { "id" }, "id" + "=?",
						new String[] { Item_Name }, null, null, null);
		cur.moveToFirst();
		System.out.println(" cur.getCount() : " + cur.getCount());
		int count = cur.getCount();
		cur.close();
		return count;
	}

	public Cursor mGetUserData() {
		SQLiteDatabase db = getWritableDatabase();
		String Query = "SELECT * FROM user";
		return db.rawQuery(Query, null);
	}

	public Cursor mGetSplashImages() {
		SQLiteDatabase db = getWritableDatabase();
		String Query = "SELECT * FROM SPLASH_IMAGES order by _display_image_id asc";
		return db.rawQuery(Query, null);
	}

	/**
	 * An empty cursor means the id is free for mInsertSplashImages; otherwise mUpdateSplashImage
	 * changes the existing row.
	 */
	public Cursor mCheckSplashImageExist(String display_image_id) {
		SQLiteDatabase db = getWritableDatabase();
		String Query = "SELECT * FROM SPLASH_IMAGES where _display_image_id = ?";
		return db.rawQuery(Query, new String[] { String.valueOf(display_image_id) });
	}

	/**
	 * Removes every row but keeps the table and its schema.
	 */
	public void mDeleteCategoryData() {
		SQLiteDatabase db = getReadableDatabase();
		db.delete("Category", null, null);
		Log.e("", "deleted table: Category");
	}
	
	public void mDeleteLocationData() {
		SQLiteDatabase db = getReadableDatabase();
		db.delete("Location", null, null);
		Log.e("", "deleted table: Location");
	}

	/**
	 * Clears the same tables as the upgrade step except tbl_token; SPLASH_IMAGES is also left
	 * intact.
	 */
	public void mDeleteOldUserDatas() {
		SQLiteDatabase db = getReadableDatabase();
		db.delete(TABLE_WTE_USER, null, null);
		db.delete("BenefitData", null, null);
		db.delete("Category", null, null);
		db.delete("Location", null, null);
		db.delete("amount", null, null);
		db.delete("wte_favourites", null, null);
		db.delete("favourites", null, null);
		db.delete("BenefitBranch", null, null);
		db.delete("Message", null, null);
		Log.e("", "old user datas delted");
	}

	/**
	 * _display_image_id is the primary key, so inserting an id that already exists adds nothing.
	 */
	public void mInsertSplashImages(String displayImageId, String imageUrl,
			String imageName) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues mCv = new ContentValues();
		mCv.put("_display_image_id", displayImageId);
		mCv.put("_image_url", imageUrl);
		mCv.put("_image_name", imageName);
		db.insert("SPLASH_IMAGES", null, mCv);
		Log.e("", "inserted image" + displayImageId);
	}

	/**
	 * The row is found by its display id and only the url and name change; if no row has that id,
	 * nothing is updated.
	 */
	public void mUpdateSplashImage(String displayImageId, String imageUrl,
			String imageName) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues mCv = new ContentValues();
		mCv.put("_image_url", imageUrl);
		mCv.put("_image_name", imageName);
		db.update("SPLASH_IMAGES", mCv, "_display_image_id=?",
				new String[] { String.valueOf(displayImageId) });
		Log.e("", "updated SPLASH_IMAGES where _display_image_id: "
				+ displayImageId);
	}

	/**
	 * Updates existing rows matched by id, all in one transaction. An entry with no matching row
	 * changes nothing, and columns not put here, such as the address fields and the other images,
	 * keep their stored values.
	 */
	public void mUpdateBenifitdata(ArrayList<BenefitDataRow> arrayList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		ContentValues mCv;
		for (BenefitDataRow entry : arrayList) {
			mCv = new ContentValues();
			mCv.put("BenefitName", entry.getBenefitName());
			mCv.put("Description", entry.getDescription());
			mCv.put("Benefit", entry.getBenefit());
			mCv.put("Conditions", entry.getCondition());
			mCv.put("SpecialConditions", entry.getSpecialCondition());
			mCv.put("PhoneNumber", entry.getPhoneNumber());
			mCv.put("WebAddress", entry.getWebAddress());
			mCv.put("Category", entry.getCategory());
			mCv.put("RighthandImage1", entry.getRighthandImage1());
			mCv.put("Orders", entry.getOrders());
			mCv.put("Status", entry.getStatus());
			mCv.put("DateUpdated", entry.getDateUpdated());
			mCv.put("is_default", entry.getisdefault());
			db.update("BenefitData", mCv, "id=?",
					new String[] { String.valueOf(entry.getId()) });
			Log.e("Testing db",
					"BenefitData Image" + entry.getRighthandImage1());
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		Log.e("", "BenefitData Inserted");
	}

	/**
	 * Returns true whether or not a row with that id existed.
	 */
	public boolean mDeleteBenifits(String dbid) {
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		try {
			db.delete("BenefitData", "id = ? ", new String[] { dbid });
			Log.e("Testing Count", "Not Found");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * Each entry is inserted on its own, so a duplicate id drops only that row while the rest of
	 * the list still goes in. Columns not put here, such as the address and coordinates, are left
	 * NULL.
	 */
	public void mInsertBenefitData(ArrayList<BenefitDataRow> arrayList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		ContentValues mCv;
		for (BenefitDataRow entry : arrayList) {
			mCv = new ContentValues();
			mCv.put("id", entry.getId());
			mCv.put("BenefitName", entry.getBenefitName());
			mCv.put("Description", entry.getDescription());
			mCv.put("Benefit", entry.getBenefit());
			mCv.put("Conditions", entry.getCondition());
			mCv.put("SpecialConditions", entry.getSpecialCondition());
			mCv.put("PhoneNumber", entry.getPhoneNumber());
			mCv.put("WebAddress", entry.getWebAddress());
			mCv.put("Category", entry.getCategory());
			mCv.put("RighthandImage1", entry.getRighthandImage1());
			mCv.put("Orders", entry.getOrders());
			mCv.put("Status", entry.getStatus());
			mCv.put("DateUpdated", entry.getDateUpdated());
			mCv.put("is_default", entry.getisdefault());
			db.insert("BenefitData", null, mCv);
			Log.e("Testing db",
					"BenefitData Image" + entry.getRighthandImage1());
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		Log.e("", "BenefitData Inserted");
	}

	/**
	 * Writes the same columns as mUpdateBenifitdata; id is put too, but it equals the value
	 * matched on, so the key never changes.
	 */
	public void mUpdateBenefitData(ArrayList<BenefitDataRow> BenefitDataRowlist) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		ContentValues mCv;
		for (BenefitDataRow entry : BenefitDataRowlist) {
			mCv = new ContentValues();
			mCv.put("id", entry.getId());
			mCv.put("BenefitName", entry.getBenefitName());
			mCv.put("Description", entry.getDescription());
			mCv.put("Benefit", entry.getBenefit());
			mCv.put("Conditions", entry.getCondition());
			mCv.put("SpecialConditions", entry.getSpecialCondition());
			mCv.put("PhoneNumber", entry.getPhoneNumber());
			mCv.put("WebAddress", entry.getWebAddress());
			mCv.put("Category", entry.getCategory());
			mCv.put("RighthandImage1", entry.getRighthandImage1());
			mCv.put("Orders", entry.getOrders());
			mCv.put("Status", entry.getStatus());
			mCv.put("DateUpdated", entry.getDateUpdated());
			mCv.put("is_default", entry.getisdefault());

			db.update("BenefitData", mCv, "id=?",
					new String[] { String.valueOf(entry.getId()) });
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		Log.e("", "BenefitData Updated");
	}

	/**
	 * A branch whose id already exists is rejected by insert, and the other entries are still
	 * written in the same transaction.
	 */
	public void mInsertBenefitBranch(ArrayList<BenefitBranchRow> arrayList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		ContentValues mCv;
		for (BenefitBranchRow entry : arrayList) {
			mCv = new ContentValues();
			mCv.put("id", entry.getId());
			mCv.put("benefit_id", entry.getBenefitId());
			mCv.put("phone", entry.getPhone());
			mCv.put("street_address", entry.getSreetAddress());
			mCv.put("suburb", entry.getSuburb());
			mCv.put("state", entry.getState());
			mCv.put("postcode", entry.getPostcode());
			mCv.put("country", entry.getCountry());
			mCv.put("latitude", entry.getLatitude());
			mCv.put("longtitude", entry.getLongitude());
			db.insert("BenefitBranch", null, mCv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		Log.e("", "BenefitBranch Inserted");
	}

	/**
	 * Rows are matched on the branch's id, so each entry changes only its own branch.
	 */
	public void mUpdateBenefitBranch(ArrayList<BenefitBranchRow> arrayList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		ContentValues mCv;
		for (BenefitBranchRow entry : arrayList) {
			mCv = new ContentValues();
			mCv.put("id", entry.getId());
			mCv.put("benefit_id", entry.getBenefitId());
			mCv.put("phone", entry.getPhone());
			mCv.put("street_address", entry.getSreetAddress());
			mCv.put("suburb", entry.getSuburb());
			mCv.put("state", entry.getState());
			mCv.put("postcode", entry.getPostcode());
			mCv.put("country", entry.getCountry());
			mCv.put("latitude", entry.getLatitude());
			mCv.put("longtitude", entry.getLongitude());
			db.update("BenefitBranch", mCv, "id=?",
					new String[] { String.valueOf(entry.getId()) });
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		Log.e("", "BenefitBranch Inserted");
	}

	/**
	 * id is an INTEGER PRIMARY KEY, so a category id that is already stored is rejected. Clearing
	 * the table with mDeleteCategoryData first lets the same ids be inserted again.
	 */
	public void mInsertCategory(ArrayList<CategoryRow> arrayList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		ContentValues mCv;
		for (CategoryRow entry : arrayList) {
			mCv = new ContentValues();
			mCv.put("id", entry.getId());
			mCv.put("category", entry.getCategory());
			mCv.put("display_order", entry.getDisplayOrder());
			mCv.put("category_image", entry.getCategoryImage());
			mCv.put("category_pin_image", entry.getCategoryPinImage());
			db.insert("Category", null, mCv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		Log.e("", "Category Inserted");
	}

	/**
	 * Same rule as categories: a location id that is already stored is rejected, and
	 * mDeleteLocationData clears the table for a full reload.
	 */
	public void mInsertLocation(ArrayList<LocationRow> arrayList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		ContentValues mCv;
		for (LocationRow entry : arrayList) {
			mCv = new ContentValues();
			mCv.put("id", entry.getId());
			mCv.put("location", entry.getLocation());
			db.insert("Location", null, mCv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		Log.e("", "Location Inserted");
	}

	/**
	 * msg_id is unique, so a message that is already stored is not inserted twice.
	 */
	public void mInsertMessages(ArrayList<MessageRow> arrayList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		ContentValues mCv;
		for (MessageRow entry : arrayList) {
			mCv = new ContentValues();
			mCv.put("msg_id", entry.getId());
			mCv.put("cardissuer", entry.getCardIssuer());
			mCv.put("message", entry.getMessage());
			db.insert("Message", null, mCv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		Log.e("", "Message Inserted");
	}

	/**
	 * The benefit id goes into the id column and SQLite generates auto_id, so inserting the same
	 * list twice doubles every amount row.
	 */
	public void mInsertIsave(ArrayList<ISaveRow> arrayList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		ContentValues mCv;
		for (ISaveRow entry : arrayList) {
			mCv = new ContentValues();
			mCv.put("id", entry.getBenefitId());
			mCv.put("amount", entry.getAmount());
			mCv.put("name", entry.getBenefitName());
			mCv.put("branch_id", entry.getBranchId());
			mCv.put("dates", entry.getDateCreated());
			db.insert("amount", null, mCv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		Log.e("", "isave size "+ arrayList.size());
		Log.e("", "Isave Inserted");
	}

	/**
	 * Because branch_id is the key, a second favourite for the same branch is rejected even if its
	 * user_id differs.
	 */
	public void mInsertFavourite(ArrayList<FavouriteRow> arrayList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		ContentValues mCv;
		for (FavouriteRow entry : arrayList) {
			mCv = new ContentValues();
			mCv.put("user_id", entry.getUserId());
			mCv.put("benefit_id", entry.getBenefitId());
			mCv.put("branch_id", entry.getBranchId());
			db.insert("favourites", null, mCv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		Log.e("", "Favourite Inserted");
	}

	/**
	 * Everything is cleared in one transaction. The user, favourites and tbl_token tables are not
	 * touched.
	 */
	public void deleteall() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		db.execSQL("delete from BenefitData");
		db.execSQL("delete from Category");
		db.execSQL("delete from Location");
		db.execSQL("delete from amount");
		db.execSQL("delete from wte_favourites");
		db.execSQL("delete from BenefitBranch");
		db.execSQL("delete from Message");
		db.execSQL("delete from SPLASH_IMAGES");
		db.setTransactionSuccessful();
		db.endTransaction();
		Log.e("Testingdb", "Deleted all");
	}
}
