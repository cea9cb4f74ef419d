/*
 * Defines the SQLite schema for messages, friends, groups and contacts at schema version 6. It
 * creates all four tables on a fresh install and migrates older files on upgrade. SQLiteOpenHelper
 * calls onCreate or onUpgrade when the database is first opened. The stored name lets callers
 * check which file a helper serves.
 */
package com.norvinor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvinor.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
	private final String databaseName;
	
	public DatabaseHelper(Context context, String name) {
		// Version 6 is what triggers onUpgrade for older files, so a new column has to appear both
		// in onCreate and as a step in onUpgrade.
		super(context, name, null, 6);
		this.databaseName = name;
	}

	public boolean matchesDatabaseName(String name) {
		return databaseName.equals(name);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE messages ("+ 
				"_id INTEGER PRIMARY KEY, "+ 
				"identifier TEXT, "+ 
				"from2 TEXT, "+ 
				"to2 TEXT, "+
				"id TEXT, "+ 
				"body TEXT, "+ 
				"url TEXT, "+ 
				"type INTEGER, "+ 
				"utc TEXT, "+ 
				"time INTEGER, "+ 
				"offline TEXT, "+
				"read INTEGER, "+
				"download INTEGER, "+ 
				"sent INTEGER );");
		
		
		// identifier is UNIQUE here and in groups, so a second row with the same identifier
		// violates the constraint.
		db.execSQL("CREATE TABLE friends ("+ 
				"_id INTEGER PRIMARY KEY, "+ 
				"identifier TEXT UNIQUE, "+
				"name TEXT,"+
				"mobile TEXT, "+ 
				"status TEXT, "+ 
				"flag INTEGER, "+
				"note TEXT, "+
				"nickname TEXT, "+
				"gender TEXT, "+
				"home TEXT, "+
				"city TEXT, "+
				"email TEXT, "+ 
				"avatar TEXT, "+ 
				"status2 TEXT, "+
				"askdata TEXT, "+ 
				"publicmobile TEXT, "+ 
				"status3 INTEGER, "+
				"hasnews INTEGER, "+
				"lastget INTEGER, "+
				"savedgroup INTEGER );");
		
		
		db.execSQL("CREATE TABLE groups ("+ 
				"_id INTEGER PRIMARY KEY, "+ 
				"identifier TEXT UNIQUE, "+
				"groupname TEXT,"+
				"owner TEXT,"+
				"members TEXT, "+
				"hasme INTEGER );");
		
		// phonenumber is UNIQUE, so each number can appear at most once in contacts.
		db.execSQL("CREATE TABLE contacts ("+
				"_id INTEGER PRIMARY KEY, "+
				"phonenumber TEXT UNIQUE, "+
				"displayname TEXT, "+
				"upload INTEGER, "+
				"regname TEXT, " +
				"lastsync INTEGER );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.warn("DatabaseHelper", "Upgrading database from version " + oldVersion + " to " + newVersion);
		// Files older than version 4 are dropped and rebuilt, which loses all stored rows; from
		// version 4 on, columns are added in place.
		if(oldVersion < 4){
			db.execSQL("DROP TABLE IF EXISTS messages");
			db.execSQL("DROP TABLE IF EXISTS friends");
			db.execSQL("DROP TABLE IF EXISTS groups");
			db.execSQL("DROP TABLE IF EXISTS contacts");
			onCreate(db);
		} else {
			// The two checks are not chained with else, so they stack: from version 4 both ALTERs
			// run, and from version 5 only the savedgroup one does.
			if(oldVersion <= 4){
				db.execSQL("ALTER TABLE contacts"
						+ " ADD COLUMN lastsync"
						+ " INTEGER");
			}
			if(oldVersion <= 5){
				db.execSQL("ALTER TABLE friends"
						+ " ADD COLUMN savedgroup"
						+ " INTEGER");
			}
		}
	}

}
