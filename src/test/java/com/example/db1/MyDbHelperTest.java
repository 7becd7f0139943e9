/*
 * Checks that both local database helpers create their tables on first open, and that a helper at
 * version 2 then holds none of the rows written through version 1.
 */
package com.example.db1;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDbHelperTest {

	/** 首次打开建表（可插入一行）；升级时删表重建（旧行不在了）。 */
	private static void check(SQLiteOpenHelper v1, SQLiteOpenHelper v2, String table, String insert, Object... row) {
		// The trailing values bind to the ? placeholders in order: three for record, four for
		// lable.
		v1.getWritableDatabase().execSQL(insert, row);
		assertEquals(1, v1.getReadableDatabase().query(table, null, null, null, null, null, null).getCount());
		v1.close();
		assertEquals(0, v2.getReadableDatabase().query(table, null, null, null, null, null, null).getCount());
		v2.close();
	}

	@Test
	public void createAndUpgrade() {
		Context c = RuntimeEnvironment.getApplication();
		// A null factory selects the default cursor factory.
		check(new MyDbHelper(c, null, null, 1), new MyDbHelper(c, null, null, 2), "record",
				"insert into record(name, leixing, mima) values(?, ?, ?)", "13800000001", "2", "123456");
		check(new MyDbHelperyi(c, null, null, 1), new MyDbHelperyi(c, null, null, 2), "lable",
				"insert into lable(title, date, content, time) values(?, ?, ?, ?)", "便签", "2025-05-01", "装车", "10:00");
	}
}
