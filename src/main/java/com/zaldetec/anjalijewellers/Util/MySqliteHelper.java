/*
 * Keeps lookup tables for countries, states, cities and pincodes in the "AnjaliDb" database.
 * onCreate and onUpgrade do nothing, so a caller must run createTable on an open database before
 * insertAllData can write. insertAllData clears all four tables and then refills each from its
 * list, one insert per entry.
 */
package com.zaldetec.anjalijewellers.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldetec.anjalijewellers.Model.FilterModel;

import java.util.ArrayList;

public class MySqliteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "AnjaliDb";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLENAME1 = "Country_Table";
	private static final String TABLENAME2 = "State_Table";
	private static final String TABLENAME3 = "City_Table";
	private static final String TABLENAME4 = "Pincode_Table";
	private static final String COUNTRYID = "country_id";
	private static final String COUNTRYNAME = "country_name";
	private static final String STATEID = "state_id";
	private static final String STATENAME = "state_name";
	private static final String CITYID = "city_id";
	private static final String CITYNAME = "city_name";
	private static final String PINID = "pin_id";
	private static final String PINNAME = "pin_name";

	/**
	 * Returns a row from sqlite_master only when the country table exists in this database.
	 */
	private static final String COUNTRY_TABLE_EXISTS = "SELECT * FROM sqlite_master WHERE type='table' AND name='"
			+ TABLENAME1 + "'";

	/**
	 * Every CREATE uses "if not exists", so createTable can run on each start without error once
	 * the tables exist.
	 */
	private static final String CREATE_TABLE1 = "create table if not exists "
			+ TABLENAME1 + "(" + COUNTRYID + " text primary key,"
			+ COUNTRYNAME + " text not null)";

	/**
	 * Besides its id and name, each lower table declares its parent's id column as not null: state
	 * has country_id, city has state_id and pincode has city_id.
	 */
	private static final String CREATE_TABLE2 = "create table if not exists "
			+ TABLENAME2 + " (" + STATEID + " text primary key," + STATENAME
			+ " text not null," + COUNTRYID + " text not null)";

	private static final String CREATE_TABLE3 = "create table if not exists "
			+ TABLENAME3 + " (" + CITYID + " text primary key," + CITYNAME
			+ " text not null," + STATEID + " text not null)";

	private static final String CREATE_TABLE4 = "create table if not exists "
			+ TABLENAME4 + " (" + PINID + " text primary key," + PINNAME
			+ " text not null,"  + CITYID + " text not null )";
	
	/**
	 * These statements delete every row but keep the table, so a later refill needs no
	 * createTable.
	 */
	private static final String DELETE_TABLE1 = "delete from "
			+ TABLENAME1 ;
	private static final String DELETE_TABLE2 = "delete from "
			+ TABLENAME2 ;
	private static final String DELETE_TABLE3 = "delete from "
			+ TABLENAME3 ;
	private static final String DELETE_TABLE4 = "delete from "
			+ TABLENAME4 ;


	boolean flag = false;

	public MySqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * No tables are made when the database file is first created. They exist only after
	 * createTable runs.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * The version is 1 and nothing happens on upgrade, so a changed schema would not be applied to
	 * an existing file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * Creates the four tables in order on the given database, which the caller supplies and owns.
	 */
	public void createTable(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE1);
		database.execSQL(CREATE_TABLE2);
		database.execSQL(CREATE_TABLE3);
		database.execSQL(CREATE_TABLE4);
	}
	
	/**
	 * Everything is cleared first, so after the call the tables hold only the rows from these
	 * lists. Each insert runs on its own with no enclosing transaction. insert returns -1 rather
	 * than throwing when a row is rejected, for example on a duplicate primary-key id within one
	 * list, and these loops ignore that result.
	 */
	public void insertAllData(ArrayList<FilterModel> countryList,ArrayList<FilterModel> stateList,ArrayList<FilterModel> cityList,ArrayList<FilterModel> pinList,SQLiteDatabase database) {
		
		database.execSQL(DELETE_TABLE1);
		database.execSQL(DELETE_TABLE2);
		database.execSQL(DELETE_TABLE3);
		database.execSQL(DELETE_TABLE4);
		
			for (int i = 0; i < countryList.size(); i++) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(COUNTRYID, countryList.get(i).getId());
				contentValues.put(COUNTRYNAME, countryList.get(i).getName());
				database.insert(TABLENAME1, null, contentValues);
			}
			for (int i = 0; i < stateList.size(); i++) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(STATEID, stateList.get(i).getId());
				contentValues.put(STATENAME, stateList.get(i).getName());
				database.insert(TABLENAME2, null, contentValues);
			}
			for (int i = 0; i < cityList.size(); i++) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(CITYID, cityList.get(i).getId());
				contentValues.put(CITYNAME, cityList.get(i).getName());
				database.insert(TABLENAME3, null, contentValues);
			}
			for (int i = 0; i < pinList.size(); i++) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(PINID, pinList.get(i).getId());
				contentValues.put(PINNAME, pinList.get(i).getName());
				database.insert(TABLENAME4, null, contentValues);
			}
		}
}
