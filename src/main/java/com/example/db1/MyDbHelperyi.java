/*
 * Opens a SQLite database and holds one table, lable, whose rows carry an integer id, required
 * title, date and content text, and an optional time. An upgrade drops and recreates the table, so
 * stored rows are lost.
 */
package com.example.db1;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDbHelperyi extends SQLiteOpenHelper {
	public static final String TABLE_NAME ="lable";
//创建表
	public static final String CREATE_TABLE="create table " + TABLE_NAME +"(id integer primary key " + " , title varchar(20) not null, date varchar(20) not null,content varchar(20) not null,time varchar(100))";
	public static final String DELETE_TABLE = "DROP IF TABLE IS EXISTS" +TABLE_NAME;
	public MyDbHelperyi(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, TABLE_NAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
// 首次创建数据库时，创建制定表
		db.execSQL(CREATE_TABLE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 当调用此方法时：1.删除旧表
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		//2. 重新创建表
		this.onCreate(db);
		
	}

}
