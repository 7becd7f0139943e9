/*
 * Opens a SQLite database through SQLiteOpenHelper and keeps a single table of rows, each with an
 * auto-incremented Id and three required text columns: name, leixing and mima. Any version change
 * discards the table and its rows and rebuilds the table empty.
 */
package com.example.db1;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDbHelper extends SQLiteOpenHelper{
	private static final String TABLE_NAME = "record";
	private static final String CREATE_TABLE = "CREATE TABLE " +TABLE_NAME
			+ "(Id Integer primary key autoincrement,"
			+ "name varchar(20) not null,"
			+"leixing varchar(20) not null,"
			+"mima varchar(1000) not null"
			+")";
	private static final String UPDATE = "DROP TABLE IF EXISTS " +TABLE_NAME;

	public MyDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context,TABLE_NAME,factory,version);// 创建一个数据库名称为record的数据库
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 首次创建数据库时，创建record表
		db.execSQL(CREATE_TABLE);
		
	}

	/**
	 * Runs when the version passed to the constructor is higher than the version stored in the
	 * database file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 当调用此方法时：1.删除旧表
		db.execSQL(UPDATE);
		//2. 重新创建表
		this.onCreate(db);
		
	}

}
