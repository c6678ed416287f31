/*
 * Gives read-only access to a SQLite database named feed.db that ships in the app's assets. When
 * the helper is constructed and no file exists at the app's database path for that name, it copies
 * the asset there byte for byte. If the copy fails, it deletes the partial file so the next
 * construction copies again. getDatabase then opens that file read-only with
 * NO_LOCALIZED_COLLATORS, and each call opens a new connection.
 */
package in.elmeno.potolo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FeedDatabaseHelper {

    private static final String TAG = "FeedDatabaseHelper";
    private Context context;

    public FeedDatabaseHelper(Context context) {
        this.context = context;

        // Only the file's presence is checked, so a file already on disk is never replaced by the
        // asset.
        if(!databaseExists()) {
            // Database doesn't exist, copy it from assets
            try {
                copyDatabase();
            } catch (IOException e) {
                Log.d(TAG, "Can't copy data base");
                e.printStackTrace();
                // A partial copy is removed, so the next start copies again.
                context.getDatabasePath("feed.db").delete();
            }
        }
    }

    private SQLiteDatabase openDatabase(int flags) {
        File path = context.getDatabasePath("feed.db");
        String pathString = path.getPath();
        // The flag keeps the connection from setting up the LOCALIZED collator and its locale
        // metadata table, and any flags the caller passed are kept alongside it.
        flags |= SQLiteDatabase.NO_LOCALIZED_COLLATORS;
        return SQLiteDatabase.openDatabase(pathString, null, flags);
    }

    private void copyDatabase() throws IOException {
        InputStream databaseInputStream = context.getAssets().open("feed.db");
        File databaseFile = context.getDatabasePath("feed.db");
        // On a first run the databases directory may not exist yet, so it is created before the
        // empty file.
        if(!databaseFile.exists()) {
            databaseFile.getParentFile().mkdirs();
            databaseFile.createNewFile();
        }
        // Opening the stream truncates the file, so an existing file is overwritten rather than
        // appended to.
        FileOutputStream databaseOutputStream = new FileOutputStream(databaseFile);
        byte[] buffer = new byte[1024];
        int length;
        // The loop ends when read returns -1 at the end of the asset.
        while((length = databaseInputStream.read(buffer)) > 0) {
            databaseOutputStream.write(buffer, 0, length);
        }
        databaseOutputStream.flush();
        databaseOutputStream.close();
        databaseInputStream.close();
    }

    private boolean databaseExists() {
        File databaseFile = context.getDatabasePath("feed.db");
        return databaseFile.exists();
    }

    /**
     * Each call opens a fresh connection, and any write through it fails because it is read-only.
     */
    public SQLiteDatabase getDatabase() {
        return openDatabase(SQLiteDatabase.OPEN_READONLY);
    }

}
