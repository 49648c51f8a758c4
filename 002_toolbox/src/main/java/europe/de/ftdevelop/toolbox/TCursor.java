/*
 * SQLiteCursor subclass that adds reading a string value by column name.
 */
package europe.de.ftdevelop.toolbox;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class TCursor extends SQLiteCursor{




    public TCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                   String editTable, SQLiteQuery query
    ) {
        super(db, driver, editTable, query);

    }
    /**
     * Methoden
     */

    public  String GetString(String ColumnName){
        // Resolves the name to an index on every call, then reads the current row.
        return getString(getColumnIndex(ColumnName));
    }


}
