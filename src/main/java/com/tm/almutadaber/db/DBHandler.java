/*
 * Opens a Quran text database that ships in the app's assets, copying it into the app's database
 * directory the first time a handler is built, and adds a user memo table to it. Most public
 * methods open a handle, run one raw query, walk the cursor into strings, beans or lists, and
 * close the cursor and handle before returning. Page rendering goes from getSura or
 * getSuraBySuraIDAyahID into getCursorResult, which reuses the caller's open handle for
 * getSuraName and checkIfMemoExists lookups. Word search builds SQL in getSearchResults and marks
 * matches with getHighlightedText and getHighlightedText2. getRasemLevel2 fills caller-supplied
 * maps through getRasemLevel3 on a shared handle.
 */
package com.tm.almutadaber.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.tm.almutadaber.R;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.beans.AyahDetails;
import com.tm.almutadaber.beans.HesabatBean;
import com.tm.almutadaber.beans.Memo;
import com.tm.almutadaber.beans.RasemBean;
import com.tm.almutadaber.beans.SearchResults;
import com.tm.almutadaber.beans.TahleelAdadiBean;
import com.tm.almutadaber.beans.TahleelWordBean;
import com.tm.almutadaber.beans.TekrarWaTashabohBean;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class DBHandler extends SQLiteOpenHelper
{
	/**
	 * Used both as the asset file name that copyDataBase reads and as the file name on disk, so
	 * the two must match.
	 */
	private static final String DATABASE_NAME = "almutadaber100.db";
	/**
	 * Passed to SQLiteOpenHelper; when it is higher than the version stored in an existing file,
	 * the helper calls onUpgrade on the next open.
	 */
	private static final int DATABASE_VERSION = 14;

	/**
	 * Kept for asset access in copyDataBase and for string resources in getTahleelWord.
	 */
	Context myContext;

	/**
	 * Directory of the database file with a trailing slash, so appending DATABASE_NAME gives the
	 * full file path used by checkDataBase and copyDataBase.
	 */
	private String DATABASE_PATH;

	/**
	 * Stamp format for my_date in addMemo: year, month and day separated by slashes, then 24-hour
	 * time; the fixed zero-padded widths make text order match time order.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/**
	 * Building a handler triggers the asset copy at once, so any later query finds the file in
	 * place. An IOException is only printed, but the Error thrown by createDatabase on a failed
	 * copy passes through this constructor to the caller.
	 */
	public DBHandler(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// getDatabasePath gives the file the helper will open; getParent keeps only its directory.
		DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
		this.myContext = context;

		try
		{
			createDatabase();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try
		{
			// Column order is id, my_title, my_body, my_date, sura_id, ayah_id, sura_name;
			// getAllMemo and checkIfMemoExists read them by positions 0 to 6, so this order must
			// not change. CREATE TABLE without IF NOT EXISTS fails when the table is already
			// there, and the empty catch ignores that.
			String createMemoTable = "CREATE TABLE memo (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"my_title TEXT, my_body TEXT, my_date TEXT, sura_id int, ayah_id int, " +
					"sura_name TEXT)";
			db.execSQL(createMemoTable);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Runs when DATABASE_VERSION exceeds the stored version. createDatabase copies only when the
	 * file is missing, so on an existing file it does nothing, and onCreate then tries to add the
	 * memo table, ignoring the error if it exists.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		try
		{
			createDatabase();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		onCreate(db);
	}

	// Copies the bundled database from the assets when it does not exist yet.
	public void createDatabase() throws IOException
	{
		boolean dbExist = checkDataBase();
		if (!dbExist)
		{
			// Opening once makes the helper create the database directory and an empty file
			// (running onCreate), so the FileOutputStream in copyDataBase has a directory to write
			// into.
			this.getReadableDatabase();
			try
			{
				// Releases the helper's handle before the file is overwritten with the asset
				// contents.
				this.close();
				copyDataBase();
			}
			catch (IOException e)
			{
				// Error is unchecked, so the constructor's IOException catch does not stop it; a
				// failed copy propagates to whoever built the handler.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Only the file's existence is tested; its contents are not inspected.
	 */
	private boolean checkDataBase()
	{
		boolean checkdb = false;
		try
		{
			String myPath = DATABASE_PATH + DATABASE_NAME;
			File dbfile = new File(myPath);
			checkdb = dbfile.exists();
		}
		catch (SQLiteException e)
		{
		}
		return checkdb;
	}

	/**
	 * Streams the asset named DATABASE_NAME to DATABASE_PATH + DATABASE_NAME, replacing any file
	 * already there.
	 */
	private void copyDataBase() throws IOException
	{
		InputStream myinput = myContext.getAssets().open(DATABASE_NAME);
		String outfilename = DATABASE_PATH + DATABASE_NAME;
		OutputStream myoutput = new FileOutputStream(outfilename);
		try
		{
			byte[] buffer = new byte[2024];
			int length;
			// read returns -1 at end of stream, which ends the loop; each pass writes exactly the
			// bytes just read.
			while ((length = myinput.read(buffer)) > 0)
			{
				myoutput.write(buffer, 0, length);
			}
			myoutput.flush();
		}
		finally
		{
			// The finally block closes both streams even when a read or write throws, output
			// first.
			myoutput.close();
			myinput.close();
		}
	}

	/**
	 * Adds one memo row stamped with the current local time. No check for an existing memo on the
	 * same ayah is made, so repeated calls store duplicates; checkIfMemoExists then returns only
	 * one of them.
	 */
	public void addMemo(String title, String body, int sura_id, int ayah_id, String sura_name)
	{
		Calendar calendar = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("my_title", title);
		values.put("my_body", body);
		values.put("my_date", dateFormat.format(calendar.getTime()).toString());
		values.put("sura_id", sura_id);
		values.put("ayah_id", ayah_id);
		values.put("sura_name", sura_name);
		// insert returns -1 on failure, but the result is dropped, so a failed insert is silent.
		db.insert("memo", null, values);
		db.close();
	}

	/**
	 * Renders one page as styled text. pageNo is matched against PageNo or PageNoDownload
	 * depending on ordering, the words come back ordered by sura, ayah and word, and
	 * getCursorResult turns them into spans. originAyah and originSura name the ayah to wrap in HL
	 * markers; pass an empty originAyah for none.
	 */
	public SpannableStringBuilder getSura(Activity act, int pageNo, int ordering, String originAyah, String originSura)
	{
		Cursor cursor = null;
		SQLiteDatabase db = this.getReadableDatabase();
		SpannableStringBuilder result = null;

		String sql = "select Word_ID, a.Ayah_ID, a.Sura_ID,Word_Text, Rasm_Occ,Rasm_ID from Ayah_Words a , Ayah b, Sura c "
			+ "where a.Ayah_ID = b.Ayah_ID and b.PageNo = " + pageNo
			+ " and a.Sura_ID = c.Sura_ID and a.Sura_ID = b.Sura_ID order by a.Sura_ID, a.Ayah_ID, Word_ID";

		String sql2 = "select Word_ID, a.Ayah_ID, a.Sura_ID,Word_Text, Rasm_Occ,Rasm_ID from Ayah_Words a , Ayah b, Sura c "
			+ "where a.Ayah_ID = b.Ayah_ID and b.PageNoDownload = " + pageNo
			+ " and a.Sura_ID = c.Sura_ID and a.Sura_ID = b.Sura_ID order by a.Sura_ID, a.Ayah_ID, Word_ID";

		try
		{
			// Only AppConst.AYAH_NORMAL_ORDER selects PageNo; any other value selects
			// PageNoDownload.
			if (ordering == AppConst.AYAH_NORMAL_ORDER)
			{
				cursor = db.rawQuery(sql, null);
			}
			else
			{
				cursor = db.rawQuery(sql2, null);
			}

			// The handle stays open through getCursorResult because that method runs memo and
			// sura-name queries on it.
			result = getCursorResult(db, act, cursor, originAyah, originSura);
		}
		finally
		{
			// Closing waits until getCursorResult has returned, since it uses this same handle.
			cursor.close();
			db.close();
		}
		return Util.trimSpannable(result);
	}

	/**
	 * Renders the whole page that holds the given ayah and marks that ayah. The page number is
	 * looked up by the inner subqueries, so no separate page lookup is needed. ayahID and suraID
	 * are passed to getCursorResult in its originAyah, originSura order.
	 */
	public SpannableStringBuilder getSuraBySuraIDAyahID(Activity act, String suraID, String ayahID)
	{
		Cursor cursor = null;
		SQLiteDatabase db = this.getReadableDatabase();
		SpannableStringBuilder result = null;

		// The two IN lists are tested separately: a word qualifies when its sura is among the
		// page's suras and its ayah number is among the page's ayah numbers. suraID and ayahID are
		// placed into the SQL text as given.
		String sql = "select Word_ID, a.Ayah_ID, a.Sura_ID,Word_Text, Rasm_Occ,Rasm_ID  from Ayah_Words a  where Sura_ID in " +
			"(select Sura_ID from Ayah where PageNo = (select pageNo from Ayah where Sura_ID = " +
			"" + suraID + " and Ayah_ID = " + ayahID + ")) and Ayah_ID in " +
			"(select Ayah_ID from Ayah where PageNo = (select pageNo from Ayah where Sura_ID = " +
			"" + suraID + " and Ayah_ID = " + ayahID + ")) order by a.Sura_ID, a.Ayah_ID, Word_ID";

		try
		{
			cursor = db.rawQuery(sql, null);

			result = getCursorResult(db, act, cursor, ayahID, suraID);
		}
		finally
		{
			cursor.close();
			db.close();
		}
		return Util.trimSpannable(result);
	}

	/**
	 * Walks rows whose columns are Word_ID, Ayah_ID, Sura_ID, Word_Text, Rasm_Occ and Rasm_ID. It
	 * writes a bold sura title whenever the sura changes, and each ayah's number marker (the
	 * number between the two escaped characters) after that ayah's words. It turns words with a
	 * nonzero Rasm_Occ into spans from Util.makeWordSpan, and a number marker into a span from
	 * Util.makeWordSpan2 when a memo exists. The caller owns and closes db and cursor.
	 */
	private SpannableStringBuilder getCursorResult(SQLiteDatabase db, Activity act, Cursor cursor, String originAyah, String originSura)
	{
		SpannableStringBuilder result = new SpannableStringBuilder();
		String suraName = null;

		// 0 means nothing has been written yet; the checks below treat an old ID of 0 as that
		// state, which needs real IDs to start at 1.
		int oldSuraId = 0;
		int oldAyahId = 0;

		if (cursor.moveToFirst())
		{

			// Set whenever a new sura starts, so the first row of that sura takes its ayah number
			// into oldAyahId without emitting a marker.
			boolean added = true;

			do
			{

				// Column 2 is Sura_ID; a change means either the first row of the page or a new
				// sura further down the page.
				if (oldSuraId != cursor.getInt(2))
				{
					// A previous sura was written on this page and its last ayah still lacks its
					// number marker, so the marker, with a memo span when one exists, is closed
					// here before the new title.
					if (oldAyahId != 0)
					{
						Memo memo = checkIfMemoExists(db, oldSuraId, oldAyahId);
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						ssb.append("\ufd3f").append(Util.convertEnglishDigitToArabic("" + oldAyahId)).append("\ufd3e");
						result.append(memo != null ? Util.makeWordSpan2(act, ssb, memo.getId()) : ssb).append("\n");
						// When that closing ayah is the origin ayah, the highlight ends after its
						// marker.
						if (!TextUtils.isEmpty(originAyah)
							&& originSura.equals("" + oldSuraId)
							&& originAyah.equals("" + oldAyahId))
						{
							result.append("</HL>");
						}
						// The title is the sura_txt string, a space and the sura's Arabic name,
						// read through the shared handle.
						suraName = App.getInstance().getApplicationContext().getString(R.string.sura_txt) + " " + getSuraName(db,
							cursor.getInt(2));
						result.append(Util.makeBoldSpan(act, suraName)).append("\n");
					}
					else
					{
						suraName = App.getInstance().getApplicationContext().getString(R.string.sura_txt) + " " + getSuraName(db,
							cursor.getInt(2));
						// First sura on the page: a leading newline instead of a closing marker,
						// since no ayah precedes it.
						result.append("\n").append(Util.makeBoldSpan(act, suraName))
							.append("\n");
					}
					oldSuraId = cursor.getInt(2);
					added = true;
				}
				// Runs once per sura, on its first row, to seed oldAyahId and open the highlight
				// when the page's first ayah of that sura is the origin.
				if (added)
				{
					oldAyahId = cursor.getInt(1);
					added = false;
					if (!TextUtils.isEmpty(originAyah) && originSura.equals("" + oldSuraId) && originAyah.equals("" + oldAyahId))
					{
						result.append("<HL>");
					}
				}

				String word = cursor.getString(3);
				// Ayah change within the same sura. Trace with ayah 5 words 1 to 3, then ayah 6
				// word 1: the first three rows append words only; the fourth appends the marker
				// for 5, then " word " for ayah 6, and sets oldAyahId to 6.
				if (oldAyahId != cursor.getInt(1))
				{

					// The memo lookup uses the current row's Sura_ID and its Ayah_ID minus 1,
					// while the number shown is oldAyahId; with consecutive ayah numbers both
					// refer to the previous ayah, e.g. row ayah 6 looks up ayah 5.
					Memo memo = checkIfMemoExists(db, cursor.getInt(2), cursor.getInt(1) - 1);
					if (memo != null)
					{
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						ssb.append("\ufd3f")
							.append(Util.convertEnglishDigitToArabic("" + oldAyahId))
							.append("\ufd3e");
						result.append(Util.makeWordSpan2(act, ssb, memo.getId()));
					}
					else
					{
						result.append("\ufd3f").append(Util.convertEnglishDigitToArabic("" + oldAyahId))
							.append("\ufd3e");
					}

					// originSura must be non-null and originAyah must be numeric text whenever
					// originAyah is non-empty, because of the equals call and Integer.parseInt
					// below.
					if (!TextUtils.isEmpty(originAyah))
					{
						if (originSura.equals("" + oldSuraId) && originAyah.equals("" + cursor.getInt(1)))
						{
							result.append("<HL>");
						}
						// Closes the highlight when the new ayah is the origin plus one: with
						// originAyah "5", reaching ayah 6 appends the marker for 5 and then the
						// closing HL, so the highlight covers ayah 5's words and its marker.
						if (originSura.equals("" + oldSuraId)
							&& (Integer.parseInt(originAyah) + 1) == cursor.getInt(1))
						{
							result.append("</HL>");
						}
					}

					// The first word of a new ayah gets a space on both sides to separate it from
					// the marker just written; a nonzero Rasm_Occ makes it a span carrying its
					// sura, ayah, word and Rasm_ID.
					if (cursor.getInt(4) != 0)
					{
						result.append(" ").append(
							Util.makeWordSpan(act, word,
								cursor.getInt(2), cursor.getInt(1), cursor.getInt(0),
								cursor.getInt(5))).append(" ");
					}
					else
					{
						result.append(" ").append(word).append(" ");
					}
					oldAyahId = cursor.getInt(1);
				}
				else
				{
					// Later words of the same ayah get only a trailing space.
					if (cursor.getInt(4) != 0)
					{
						result.append(
							Util.makeWordSpan(act, word,
								cursor.getInt(2), cursor.getInt(1), cursor.getInt(0),
								cursor.getInt(5))).append(" ");
					}
					else
					{
						result.append(word).append(" ");
					}

				}

			}
			while (cursor.moveToNext());
		}
		else
		{
			// With no rows both IDs stay 0, so the final step below still looks up memo (0, 0) and
			// appends a marker built from the number 0.
			oldSuraId = 0;
			oldAyahId = 0;
		}

		// The page's last ayah never sees a following row, so its number marker is added after the
		// loop.
		Memo memo = checkIfMemoExists(db, oldSuraId, oldAyahId);
		if (memo != null)
		{
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append("\ufd3f").append(Util.convertEnglishDigitToArabic("" + oldAyahId))
				.append("\ufd3e");
			result.append(Util.makeWordSpan2(act, ssb, memo.getId()));
		}
		else
		{
			result.append("\ufd3f").append(Util.convertEnglishDigitToArabic("" + oldAyahId))
				.append("\ufd3e");
		}
		return result;
	}

	/**
	 * Matches the word against either Word_Text or Word_Text_2. The distinct roots are joined with
	 * no separator, and the result is an empty string when nothing matches.
	 */
	public String getRoot(String word)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		StringBuffer resultList = new StringBuffer();
		String sql = "select distinct Word_Root from Ayah_Words where Word_Text = ? or Word_Text_2 = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { word, word });
		if (cursor.moveToFirst())
		{
			do
			{
				resultList.append(cursor.getString(0));
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return resultList.toString().trim();
	}

	/**
	 * Returns Ayah_Text for the given sura and ayah, or an empty string when no row exists;
	 * several rows would be joined end to end.
	 */
	public String getAyahText(int suraID, int ayahID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		StringBuffer resultList = new StringBuffer();
		String sql = "select Ayah_Text from Ayah where Sura_ID = " + suraID + " and Ayah_ID = " + ayahID;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			do
			{
				resultList.append(cursor.getString(0));
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return resultList.toString().trim();
	}

	/**
	 * Returns the page number as text, or an empty string when the ayah is not found. suraID and
	 * ayahID are placed into the SQL text as given.
	 */
	public String getPageNoFromSuraAyah(String suraID, String ayahID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		StringBuffer resultList = new StringBuffer();
		String sql = "select pageNo from Ayah where Sura_ID = " + suraID + " and Ayah_ID = " + ayahID;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			do
			{
				resultList.append(cursor.getString(0));
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return resultList.toString().trim();
	}

	/**
	 * Opens its own handle for a single lookup; use the overload that takes a handle when one is
	 * already open.
	 */
	public String getSuraName(int suraID)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		String name = getSuraName(db, suraID).toString().trim();
		db.close();
		return name;
	}

	/**
	 * Does not close db, so it can run inside methods such as getCursorResult that keep using the
	 * same handle; the caller owns db.
	 */
	public String getSuraName(SQLiteDatabase db, int suraID)
	{
		StringBuffer resultList = new StringBuffer();

		String sql = "select Sura_Name_Ar from Sura where Sura_ID = " + suraID;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			do
			{
				resultList.append(cursor.getString(0));
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		return resultList.toString().trim();
	}

	/**
	 * Converts a PageNoDownload value to the PageNo of the first matching ayah row; limit 1 keeps
	 * it to at most one value, and an empty string means no match.
	 */
	public String getPageDownloadFromPageNo(int pageNo)
	{
		StringBuffer resultList = new StringBuffer();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select PageNo from Ayah where PageNoDownload = " + pageNo + " limit 1";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			do
			{
				resultList.append(cursor.getString(0));
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return resultList.toString().trim();
	}

	/**
	 * The sura is found by its Arabic name, bound as an argument; ordering picks PageNo or
	 * PageNoDownload as in getSura. An unknown name or ayah gives an empty string.
	 */
	public String getSuraPageNo(String suraName, String ayahID, int ordering)
	{

		StringBuffer resultList = new StringBuffer();
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select PageNo from Ayah where Sura_ID = (select Sura_ID from Sura where Sura_Name_Ar = ?" +
			") and Ayah_ID = " + ayahID;

		String sql2 = "select PageNoDownload from Ayah where Sura_ID = (select Sura_ID from Sura where Sura_Name_Ar = ?" +
			") and Ayah_ID = " + ayahID;

		Cursor cursor;
		if (ordering == AppConst.AYAH_NORMAL_ORDER)
		{
			cursor = db.rawQuery(sql, new String[] { suraName });
		}
		else
		{
			cursor = db.rawQuery(sql2, new String[] { suraName });
		}

		if (cursor.moveToFirst())
		{
			do
			{
				resultList.append(cursor.getString(0));
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return resultList.toString().trim();
	}

	/**
	 * The last row's value is kept, and 0 means no such ayah.
	 */
	public int getSuraPageNo(int suraID, int ayahID)
	{
		int result = 0;
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select PageNo from Ayah where Sura_ID = " + suraID + " and Ayah_ID = " + ayahID;

		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.moveToFirst())
		{
			do
			{
				result = cursor.getInt(0);
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Lists the suras on a page as "first#Sura_Name_Ar#JuzuNo#Sura_ID". The first field is Sura_ID
	 * in normal order and Sura_Order_Download otherwise, while the fourth is always Sura_ID.
	 * DISTINCT covers the juz too, so a sura crossing two juz on one page appears twice.
	 */
	public String getSuraNameIDByPage(int pageNo, int ordering)
	{
		StringBuffer resultList = new StringBuffer();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select distinct a.Sura_ID,Sura_Name_Ar , JuzuNo, a.Sura_ID\n"
			+ "from Sura a, Ayah b\n"
			+ "where a.Sura_ID = b.Sura_ID \n"
			+ "and PageNo = " + pageNo;

		String sql2 = "select distinct a.Sura_Order_Download,Sura_Name_Ar , JuzuNo,a.Sura_ID\n"
			+ "from Sura a, Ayah b\n"
			+ "where a.Sura_ID = b.Sura_ID \n"
			+ "and PageNoDownload = " + pageNo;

		Cursor cursor;
		if (ordering == AppConst.AYAH_NORMAL_ORDER)
		{
			cursor = db.rawQuery(sql, null);
		}
		else
		{
			cursor = db.rawQuery(sql2, null);
		}

		// One row gives "a#b#c#d" with no separator. Several rows each end with "@@", e.g. two
		// suras give "a#b#c#d@@e#f#g#h@@", so callers can tell the two cases apart by the "@@".
		if (cursor.getCount() == 1)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					resultList.append(cursor.getString(0)).append("#")
						.append(cursor.getString(1)).append("#")
						.append(cursor.getString(2)).append("#")
						.append(cursor.getString(3));
				}
				while (cursor.moveToNext());
			}
		}
		else
		{
			if (cursor.moveToFirst())
			{
				do
				{
					resultList.append(cursor.getString(0)).append("#")
						.append(cursor.getString(1)).append("#")
						.append(cursor.getString(2)).append("#")
						.append(cursor.getString(3)).append("@@");
				}
				while (cursor.moveToNext());
			}
		}

		cursor.close();
		db.close();
		return resultList.toString().trim();
	}

	/**
	 * Maps a position in Sura_Order_Download to the Sura_ID at that position; 0 when no sura has
	 * it.
	 */
	public int getNextSuraID(int suraID)
	{
		int result = 0;
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select Sura_ID from Sura where Sura_Order_Download = " + suraID + " limit 1";

		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.moveToFirst())
		{
			do
			{
				result = cursor.getInt(0);
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Returns 0 when no sura has that Arabic name.
	 */
	public int getSuraIDBySuraName(String suraName)
	{
		int result = 0;
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select Sura_ID from Sura where Sura_Name_Ar = ?";

		Cursor cursor = db.rawQuery(sql, new String[] { suraName });

		if (cursor.moveToFirst())
		{
			do
			{
				result = cursor.getInt(0);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Removes the letter rows first and then the hesabat row, on one handle without a transaction,
	 * so a failure between the two statements leaves the hesabat row without its letters.
	 */
	public void deleteHesab(int hesab_id)
	{
		String sql1 = "delete from hesabat_letters where hesab_id = " + hesab_id;
		String sql2 = "delete from hesabat where hesab_id = " + hesab_id;

		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL(sql1);
		db.execSQL(sql2);

		db.close();
	}

	/**
	 * Deleting an id that does not exist changes nothing and raises no error.
	 */
	public void deleteMemo(int id)
	{
		String sql1 = "delete from memo where id = " + id;

		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL(sql1);

		db.close();
	}

	/**
	 * Titles are returned in hesab_id order, each padded with trailing spaces. getHesabID,
	 * getHesab and updateHesabNameDivider trim titles, so a padded entry can be passed back to
	 * them as it is.
	 */
	public ArrayList<String> getHesabat()
	{
		ArrayList<String> resultList = new ArrayList<String>();

		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select hesab_title from hesabat order by hesab_id";

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			do
			{
				resultList.add(cursor.getString(0) + "          ");
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// A final entry built from the add_new_hesab string is always appended, so the list is
		// never empty even with no hesabat rows.
		resultList.add(App.getInstance().getApplicationContext().getString(R.string.add_new_hesab) + "          ");

		return resultList;
	}

	/**
	 * Trims the name before matching; returns 0 when no hesab has that title.
	 */
	public int getHesabID(String hesabName)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select hesab_id from hesabat where hesab_title = ?";

		int result = 0;
		Cursor cursor = db.rawQuery(sql, new String[] { hesabName.trim() });
		if (cursor.moveToFirst())
		{
			do
			{
				result = cursor.getInt(0);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Returns an empty string for an unknown id.
	 */
	public String getHesabName(int hesabID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select hesab_title from hesabat where hesab_id = " + hesabID;

		String result = "";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			do
			{
				result = cursor.getString(0);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Letters of the hesab with this title, sorted by value and then by letter; empty for an
	 * unknown title.
	 */
	public ArrayList<HesabatBean> getHesab(String hesabTitle)
	{
		ArrayList<HesabatBean> resultList = new ArrayList<HesabatBean>();

		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select hesab_letter,hesab_letter_value from hesabat_letters where hesab_id = " +
			"(select hesab_id from hesabat where hesab_title = ?) order by hesab_letter_value, hesab_letter";

		Cursor cursor = db.rawQuery(sql, new String[] { hesabTitle.trim() });
		if (cursor.moveToFirst())
		{
			do
			{
				HesabatBean bean = new HesabatBean();
				bean.hesab_letter = cursor.getString(0);
				bean.hesab_letter_value = cursor.getInt(1);
				resultList.add(bean);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return resultList;
	}

	/**
	 * Same rows as the title overload, but sorted by letter only.
	 */
	public ArrayList<HesabatBean> getHesab(int hesab_id)
	{
		ArrayList<HesabatBean> resultList = new ArrayList<HesabatBean>();

		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select hesab_letter,hesab_letter_value from hesabat_letters where hesab_id = " +
			hesab_id + " order by hesab_letter";

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			do
			{
				HesabatBean bean = new HesabatBean();
				bean.hesab_letter = cursor.getString(0);
				bean.hesab_letter_value = cursor.getInt(1);
				resultList.add(bean);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return resultList;
	}

	/**
	 * Returns the new row id from insert, or -1 when the insert fails; that id is what
	 * addNewHesabValues expects as hesab_id.
	 */
	public long addNewHesab(String hesab_title, int hesab_divide_by)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("hesab_title", hesab_title);
		values.put("hesab_divide_by", hesab_divide_by);
		long hesab_id = db.insert("hesabat", null, values);
		db.close();
		return hesab_id;
	}

	/**
	 * Stores one letter per call, and each call opens and closes its own handle.
	 */
	public void addNewHesabValues(int hesab_id, String hesab_letter, int hesab_letter_value)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("hesab_id", hesab_id);
		values.put("hesab_letter", hesab_letter);
		values.put("hesab_letter_value", hesab_letter_value);
		db.insert("hesabat_letters", null, values);
		db.close();
	}

	/**
	 * Only the letter is bound as an argument; the value and id are placed into the SQL text. No
	 * matching row means nothing is updated.
	 */
	public void updateHesabValues(int hesab_id, String hesab_letter, int hesab_letter_value)
	{
		String sql = "update hesabat_letters set hesab_letter_value = " + hesab_letter_value +
			" where hesab_id = " + hesab_id + " and hesab_letter = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql, new Object[] { hesab_letter });
		db.close();
	}

	/**
	 * The title is trimmed before it is stored, which keeps it matching the trimmed lookups in
	 * getHesabID and getHesab.
	 */
	public void updateHesabNameDivider(int hesab_id, String hesab_title, int hesab_divide_by)
	{
		String sql = "update hesabat set hesab_title = ?, hesab_divide_by = " + hesab_divide_by +
			" where hesab_id = " + hesab_id;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql, new Object[] { hesab_title.trim() });
		db.close();
	}

	/**
	 * Arabic sura names in Sura_ID order for AppConst.AYAH_NORMAL_ORDER, otherwise in
	 * Sura_Order_Download order.
	 */
	public ArrayList<String> getAllSuras(int ordering)
	{
		ArrayList<String> resultList = new ArrayList<String>();

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "";
		if (ordering == AppConst.AYAH_NORMAL_ORDER)
		{
			sql = "select Sura_Name_Ar from Sura order by Sura_ID";
		}
		else
		{
			sql = "select Sura_Name_Ar from Sura order by Sura_Order_Download";
		}
		// Any query failure is swallowed, giving a partial or empty list instead of an exception.
		try
		{
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst())
			{
				do
				{
					resultList.add(cursor.getString(0));
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}
		catch (Exception e)
		{
		}
		db.close();
		return resultList;
	}

	/**
	 * Newest memos first by id; the column positions follow the CREATE TABLE statement in
	 * onCreate.
	 */
	public ArrayList<Memo> getAllMemo()
	{
		ArrayList<Memo> resultList = new ArrayList<Memo>();

		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select * from memo order by id desc";

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			do
			{
				Memo memo = new Memo();
				memo.setId(cursor.getInt(0));
				memo.setAyahID(cursor.getInt(5));
				memo.setMemDate(cursor.getString(3));
				memo.setMemoBody(cursor.getString(2));
				memo.setMemoTitle(cursor.getString(1));
				memo.setSuraID(cursor.getInt(4));
				memo.setSuraName(cursor.getString(6));
				resultList.add(memo);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return resultList;
	}

	/**
	 * Runs on the caller's handle and leaves it open. Returns null when the ayah has no memo. With
	 * several memos on one ayah the loop overwrites the same object, so the last row returned
	 * wins.
	 */
	public Memo checkIfMemoExists(SQLiteDatabase db, int sura_id, int ayah_id)
	{
		String sql = "select * from memo where sura_id = " + sura_id + " and ayah_id = " +
			ayah_id;

		Memo memo = null;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			memo = new Memo();
			do
			{
				memo.setId(cursor.getInt(0));
				memo.setAyahID(cursor.getInt(5));
				memo.setMemDate(cursor.getString(3));
				memo.setMemoBody(cursor.getString(2));
				memo.setMemoTitle(cursor.getString(1));
				memo.setSuraID(cursor.getInt(4));
				memo.setSuraName(cursor.getString(6));
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		return memo;
	}

	/**
	 * Finds ayahs related to the given one and returns them grouped, each group led by a header
	 * bean. The query combines three sets: Similar_Verses (nesbeh 1 for Type_ID 1, nesbeh 2 for
	 * Type_ID 2 or 3), Similar_Letters with SimType 1 (nesbeh 3) and with SimType 2 (nesbeh 4,
	 * using Ayah_Text_2). The rows are sorted by nesbeh, sura and ayah.
	 */
	public ArrayList<TekrarWaTashabohBean> getTekrarWaTashaboh(String suraID, String ayahID)
	{

		ArrayList<TekrarWaTashabohBean> resultList = new ArrayList<TekrarWaTashabohBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		// The output columns are Sura_ID, Ayah_ID, nesbeh, Sura_Name_Ar and text_desc; the loop
		// below reads them by these positions.
		String sql = "select * from (select distinct a.Sura_ID, a.Ayah_ID,"
			+ " CASE"
			+ " WHEN Type_ID = 1 THEN 1"
			+ " WHEN Type_ID = 2 THEN 2"
			+ " WHEN Type_ID = 3 THEN 2"
			+ " END nesbeh,"
			+ " Sura_Name_Ar, Ayah_Text text_desc"
			+ " from Similar_Verses a, Sura b, Ayah c"
			+ " where SimID in (select SimID FROM Similar_Verses where Sura_ID = "
			+ suraID
			+ " and Ayah_ID = "
			+ ayahID
			+ ")"
			+ " and a.Sura_ID = b.Sura_ID and a.Ayah_ID = c.Ayah_ID and b.Sura_ID = c.Sura_ID"
			+ " union all "
			+ " select distinct a.Sura_ID, a.Ayah_ID,3 nesbeh, Sura_Name_Ar, Ayah_Text text_desc"
			+ " from Similar_Letters a, Sura b, Ayah c"
			+ " where SimID in (select SimID FROM Similar_Letters where Sura_ID = "
			+ suraID
			+ " and Ayah_ID = "
			+ ayahID
			+ ") "
			+ " and a.Sura_ID = b.Sura_ID and a.Ayah_ID = c.Ayah_ID and b.Sura_ID = c.Sura_ID and SimType = 1"
			+ " union all "
			+ " select distinct a.Sura_ID, a.Ayah_ID,4 nesbeh, Sura_Name_Ar, Ayah_Text_2 text_desc"
			+ " from Similar_Letters a, Sura b, Ayah c"
			+ " where SimID in (select SimID FROM Similar_Letters where Sura_ID = "
			+ suraID
			+ " and Ayah_ID = "
			+ ayahID
			+ ") "
			+ " and a.Sura_ID = b.Sura_ID and a.Ayah_ID = c.Ayah_ID and b.Sura_ID = c.Sura_ID and SimType = 2"
			+ " ) order by nesbeh,Sura_ID,Ayah_ID";

		Cursor cursor = db.rawQuery(sql, null);

		int nesbehValue2 = 0;
		if (cursor.moveToFirst())
		{
			do
			{
				// Skips the queried ayah itself, which every set includes because it shares its
				// own SimID. The comparison is textual, so "2" matches but "02" does not.
				if (!suraID.equals("" + cursor.getInt(0)) || !ayahID.equals("" + cursor.getInt(1)))
				{
					// nesbehValue2 starts at 0 and changes only on rows that are kept, so a header
					// appears above a group only when it has at least one other ayah, and the
					// first kept row always gets one.
					if (nesbehValue2 != cursor.getInt(2))
					{
						TekrarWaTashabohBean bean = new TekrarWaTashabohBean();
						bean.setHeader(true);
						int key = cursor.getInt(2);
						switch (key)
						{
							case 1:
								bean.setHeaderTitle(App.getInstance().getResources().getString(R.string.tekrar_tashaboh_1));
								break;
							case 2:
								bean.setHeaderTitle(App.getInstance().getResources().getString(R.string.tekrar_tashaboh_2));
								break;
							case 3:
								bean.setHeaderTitle(App.getInstance().getResources().getString(R.string.tekrar_tashaboh_3));
								;
								break;
							case 4:
								bean.setHeaderTitle(App.getInstance().getResources().getString(R.string.tekrar_tashaboh_4));
								break;
						}
						resultList.add(bean);
					}
					TekrarWaTashabohBean bean = new TekrarWaTashabohBean();
					bean.setAyahID(cursor.getInt(1));
					bean.setSuraID(cursor.getInt(0));
					bean.setAyahText(cursor.getString(4));
					bean.setSuraName(cursor.getString(3));
					bean.setHeader(false);
					resultList.add(bean);

					nesbehValue2 = cursor.getInt(2);
				}
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return resultList;
	}

	/**
	 * One distinct ArabicWordNMQuran per element for this rasm; the array is sized from getCount
	 * before filling, so its length equals the number of groups.
	 */
	public String[] getRasemLevel1(int rasm_id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select ArabicWordNMQuran \n"
			+ " from Ayah_Words \n"
			+ " where Rasm_ID = " + rasm_id + " \n"
			+ " group by ArabicWordNMQuran";
		Cursor cursor = db.rawQuery(sql, null);

		// An empty result gives a zero-length array, not null.
		String[] resultList = new String[cursor.getCount()];

		int i = 0;
		if (cursor.moveToFirst())
		{
			do
			{
				resultList[i] = cursor.getString(0);
				i++;
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return resultList;
	}

	/**
	 * Groups occurrences of a rasm by spelling. Each string in mainList is
	 * "Sura_ID#Ayah_ID#Sura_Place_Download#Sura_Name_Ar#0#sumWords#dupCount#count". maList
	 * receives one map per group, built by getRasemLevel3, so when maList starts empty, index i of
	 * both lists describes the same group.
	 */
	public List<String[]> getRasemLevel2(Activity act, int wordSuraID, int wordAyahID, int wordID, int rasm_id,
		List<LinkedHashMap<String, RasemBean[]>> maList)
	{
		List<String[]> mainList = new ArrayList<String[]>();

		SQLiteDatabase db = this.getReadableDatabase();

		// Rows are grouped by Sura_Name_Ar, so the ungrouped columns (Ayah_ID, ArabicWordNMQuran,
		// Word_Text_2, Sura_Place_Download) come from one of the rows in each sura's group.
		// word_duplicate_count counts this rasm's words in the sura that share that row's
		// Word_Root.
		String sql = "select count(*), Sura_Name_Ar, b.Sura_ID, sum(Ayah_Words_Count), Sura_Place_Download, b.ArabicWordNMQuran, b.Ayah_ID,"
			+ " (select count(*)\n from Ayah_Words "
			+ "\n where Rasm_ID = "
			+ rasm_id
			+ " "
			+ "\n and Word_Root = b.Word_Root and Sura_ID = b.Sura_ID)"
			+ " word_duplicate_count, b.Word_Text_2\n"
			+ " from Ayah_Words b, Sura c, Ayah d\n"
			+ " where Rasm_ID = "
			+ rasm_id
			+ " "
			+ "\n and b.Sura_ID = c.Sura_ID \n and b.Sura_ID = d.Sura_ID \n and b.Ayah_ID = d.Ayah_ID\n group by Sura_Name_Ar\n order by b.ArabicWordNMQuran,b.Sura_ID";

		Cursor cursor = db.rawQuery(sql, null);

		LinkedHashMap<String, RasemBean[]> listChild = null;

		if (cursor.moveToFirst())
		{
			String top = "";
			List<String> arabicWord = new ArrayList<String>();
			int loopCount = 0;
			do
			{
				// The first row seeds the current spelling and opens the first group's map.
				if (loopCount == 0)
				{
					top = cursor.getString(5);
					listChild = new LinkedHashMap<String, RasemBean[]>();

				}
				// Same spelling as the current group: add the sura entry and let getRasemLevel3
				// put that sura's ayahs into the current map under the same key string.
				if (top.equals(cursor.getString(5)))
				{

					arabicWord.add(cursor.getInt(2) + "#" + cursor.getInt(6) + "#" + cursor.getString(4)
						+ "#" + cursor.getString(1) + "#0#" + cursor.getInt(3) + "#"
						+ cursor.getInt(7) + "#" + cursor.getInt(0));

					getRasemLevel3(act, db, cursor.getString(8), wordSuraID, wordAyahID, cursor.getInt(2),
						cursor.getInt(6), wordID, rasm_id, cursor.getInt(2) + "#" + cursor.getInt(6) + "#" + cursor.getString(4)
							+ "#" + cursor.getString(1) + "#0#" + cursor.getInt(3) + "#"
							+ cursor.getInt(7) + "#" + cursor.getInt(0), listChild);

				}
				else
				{
					// A new spelling closes the previous group. Trace with spellings X, X, Y:
					// after rows 1 and 2 the group holds two entries; row 3 pushes that pair and
					// its map, then starts a new group with row 3.
					mainList.add(arabicWord.toArray(new String[arabicWord.size()]));
					top = cursor.getString(5);

					arabicWord = new ArrayList<String>();

					arabicWord.add(cursor.getInt(2) + "#" + cursor.getInt(6) + "#" + cursor.getString(4)
						+ "#" + cursor.getString(1) + "#0#" + cursor.getInt(3) + "#"
						+ cursor.getInt(7) + "#" + cursor.getInt(0));

					maList.add(listChild);
					listChild = new LinkedHashMap<String, RasemBean[]>();

					getRasemLevel3(act, db, cursor.getString(8), wordSuraID, wordAyahID, cursor.getInt(2),
						cursor.getInt(6), wordID, rasm_id, cursor.getInt(2) + "#" + cursor.getInt(6) + "#" + cursor.getString(4)
							+ "#" + cursor.getString(1) + "#0#" + cursor.getInt(3) + "#"
							+ cursor.getInt(7) + "#" + cursor.getInt(0), listChild);

				}
				loopCount++;
			}
			while (cursor.moveToNext());
			// The last group is pushed after the loop. Because this sits inside the moveToFirst
			// branch, an empty result adds nothing to maList.
			maList.add(listChild);
			mainList.add(arabicWord.toArray(new String[arabicWord.size()]));
		}
		cursor.close();
		db.close();
		return mainList;
	}

	/**
	 * For one sura, collects every ayah containing a word of this rasm, word by word, as RasemBean
	 * objects holding the ayah text and word count. Words whose Word_Text_2 equals origWord are
	 * wrapped in HL markers. The beans go into maList under the given key. It uses the caller's db
	 * and leaves it open.
	 */
	public void getRasemLevel3(Activity act, SQLiteDatabase db, String origWord, int wordSuraID, int wordAyahID,
		int suraID, int ayahID, int wordID, int rasm_id, String sura_ID_Place_Download_count_listview2,
		LinkedHashMap<String, RasemBean[]> maList)
	{

		// The words come back ordered by ayah and Word_ID, so each ayah's words arrive together
		// and in reading order.
		String sql = "select Word_Text, Word_Root, Word_ID, Ayah_ID, Word_Text_2\n"
			+ " from Ayah_Words\n"
			+ " where Ayah_ID in (\n"
			+ " select Ayah_ID\n"
			+ " from Ayah_Words b, Sura c\n"
			+ " where Rasm_ID = "
			+ rasm_id
			+ " \n and b.Sura_ID = c.Sura_ID \n and b.Sura_ID = " + suraID + ")\n"
			+ " and Sura_ID = " + suraID + "\n"
			+ " order by Sura_ID, Ayah_ID, Word_ID";

		Cursor cursor = db.rawQuery(sql, null);

		int rowCount = 0;
		int endAyahID = 0;
		int loopCount = 0;

		StringBuffer sb = null;

		if (cursor.moveToFirst())
		{
			List<RasemBean> rasm = new ArrayList<RasemBean>();
			do
			{
				// Word_ID 1 marks the start of an ayah, which flushes the previous ayah's bean.
				// The first row must have Word_ID 1, since sb is created only here.
				if (cursor.getInt(2) == 1)
				{
					if (rowCount != 0)
					{
						RasemBean bean = new RasemBean();
						bean.setAyahID(endAyahID);
						bean.setAyahText(sb.toString());
						bean.setSuraID(suraID);
						bean.setWordCount(loopCount);

						rasm.add(bean);
					}
					sb = new StringBuffer();
					loopCount = 0;
				}
				// Column 4 is Word_Text_2, compared exactly with origWord; the HL wraps the
				// displayed Word_Text.
				if (cursor.getString(4).equals(origWord))
				{
					sb.append("<HL>" + cursor.getString(0) + "</HL>").append(" ");
				}
				else
				{
					sb.append(cursor.getString(0)).append(" ");
				}
				loopCount++;

				rowCount++;
				endAyahID = cursor.getInt(3);
			}
			while (cursor.moveToNext());
			// The last ayah never meets a following Word_ID 1, so it is flushed here; with no rows
			// the map is left unchanged.
			RasemBean bean = new RasemBean();
			bean.setAyahID(endAyahID);
			bean.setAyahText(sb.toString());
			bean.setSuraID(suraID);
			bean.setWordCount(loopCount);

			rasm.add(bean);

			maList.put(sura_ID_Place_Download_count_listview2, rasm.toArray(new RasemBean[rasm.size()]));
		}
		cursor.close();
	}

	/**
	 * Returns the letter count and letter value of the word at that sura and ayah, or null when no
	 * word matches. With repeated words the last row wins.
	 */
	public TahleelAdadiBean getRefaiData(String suraID, String ayahID, String word)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select Word_Letters_Count,Word_Letters_Value from Ayah_Words where Sura_ID = "
			+ suraID + " and Ayah_Id = " + ayahID + " and Word_Text = ?";

		TahleelAdadiBean bean = null;

		Cursor cursor = db.rawQuery(sql, new String[] { word });
		if (cursor.moveToFirst())
		{
			bean = new TahleelAdadiBean();
			do
			{
				bean.setLetterCount(cursor.getInt(0));
				bean.setLetterValue(cursor.getInt(1));
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return bean;
	}

	/**
	 * The caller's query becomes a subquery and must yield columns named Word_Letters_Count and
	 * Word_Letters_Value. An aggregate without GROUP BY returns exactly one row, so a bean is
	 * returned even when the inner query matches nothing.
	 */
	public TahleelAdadiBean getRefaiData2(String sql)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// count(*) counts the inner rows and is stored as the word count.
		sql = "select sum(Word_Letters_Count), sum(Word_Letters_Value), count(*) from (" + sql + ")";

		TahleelAdadiBean bean = null;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			bean = new TahleelAdadiBean();
			do
			{
				bean.setLetterCount(cursor.getInt(0));
				bean.setLetterValue(cursor.getInt(1));
				bean.setWordCount(cursor.getInt(2));
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return bean;
	}

	/**
	 * Returns 0 when the ayah is not found.
	 */
	public int getAdnanAyahValue(String suraID, String ayahID)
	{
		int result = 0;

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select Ayah_Words_Values from Ayah where sura_id = " + suraID + " and ayah_id = " + ayahID;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			do
			{
				result = cursor.getInt(0);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * where is appended after the WHERE keyword as given. The result is "count#letters#values",
	 * e.g. three words with 4, 3 and 5 letters give "3#12#" followed by their value sum.
	 */
	public String getSearchResultTotals(String where)
	{
		String result = "";

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select count(*),sum(Word_Letters_Count), sum(Word_Letters_Value) from Ayah_Words where " + where;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			do
			{
				StringBuilder hesab = new StringBuilder();
				hesab.append(cursor.getInt(0)).append("#")
					.append(cursor.getInt(1)).append("#").append(cursor.getInt(2));
				result = hesab.toString();
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Same totals as the string overload, limited to one ayah.
	 */
	public String getSearchResultTotals(String suraID, String ayahID)
	{
		String result = "";

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select count(*),sum(Word_Letters_Count), sum(Word_Letters_Value) from Ayah_Words where Sura_ID = " + suraID +
			" and Ayah_ID = " + ayahID;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			do
			{
				StringBuilder hesab = new StringBuilder();
				hesab.append(cursor.getInt(0)).append("#")
					.append(cursor.getInt(1)).append("#").append(cursor.getInt(2));

				result = hesab.toString();
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Breaks a word into its Corpus segments. Each segment becomes a bean whose body is "form :
	 * tags", and a header bean at index 0 joins the coloured forms and, when found, the root. STEM
	 * segments are red; the others take AppConst.COLORS in turn, so a word's non-STEM segments
	 * must not outnumber that array.
	 */
	public ArrayList<TahleelWordBean> getTahleelWord(String suraID, String ayahID, String orig)
	{
		ArrayList<TahleelWordBean> result = new ArrayList<TahleelWordBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select distinct FORM,TAG,Field11,Field12,Field13,TERM8,FEATURES,ROOT from Corpus where Sura_ID = "
			+ suraID + " and Ayah_Id = "
			+ ayahID + " and Word_Text = ? order by Sura_ID, Ayah_Id, Word_ID, Sub_Word_ID";
		Cursor cursor = db.rawQuery(sql, new String[] { orig });
		String rootword = "";

		String alldata = "";
		TahleelWordBean bean = new TahleelWordBean();

		if (cursor.moveToFirst())
		{
			int colorCount = 0;
			do
			{
				StringBuffer sbHesab = new StringBuffer();

				TahleelWordBean bean2 = new TahleelWordBean();

				// The root shown is the last non-empty ROOT among the segments.
				if (!TextUtils.isEmpty(cursor.getString(7)))
				{
					rootword = cursor.getString(7);
				}

				if (!TextUtils.isEmpty(cursor.getString(1)))
				{
					sbHesab.append(cursor.getString(1)).append(" ");
				}

				if (!TextUtils.isEmpty(cursor.getString(2)))
				{
					sbHesab.append(cursor.getString(2)).append(" ");
				}

				if (!TextUtils.isEmpty(cursor.getString(3)))
				{
					sbHesab.append(cursor.getString(3)).append(" ");
				}

				if (!TextUtils.isEmpty(cursor.getString(4)))
				{
					sbHesab.append(cursor.getString(4)).append(" ");
				}

				if (!TextUtils.isEmpty(cursor.getString(5)))
				{
					sbHesab.append(cursor.getString(5)).append(" ");
				}

				// The FEATURES column is compared with STEM ignoring case.
				if (cursor.getString(6).equalsIgnoreCase("STEM"))
				{
					bean2.setBodyText("<font color=\"" + "#ff0000" + "\">" + cursor.getString(0)
						+ "</font>" + " : <font color=#000000>" + sbHesab.toString().trim()
						+ "</font>");
					alldata += "<font color=\"" + "#ff0000" + "\">" + cursor.getString(0)
						+ "</font>";
				}
				else
				{
					// colorCount advances only on non-STEM segments, so the STEM does not use up a
					// colour.
					bean2.setBodyText("<font color=\"" + AppConst.COLORS[colorCount] + "\">"

						+ cursor.getString(0)
						+ "</font>"
						+ " : <font color=#000000>" + sbHesab.toString().trim() + "</font>");
					alldata += "<font color=\"" + AppConst.COLORS[colorCount] + "\">" + cursor.getString(0) + "</font>";
					colorCount++;
				}

				bean2.setHeader(false);

				result.add(bean2);

			}
			while (cursor.moveToNext());
		}
		// The wa_jazroha string and the root in parentheses are added only when some segment had a
		// root; with no rows the header text is empty.
		if (!TextUtils.isEmpty(rootword))
		{
			bean.setHeaderText(alldata + " <font color=#000000>" + myContext.getResources().getString(R.string.wa_jazroha) + " (" + rootword + ")</font>");
		}
		else
		{
			bean.setHeaderText(alldata);
		}
		bean.setHeader(true);

		// The header is inserted first even when the cursor had no rows, so the list always holds
		// at least one bean.
		result.add(0, bean);

		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Value of one letter in a hesab, or 0 when the letter or hesab is not defined; each call
	 * opens and closes a handle.
	 */
	public int getLetterValue(char orig, int hesabID)
	{
		int hesab_letter_value = 0;

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select hesab_letter_value from hesabat_letters where hesab_id = " +
			hesabID + " and hesab_letter = ?";

		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(orig) });
		if (cursor.moveToFirst())
		{
			do
			{
				hesab_letter_value = cursor.getInt(0);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return hesab_letter_value;
	}

	/**
	 * Runs caller-supplied SQL and returns the first column of the last row, or 0 when there are
	 * no rows.
	 */
	public int getLetterValues(String sql)
	{
		int hesab_letter_value2 = 0;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		// Only reading is inside the try; an error in rawQuery itself propagates, while errors
		// while reading rows are swallowed and keep the value read so far.
		try
		{
			if (cursor.moveToFirst())
			{
				do
				{
					hesab_letter_value2 = cursor.getInt(0);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			cursor.close();
			db.close();
		}
		return hesab_letter_value2;
	}

	/**
	 * Returns 0 for an unknown hesab.
	 */
	public int getHesabDivider(int hesabID)
	{
		int hesab_divide_by = 0;

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select hesab_divide_by from hesabat where hesab_id = " + hesabID;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			do
			{
				hesab_divide_by = cursor.getInt(0);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return hesab_divide_by;
	}

	/**
	 * One "Word_Text#ArabicWordNMAlif" entry per ArabicWordNMQuran group, the same grouping as
	 * getRasemLevel1; both text columns come from one row of each group.
	 */
	public ArrayList<String> getRasemHeader(int rasm_id)
	{
		ArrayList<String> resultList = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select Word_Text, ArabicWordNMAlif\n"
			+ " from Ayah_Words\n"
			+ " where Rasm_ID = " + rasm_id + " \n"
			+ " group by ArabicWordNMQuran";

		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.moveToFirst())
		{
			do
			{
				resultList.add(cursor.getString(0) + "#" + cursor.getString(1));
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return resultList;
	}

	/**
	 * Ayah numbers as text in ascending order; empty for an unknown sura name.
	 */
	public ArrayList<String> getAllAyahsForSura(String suraName)
	{
		ArrayList<String> resultList = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select Ayah_ID from Ayah where Sura_ID = (select Sura_ID from Sura " +
			"where Sura_Name_Ar = ?) order by Ayah_ID";

		Cursor cursor = db.rawQuery(sql, new String[] { suraName });

		if (cursor.moveToFirst())
		{
			do
			{
				resultList.add(cursor.getString(0));
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return resultList;
	}

	/**
	 * searchMode chooses the main match: 1 Word_Root_2, 2 Word_Text_2, 3 text inside Ayah_Text_2,
	 * 4 Word_Text, 5 text inside Ayah_Text. Each query yields one row per ayah, and the loop
	 * groups rows into a SearchResults per sura with marked text. The list always ends with a
	 * totals-only SearchResults. Columns read by position: Sura_Order_Download, Sura_ID, Ayah_ID,
	 * Ayah_Text, Ayah_Text_2, Ayah_Words_Count, Sura_Name_Ar, Sura_Place_Download, txttosel,
	 * txttosel2, letter count and ayah_val.
	 */
	public ArrayList<SearchResults> getSearchResults(String word, String searchMode, String suraOrder, String bothFiltered,
		String fieldMode, String orderMode, String searchWordRoot, String word_text_2_Search, String word_root_2_filter,
		String word_text_2_filter)
	{
		ArrayList<SearchResults> resultList = new ArrayList<SearchResults>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "";
		List<String> args = new ArrayList<String>();

		String suraID = "";
		String suraID_Download = "";
		String suraName = "";
		String suraPlace = "";
		int ayahCount = 0;
		int ayahCountOccurance = 0;
		int wordCount = 0;

		int ayahCount_all = 0;
		int ayahCountOccurance_all = 0;
		int wordCount_all = 0;
		int nesbehValue = 0;

		String orderBy = "";

		// "1" sorts by Sura_ID, and any other value by Sura_Order_Download.
		if (suraOrder.equals("1"))
		{
			orderBy = " order by a.Sura_ID,a.Ayah_ID";
		}
		else
		{
			orderBy = " order by Sura_Order_Download,a.Ayah_ID";

		}

		// With a second filter the outer query reads the bb alias, so orderMode picks the order
		// instead and suraOrder has no effect.
		if (!TextUtils.isEmpty(bothFiltered))
		{
			if (orderMode.equals("1"))
			{
				orderBy = " order by bb.Sura_ID,bb.Ayah_ID";
			}
			else
			{
				orderBy = " order by Sura_Order_Download,bb.Ayah_ID";
			}
		}

		// Letter count column: stored count or counted from the text without spaces
		String nesbeh2;
		if (App.getInstance().getPreferences().getInt("com.tm.hesab", 1) == AppConst.CALCULATE_REFAI)
		{
			nesbeh2 = " Ayah_Letter_Count ";
		}
		else
		{
			nesbeh2 = " length(replace(trim(Ayah_Text_2), ' ', '' )) Ayah_Letter_Count ";
		}

		if (!TextUtils.isEmpty(bothFiltered))
		{
			String query_filter = "";
			String filterArg = null;
			// fieldMode picks the second condition: 1 Word_Root_2 equals word_root_2_filter, 2
			// Word_Text_2 equals word_text_2_filter, 3 Ayah_Text_2 contains bothFiltered, 4
			// Word_Text equals bothFiltered, 5 Ayah_Text contains bothFiltered. Other values add
			// no condition and no argument.
			if (fieldMode.equals("1"))
			{
				query_filter = " and Word_Root_2 = ? ";
				filterArg = word_root_2_filter;
			}
			else if (fieldMode.equals("2"))
			{

				query_filter = " and Word_Text_2 = ? ";
				filterArg = word_text_2_filter;
			}
			else if (fieldMode.equals("3"))
			{

				query_filter = " and Ayah_Text_2 like '%' || ? || '%' ";
				filterArg = bothFiltered;
			}
			else if (fieldMode.equals("4"))
			{

				query_filter = " and Word_Text = ? ";
				filterArg = bothFiltered;
			}
			else if (fieldMode.equals("5"))
			{
				query_filter = " and Ayah_Text like '%' || ? || '%' ";
				filterArg = bothFiltered;
			}

			// The main match runs inside subquery aa and is joined again to Ayah_Words bb, where
			// query_filter applies. The main placeholder therefore comes first in the SQL, and its
			// argument is added before filterArg.
			if (searchMode.equals("1"))
			{
				// txttosel joins with colons the words that met the main condition; txttosel2
				// joins the bb words that also met the filter, and the highlighting below uses
				// both.
				sql = "select distinct Sura_Order_Download,bb.Sura_ID,bb.Ayah_ID,Ayah_Text,Ayah_Text_2,"
					+ " Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download,txttosel,"
					+ " GROUP_CONCAT(bb.Word_Text ,  ':') txttosel2, " + nesbeh2 + ", ayah_val from "
					+ " ( SELECT distinct Sura_Order_Download,a.Sura_ID,a.Ayah_ID,Ayah_Text,Ayah_Text_2,"
					+ " Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download, GROUP_CONCAT(Word_Text ,  ':') txttosel,Ayah_Letter_Count, (select sum(Word_Letters_Value) from Ayah_Words where Sura_ID =b.Sura_ID and Ayah_ID = a.Ayah_ID) ayah_val FROM  Ayah a, Sura b, Ayah_Words c " +
					"WHERE a.Sura_ID = b.Sura_ID  and a.Sura_ID = c.Sura_ID  and a.Ayah_ID = c.Ayah_ID and  " +
					"Word_Root_2 = ? group by a.Sura_ID, a.Ayah_ID  ) aa, Ayah_Words bb " +
					"where aa.Sura_ID = bb.Sura_ID and aa.Ayah_ID = bb.Ayah_ID " + query_filter + " group by bb.Sura_ID, bb.Ayah_ID " + orderBy;
				args.add(searchWordRoot);
			}
			else if (searchMode.equals("2"))
			{
				sql = "select distinct Sura_Order_Download,bb.Sura_ID,bb.Ayah_ID,Ayah_Text,Ayah_Text_2,"
					+ " Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download,txttosel,"
					+ " GROUP_CONCAT(bb.Word_Text ,  ':') txttosel2, " + nesbeh2 + ", ayah_val from "
					+ " ( SELECT distinct Sura_Order_Download,a.Sura_ID,a.Ayah_ID,Ayah_Text,Ayah_Text_2,"
					+ " Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download, GROUP_CONCAT(Word_Text ,  ':') txttosel,Ayah_Letter_Count, (select sum(Word_Letters_Value) from Ayah_Words where Sura_ID =b.Sura_ID and Ayah_ID = a.Ayah_ID) ayah_val FROM  Ayah a, Sura b, Ayah_Words c " +
					"WHERE a.Sura_ID = b.Sura_ID  and a.Sura_ID = c.Sura_ID  and a.Ayah_ID = c.Ayah_ID and  " +
					"Word_Text_2 = ? group by a.Sura_ID, a.Ayah_ID  ) aa, Ayah_Words bb " +
					"where aa.Sura_ID = bb.Sura_ID and aa.Ayah_ID = bb.Ayah_ID " + query_filter + " group by bb.Sura_ID, bb.Ayah_ID " + orderBy;
				args.add(word_text_2_Search);
			}
			else if (searchMode.equals("3"))
			{
				// Modes 3 and 5 match ayah text rather than single words, so they return empty
				// txttosel and txttosel2.
				sql = "select distinct Sura_Order_Download,bb.Sura_ID,bb.Ayah_ID,Ayah_Text,Ayah_Text_2,"
					+ " Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download, '' txttosel, '' txttosel2, " + nesbeh2 + ", ayah_val from "
					+ " ( SELECT distinct Sura_Order_Download,a.Sura_ID,Ayah_ID,Ayah_Text,Ayah_Text_2, Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download, Ayah_Letter_Count, "
					+ "(select sum(Word_Letters_Value) from Ayah_Words where Sura_ID =b.Sura_ID and Ayah_ID = a.Ayah_ID) ayah_val "
					+ "FROM  Ayah a, Sura b WHERE a.Sura_ID = b.Sura_ID and  Ayah_Text_2 like '%' || ?"
					+ " || '%' group by a.Sura_ID, a.Ayah_ID ) aa, Ayah_Words bb where aa.Sura_ID = bb.Sura_ID and aa.Ayah_ID = bb.Ayah_ID "
					+ query_filter + " group by bb.Sura_ID, bb.Ayah_ID " + orderBy;
				args.add(word_text_2_Search);
			}
			else if (searchMode.equals("4"))
			{
				sql = "select distinct Sura_Order_Download,bb.Sura_ID,bb.Ayah_ID,Ayah_Text,Ayah_Text_2,"
					+ " Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download,txttosel,"
					+ " GROUP_CONCAT(bb.Word_Text ,  ':') txttosel2, " + nesbeh2 + ", ayah_val from "
					+ " ( SELECT distinct Sura_Order_Download,a.Sura_ID,a.Ayah_ID,Ayah_Text,Ayah_Text_2,"
					+ " Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download, GROUP_CONCAT(Word_Text ,  ':') txttosel,Ayah_Letter_Count, (select sum(Word_Letters_Value) from Ayah_Words where Sura_ID =b.Sura_ID and Ayah_ID = a.Ayah_ID) ayah_val FROM  Ayah a, Sura b, Ayah_Words c " +
					"WHERE a.Sura_ID = b.Sura_ID  and a.Sura_ID = c.Sura_ID  and a.Ayah_ID = c.Ayah_ID and " +
					" Word_Text = ? group by a.Sura_ID, a.Ayah_ID  ) aa, Ayah_Words bb " +
					"where aa.Sura_ID = bb.Sura_ID and aa.Ayah_ID = bb.Ayah_ID  " + query_filter + " group by bb.Sura_ID, bb.Ayah_ID " + orderBy;
				args.add(word);
			}
			else if (searchMode.equals("5"))
			{
				sql = "select distinct Sura_Order_Download,bb.Sura_ID,bb.Ayah_ID,Ayah_Text,Ayah_Text_2,"
					+ " Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download, '' txttosel,'' txttosel2, " + nesbeh2 + ", ayah_val from "
					+ " ( SELECT distinct Sura_Order_Download,a.Sura_ID,Ayah_ID,Ayah_Text,Ayah_Text_2, Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download, Ayah_Letter_Count, "
					+ "(select sum(Word_Letters_Value) from Ayah_Words where Sura_ID =b.Sura_ID and Ayah_ID = a.Ayah_ID) ayah_val "
					+ "FROM  Ayah a, Sura b WHERE Ayah_Text like '%' || ?"
					+ " || '%' and a.Sura_ID = b.Sura_ID group by a.Sura_ID, a.Ayah_ID ) aa, Ayah_Words bb where aa.Sura_ID = bb.Sura_ID and aa.Ayah_ID = bb.Ayah_ID "
					+ query_filter + " group by bb.Sura_ID, bb.Ayah_ID " + orderBy;
				args.add(word);
			}
			// filterArg is added only when a query was built, keeping the argument count equal to
			// the placeholders.
			if (filterArg != null && !TextUtils.isEmpty(sql))
			{
				args.add(filterArg);
			}
		}
		else
		{
			// Without a second filter a single query suffices; txttosel2 is always empty.
			if (searchMode.equals("1"))
			{
				sql = "SELECT distinct Sura_Order_Download,a.Sura_ID,a.Ayah_ID,Ayah_Text,Ayah_Text_2,"
					+ " Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download, GROUP_CONCAT(Word_Text, ':') txttosel, "
					+ "'' txttosel2, " + nesbeh2 + ", "
					+ "(select sum(Word_Letters_Value) from Ayah_Words where Sura_ID =b.Sura_ID and Ayah_ID = a.Ayah_ID) ayah_val"
					+ " FROM  Ayah a, Sura b, Ayah_Words c WHERE a.Sura_ID = b.Sura_ID  and a.Sura_ID = c.Sura_ID  and a.Ayah_ID = c.Ayah_ID and "
					+ "Word_Root_2 = ? group by a.Sura_ID, a.Ayah_ID " + orderBy;
				args.add(searchWordRoot);
			}
			else if (searchMode.equals("2"))
			{
				sql = "SELECT distinct Sura_Order_Download,a.Sura_ID,a.Ayah_ID,Ayah_Text,Ayah_Text_2,"
					+ " Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download, GROUP_CONCAT(Word_Text, ':') txttosel, "
					+ "'' txttosel2, " + nesbeh2 + ", "
					+ "(select sum(Word_Letters_Value) from Ayah_Words where Sura_ID =b.Sura_ID and Ayah_ID = a.Ayah_ID) ayah_val"
					+ " FROM  Ayah a, Sura b, Ayah_Words c WHERE a.Sura_ID = b.Sura_ID  and a.Sura_ID = c.Sura_ID  and a.Ayah_ID = c.Ayah_ID and "
					+ "Word_Text_2 = ? group by a.Sura_ID, a.Ayah_ID " + orderBy;
				args.add(word_text_2_Search);
			}
			else if (searchMode.equals("3"))
			{
				sql = "SELECT distinct Sura_Order_Download,a.Sura_ID,Ayah_ID,Ayah_Text,Ayah_Text_2,"
					+ " Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download,'' txttosel, '' txttosel2, " + nesbeh2 + ", "
					+ "(select sum(Word_Letters_Value) from Ayah_Words where Sura_ID =b.Sura_ID and Ayah_ID = a.Ayah_ID) ayah_val"
					+ " FROM  Ayah a, Sura b WHERE a.Sura_ID = b.Sura_ID and "
					+ " Ayah_Text_2 like '%' || ? || '%' group by a.Sura_ID, "
					+ "a.Ayah_ID" + orderBy;
				args.add(word_text_2_Search);
			}
			else if (searchMode.equals("4"))
			{
				sql = "SELECT distinct Sura_Order_Download,a.Sura_ID,a.Ayah_ID,Ayah_Text,Ayah_Text_2,"
					+ " Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download, GROUP_CONCAT(Word_Text , ':') txttosel, "
					+ "'' txttosel2," + nesbeh2 + ", "
					+ "(select sum(Word_Letters_Value) from Ayah_Words where Sura_ID =b.Sura_ID and Ayah_ID = a.Ayah_ID) ayah_val"
					+ " FROM  Ayah a, Sura b, Ayah_Words c WHERE a.Sura_ID = b.Sura_ID  and a.Sura_ID = c.Sura_ID  and a.Ayah_ID = c.Ayah_ID and "
					+ "Word_Text = ? group by a.Sura_ID, a.Ayah_ID " + orderBy;
				args.add(word);
			}
			else if (searchMode.equals("5"))
			{
				sql = "SELECT distinct Sura_Order_Download,a.Sura_ID,Ayah_ID,Ayah_Text,Ayah_Text_2,"
					+ " Ayah_Words_Count, Sura_Name_Ar,Sura_Place_Download,'' txttosel, '' txttosel2," + nesbeh2
					+ ", (select sum(Word_Letters_Value) from Ayah_Words where Sura_ID =b.Sura_ID and Ayah_ID = a.Ayah_ID) ayah_val  FROM  Ayah a, Sura b WHERE Ayah_Text like '%' || ?"
					+ " || '%' and a.Sura_ID = b.Sura_ID group by a.Sura_ID, a.Ayah_ID" + orderBy;
				args.add(word);
			}
		}

		System.out.println("mmdata sql = " + sql);
		ArrayList<AyahDetails> _list = null;

		// Exactly one argument per placeholder: one for the main match plus one when a filter was
		// applied.
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (cursor.moveToFirst())
		{
			int rowCount = 0;
			do
			{
				// The first row seeds the current sura's fields and its ayah list; the rows arrive
				// sorted so each sura's ayahs are contiguous.
				if (rowCount == 0)
				{
					suraID = "" + cursor.getInt(1);
					suraName = cursor.getString(6);
					suraPlace = cursor.getString(7);
					suraID_Download = "" + cursor.getInt(0);

					_list = new ArrayList<AyahDetails>();
				}

				if (rowCount != 0)
				{
					// A new sura starts: close the results of the previous one
					if (cursor.getInt(1) != Integer.parseInt(suraID))
					{
						SearchResults results = new SearchResults();
						results.data = _list;
						results.sura_id = suraID;
						results.sura_id_download = suraID_Download;
						results.sura_name = suraName;
						results.sura_place = suraPlace;
						results.ayah_count = ayahCount + "";
						results.ayah_count_occ = ayahCountOccurance + "";
						results.word_count = wordCount + "";

						// Ayah and occurrence totals grow only when a sura is closed (here and
						// after the loop), while the word total grows on every row.
						ayahCount_all += ayahCount;
						ayahCountOccurance_all += ayahCountOccurance;

						resultList.add(results);

						suraID = "" + cursor.getInt(1);
						suraName = cursor.getString(6);
						suraPlace = cursor.getString(7);
						suraID_Download = "" + cursor.getInt(0);

						_list = new ArrayList<AyahDetails>();

						ayahCount = 0;
						ayahCountOccurance = 0;
						wordCount = 0;
					}
				}
				AyahDetails details = new AyahDetails();
				details.ayah_id = cursor.getInt(2) + "";
				String _temp = "";
				// Modes 1, 2 and 4 wrap every word of Ayah_Text equal to one of the matched words
				// in same tags. Mode 3 matches on Ayah_Text_2 but wraps the Ayah_Text word at the
				// same position; mode 5 matches on Ayah_Text directly.
				if (searchMode.equals("1") || searchMode.equals("2") || searchMode.equals("4"))
				{
					Set<String> uniqueStrings = new HashSet<String>(Arrays.asList(cursor.getString(8).split(":")));
					_temp = getHighlightedText2(cursor.getString(3), uniqueStrings.toArray(new String[0]), 1);
				}
				else
				{
					if (searchMode.equals("3"))
					{
						// The two texts are lined up by word position, so Ayah_Text and
						// Ayah_Text_2 need the same number of space-separated words.
						_temp = getHighlightedText(cursor.getString(3), cursor.getString(4), word_text_2_Search, 1, searchMode);
					}
					else if (searchMode.equals("5"))
					{
						_temp = getHighlightedText(cursor.getString(3), cursor.getString(3), word, 1, searchMode);
					}
				}

				// A second pass marks filter matches with same2 tags on the already marked text.
				// Tokens wrapped by the first pass no longer equal a plain word, so
				// getHighlightedText2 leaves them as they are.
				if (!TextUtils.isEmpty(bothFiltered))
				{
					if (fieldMode.equals("1") || fieldMode.equals("4"))
					{
						if (searchMode.equals("1") || searchMode.equals("2") || searchMode.equals("4"))
						{
							Set<String> uniqueStrings = new HashSet<String>(Arrays.asList(cursor.getString(9).split(":")));
							_temp = getHighlightedText2(_temp, uniqueStrings.toArray(new String[0]), 2);
						}
						else
						{
							if (searchMode.equals("3") || searchMode.equals("5"))
							{
								Set<String> uniqueStrings = new HashSet<String>(Arrays.asList(cursor.getString(8).split(":")));
								_temp = getHighlightedText2(_temp, uniqueStrings.toArray(new String[0]), 2);
							}
						}
					}
					else
					{
						if (fieldMode.equals("2"))
						{
							if (searchMode.equals("1") || searchMode.equals("2") || searchMode.equals("4"))
							{

								Set<String> uniqueStrings = new HashSet<String>(Arrays.asList(cursor.getString(9).split(":")));
								_temp = getHighlightedText2(_temp, uniqueStrings.toArray(new String[0]), 2);
							}
							else
							{
								if (searchMode.equals("3") || searchMode.equals("5"))
								{
									_temp = getHighlightedText(_temp, cursor.getString(4), word_text_2_filter, 2, fieldMode);
								}
							}
						}
						else
						{
							if (fieldMode.equals("3"))
							{

								_temp = getHighlightedText(_temp, cursor.getString(4), bothFiltered, 2, fieldMode);
							}
							else
							{
								if (fieldMode.equals("5"))
								{
									_temp = getHighlightedText(_temp, cursor.getString(3), bothFiltered, 2, fieldMode);
								}
							}
						}
					}
				}

				details.ayah_text = _temp;

				details.ayah_value = cursor.getInt(11) + "";
				rowCount++;
				// Counts only the first-pass tag: splitting with limit -1 yields one more piece
				// than the number of separators, e.g. two opening same tags give 3 pieces, so 2 is
				// added. Closing tags and same2 tags do not contain that exact sequence.
				ayahCountOccurance += (_temp.split(Pattern.quote("<same>"), -1).length) - 1;
				ayahCount += 1;
				details.ayah_words_count = cursor.getInt(5) + "";
				wordCount += cursor.getInt(5);
				// Counted once per ayah row, so the words of an ayah count once no matter how many
				// matches it has.
				wordCount_all += cursor.getInt(5);
				// Sums the letter count column chosen by nesbeh2 across all rows; reported as
				// all_letters_count.
				nesbehValue += cursor.getInt(10);

				_list.add(details);

			}
			while (cursor.moveToNext());
		}
		else
		{
			// With no rows everything is reset to zero and _list stays null, so the per-sura entry
			// added below carries null data.
			suraID = "" + 0;
			suraName = "";
			suraPlace = "";
			suraID_Download = "" + 0;
			ayahCount = 0;
			ayahCountOccurance = 0;
			wordCount = 0;
			nesbehValue = 0;
			wordCount_all = 0;
			ayahCount_all = 0;
			ayahCountOccurance_all = 0;
		}

		// The last sura never sees a following sura change, so it is closed here; with no rows
		// this still adds one empty entry.
		SearchResults results = new SearchResults();
		results.data = _list;
		results.sura_id = suraID;
		results.sura_id_download = suraID_Download;
		results.sura_name = suraName;
		results.sura_place = suraPlace;
		results.ayah_count = ayahCount + "";
		results.ayah_count_occ = ayahCountOccurance + "";
		results.word_count = wordCount + "";

		ayahCount_all += ayahCount;
		ayahCountOccurance_all += ayahCountOccurance;

		resultList.add(results);

		// The totals entry is always the last element and holds only the all_ fields.
		results = new SearchResults();
		results.all_ayah_count = "" + ayahCount_all;
		results.all_ayah_count_occ = "" + ayahCountOccurance_all;
		results.all_words_count = "" + wordCount_all;
		results.all_letters_count = "" + nesbehValue;

		resultList.add(results);

		System.out.println("mmdata = " + resultList);

		cursor.close();
		db.close();
		return resultList;
	}

	/**
	 * str is the text that is output and str_org the text that is matched, paired word by word by
	 * index, so both need the same word count. pos 1 uses same tags and pos 2 uses same2.
	 * searchMode (fieldMode in the second-pass calls) chooses whole-word equality for 1, 2 and 4
	 * and containment otherwise.
	 */
	public String getHighlightedText(String str, String str_org, String what, int pos, String searchMode)
	{
		StringBuilder sb = new StringBuilder();
		// A single search word is tested word by word; a phrase takes the sequential branch below.
		if (what.split(" ").length == 1)
		{
			String[] vals = str.split(" ");
			String[] vals_org = str_org.split(" ");
			for (int j = 0; j < vals_org.length; j++)
			{

				if (searchMode.equals("1") || searchMode.equals("2") || searchMode.equals("4"))

				{
					if (vals_org[j].trim().equals(what))
					{
						if (pos == 1)
						{
							sb.append("<same>");
							sb.append(vals[j]);
							sb.append("</same>");
							sb.append(" ");
						}
						else
						{
							sb.append("<same2>");
							sb.append(vals[j]);
							sb.append("</same2>");
							sb.append(" ");
						}
					}
					else
					{
						sb.append(vals[j]);
						sb.append(" ");
					}

				}
				else
				{
					// For containment, each occurrence adds one tag pair: searching "ab" in a word
					// "abxab" splits it into 3 pieces, so count is 2 and the word is wrapped in
					// two nested pairs.
					if (vals_org[j].trim().indexOf(what) != -1)
					{
						// One tag pair per occurrence of the searched text in the word
						int count = (vals_org[j].split(Pattern.quote(what), -1).length) - 1;

						// new String(new char[count]) is count NUL characters, each replaced by
						// one tag, which repeats the tag count times.
						if (pos == 1)
						{
							sb.append(new String(new char[count]).replace("\0", "<same>"));
							sb.append(vals[j]);
							sb.append(new String(new char[count]).replace("\0", "</same>"));
							sb.append(" ");
						}
						else
						{
							sb.append(new String(new char[count]).replace("\0", "<same2>"));
							sb.append(vals[j]);
							sb.append(new String(new char[count]).replace("\0", "</same2>"));
							sb.append(" ");
						}

					}
					else
					{
						sb.append(vals[j]);
						sb.append(" ");
					}
				}

			}
		}
		else
		{
			// Phrase match: consecutive words must each contain the next phrase word. Trace with
			// phrase "a b" and words "x a b y": x is output, a opens a run, b completes it, and y
			// follows, giving "x <same>a b</same> y ".
			String[] allWords = str.split(" ");
			String[] allWords_org = str_org.split(" ");
			String[] matchWords = what.split(" ");

			String buildString = "";

			String buildString2 = "";
			int j = 0;

			for (int i = 0; i < allWords_org.length; i++)
			{
				// j is the index of the phrase word expected next; buildString holds the run's
				// words plain and buildString2 the same words after the opening tag.
				if (allWords_org[i].indexOf(matchWords[j]) != -1)
				{
					if (j == 0)
					{
						if (pos == 1)
						{
							buildString2 += "<same>";

							buildString2 += allWords[i];
							buildString2 += " ";
						}
						else
						{
							buildString2 += "<same2>";

							buildString2 += allWords[i];
							buildString2 += " ";
						}

						buildString += allWords[i];
						buildString += " ";

						j = j + 1;
					}
					else
					{
						if (j == matchWords.length - 1)
						{
							if (pos == 1)
							{
								sb.append(buildString2);
								sb.append(allWords[i]);
								sb.append("</same>");
								sb.append(" ");
							}
							else
							{
								sb.append(buildString2);
								sb.append(allWords[i]);
								sb.append("</same2>");
								sb.append(" ");
							}

							buildString = "";
							buildString2 = "";

							j = 0;
						}
						else
						{
							buildString2 += allWords[i];
							buildString2 += " ";

							buildString += allWords[i];
							buildString += " ";

							j = j + 1;
						}

					}
				}
				else
				{
					// When no run is open, a non-matching word is copied straight through.
					if (j == 0)
					{
						sb.append(allWords[i]);
						sb.append(" ");
					}
					else
					{
						// A run broken before the last phrase word is written untagged from
						// buildString; the word that broke it is written after an extra space and
						// is not tried as the start of a new run.
						sb.append(buildString);
						buildString = "";
						buildString2 = "";
						j = 0;

						sb.append(" ");
						sb.append(allWords[i]);
						sb.append(" ");
					}
				}
			}
			// Words of a match still open when the ayah ends are kept as they are.
			sb.append(buildString);

		}
		return sb.toString();
	}

	/**
	 * Splits str on single spaces and wraps each token that equals, after trimming, any entry of
	 * what; other tokens pass unchanged. For example, "x y z" with what {"y"} and pos 1 gives "x
	 * <same>y</same> z ", always with a trailing space.
	 */
	public String getHighlightedText2(String str, String[] what, int pos)
	{
		StringBuilder sb = new StringBuilder();
		String[] vals = str.split(" ");
		for (int j = 0; j < vals.length; j++)
		{
			boolean found = false;
			for (int i = 0; i < what.length; i++)
			{
				// The inner loop keeps going after a match; found only records that some entry
				// matched.
				if (vals[j].trim().equals(what[i].trim()))
				{
					found = true;
				}
			}

			if (found)
			{
				if (pos == 1)
				{
					sb.append("<same>");
					sb.append(vals[j]);
					sb.append("</same>");
					sb.append(" ");
				}
				else
				{
					sb.append("<same2>");
					sb.append(vals[j]);
					sb.append("</same2>");
					sb.append(" ");
				}
			}
			else
			{
				sb.append(vals[j]);
				sb.append(" ");
			}
		}

		return sb.toString();
	}

	/**
	 * Counts matches of substring in fullstring, overlaps included.
	 */
	public static int countOccurrences(String fullstring, String substring)
	{
		int index = 0;
		int count = 0;
		while ((index = fullstring.indexOf(substring, index)) != -1)
		{
			count++;
			// Moving on by one character instead of the substring's length is what counts
			// overlaps: "aaa" with "aa" gives 2.
			index += 1;
		}
		return count;
	}
}
