/*
 * Builds the app's SQLite tables. The catalog table is filled from two raw text resources, one
 * line per row, with the orientation 'cw' or 'ccw' chosen by the file. The statistics table is
 * created empty. onCreate builds both tables, while onUpgrade rebuilds only the catalog, so
 * statistics rows are kept across an upgrade. The stored context is needed because createCatalog
 * opens the raw resources through it.
 */
package game.bracelet.free;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class CatalogDbHelper extends SQLiteOpenHelper {
    Context context = null;

    public CatalogDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context;
    }

    /**
     * The table is dropped first, so every rebuild starts empty and every row starts with used =
     * 0.
     */
    private void createCatalog(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS catalog;");
        db.execSQL("CREATE TABLE catalog (id INTEGER PRIMARY KEY AUTOINCREMENT, combination TEXT NOT NULL, " +
                "orientation TEXT NOT NULL, sm INTEGER NOT NULL, used NUMERIC DEFAULT 0);");
        try {
            BufferedReader cwFile = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.cw)));
            BufferedReader ccwFile = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.ccw)));
            while (true) {
                String record = cwFile.readLine();
                if (record == null) {
                    break;
                }
                // Each line is split at its first comma. The text before the comma becomes
                // combination and the text after becomes sm, both spliced into the SQL exactly as
                // they appear. A line "A,B" inserts (A, 'cw', B, '0'). A line with no comma makes
                // substring(0, -1) throw StringIndexOutOfBoundsException, which the IOException
                // handler does not catch.
                db.execSQL("INSERT INTO catalog (combination, orientation, sm, used)VALUES ("
                        + record.substring(0, record.indexOf(","))
                        + ",'cw',"
                        + record.substring(record.indexOf(",") + 1)
                        + ", '0');");
            }
            cwFile.close();
            while (true) {
                String record = ccwFile.readLine();
                // This loop inserts the same way for the second file, with 'ccw'. It returns after
                // closing the reader once the end of the file is reached.
                if (record != null) {
                    db.execSQL("INSERT INTO catalog (combination, orientation, sm, used)VALUES ("
                            + record.substring(0, record.indexOf(","))
                            + ",'ccw',"
                            + record.substring(record.indexOf(",")+1)
                            + ", '0');");
                } else {
                    ccwFile.close();
                    return;
                }
            }
        } catch (IOException e) {
            // An IOException stops the import. Rows inserted before it stay in the table.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createCatalog(db);
        db.execSQL("DROP TABLE IF EXISTS statistics;");
        // Columns: session date text, session time, level, sequels, points, bonus, and an
        // excellent_bonus count that defaults to 0.
        db.execSQL("CREATE TABLE statistics (ordinal INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sesion_date TEXT NOT NULL, " +
                "sesion_time INTEGER NOT NULL, " +
                "level INTEGER NOT NULL, " +
                "sequels INTEGER NOT NULL, " +
                "points INTEGER NOT NULL, "+
                "bonus INTEGER NOT NULL, " +
                "excellent_bonus INTEGER DEFAULT 0);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createCatalog(db);
    }
}
