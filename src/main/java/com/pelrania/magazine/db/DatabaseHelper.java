/*
 * Creates the SQLite database "magazine.db" at schema version 1 and, on first open, defines five
 * tables: menu entries, chat messages, a user row, saved favourites and a shopping trolley.
 */
package com.pelrania.magazine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	
	
	public DatabaseHelper(Context context) {
		super(context, "magazine.db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, so editing these
		// statements does not alter a database already on the device.
		String sql = "CREATE TABLE menuTable(id text PRIMARY KEY ,imageurl text,title text)";
		db.execSQL(sql);
		String chatTable = "CREATE TABLE chatTable(_id INTEGER PRIMARY KEY,contString text,send text,sendtime text)";
		db.execSQL(chatTable);

		String user = "CREATE TABLE user(id text PRIMARY KEY ,wtid text)";
		db.execSQL(user);

		String shoucang = "CREATE TABLE sc(_id INTEGER PRIMARY KEY,dataId varchar,imageurl varchar,title varchar,subtitle varchar,type varchar)";
		db.execSQL(shoucang);

		String gouwuche = "CREATE TABLE trolley(_id INTEGER PRIMARY KEY,productId varchar,"
				+ "dataId varchar,imageurl varchar,title varchar,subtitle varchar,num varchar,price varchar,vipId varchar," +
						"selectNum varchar,postPrice varchar)";
		db.execSQL(gouwuche);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Passed to the superclass on construction; onUpgrade is called when a stored database has a
	 * lower version, and here it leaves the schema untouched.
	 */
	private final static int VERSION = 1;

}
