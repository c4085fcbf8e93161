/*
 * Gives read, insert and delete access to the history table through MySQLiteHelper. open() must
 * run before any other data method, since it assigns the database those methods use, and close()
 * closes the helper. Rows are stored as date, equation and result strings and read back into
 * DBHistoryItem objects; ograniczenie keeps the table at no more than 50 rows.
 */
package small.darcher.free.calculator.widget.co;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBDataSource
{
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * This order fixes the indexes cursorToHistoryItem reads: 0 id, 1 date, 2 equation, 3 result.
	 */
	private String[] allColumns = { "_id",
	        "date", "equation",
	        "result" };


	public DBDataSource(Context context)
	{
		dbHelper = new MySQLiteHelper(context);
	}


	public void open() throws SQLException
	{
		database = dbHelper.getWritableDatabase();
	}


	public void close()
	{
		dbHelper.close();
	}


	public void insertHistoryItem(DBHistoryItem item)
	{
		ContentValues values = new ContentValues();
		// The date column holds whatever getDate().toString() returns, and it is read back as a
		// string.
		values.put("date", item.getDate().toString());
		values.put("equation", item.getEquation());
		values.put("result", item.getResult());

		database.insert("history", null, values);
	} 


	// Trims the history by deleting the oldest rows beyond the limit
	public void ograniczenie()
	{
		String[] allColumns = { "_id",
		        "date", "equation",
		        "result" };
		// Example: with 53 rows the loop runs 3 times; with 50 or fewer it does not run.
		int og = 50;
		Cursor Curs = database.query("history", allColumns,
		        null, null, null, null, null);
		int j = Curs.getCount();
		// j stays the count before trimming, so j - og rows are deleted, the oldest first.
		for (int i = 0; i < j - og; i++)
		{
			Curs.close();
			// The cursor is reopened on each pass so that moveToFirst sees the row after the one
			// just deleted. The query has no ORDER BY, so first means first in the table's default
			// order.
			Curs = database.query("history", allColumns,
			        null, null, null, null, null);
			Curs.moveToFirst();
			long usun = Curs.getLong(0);
			deleteHistoryItem(usun); 
		}
		Curs.close();
	}


	public void deleteAll()
	{
		database.delete("history", null, null);
	}


	public void deleteHistoryItem(long id)
	{

		// An id with no matching row deletes nothing.
		database.delete("history", "_id"
		        + " = " + id, null);
	}


	public List<DBHistoryItem> getAllItems()
	{
		List<DBHistoryItem> items = new ArrayList<DBHistoryItem>();

		Cursor cursor = database.query("history",
		        allColumns, null, null, null, null, null);

		// On an empty table moveToFirst fails and isAfterLast is already true, so an empty list is
		// returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			DBHistoryItem item = cursorToHistoryItem(cursor);
			items.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}


	private DBHistoryItem cursorToHistoryItem(Cursor cursor)
	{
		DBHistoryItem item = new DBHistoryItem();
		item.setId(cursor.getLong(0));
		item.setDate(cursor.getString(1));
		item.setEquation(cursor.getString(2));
		item.setResult(cursor.getString(3));
		return item;
	}

}
