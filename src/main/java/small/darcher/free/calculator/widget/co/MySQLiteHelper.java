/*
 * SQLiteOpenHelper for history.db at version 1: the framework calls onCreate on first open to
 * build the history table, and onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
package small.darcher.free.calculator.widget.co;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the "history" table that DBDataSource reads and writes.
 */
public class MySQLiteHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "history.db";
	private static final int DATABASE_VERSION = 1;

	public MySQLiteHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		database.execSQL("create table history (_id integer primary key autoincrement, "
		        + "date text, equation text, result text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Dropping and recreating the table means any raise of the version discards every stored
		// row.
		db.execSQL("drop table if exists history");
		onCreate(db);
	}
}
