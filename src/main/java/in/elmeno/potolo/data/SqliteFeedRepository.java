/*
 * Reads Feed rows from the feed table of an open SQLiteDatabase. getFeeds returns up to ten rows
 * in random order, and getFeedsByUser returns every row whose user column equals the given value,
 * or an empty list if none do. Both methods map the columns id, user, title, image and tag into
 * Feed objects in cursor order and close the cursor before returning. close closes the database
 * passed to the constructor, so no query works on this repository after it.
 */
package in.elmeno.potolo.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SqliteFeedRepository implements FeedRepository {

    private SQLiteDatabase database;

    public SqliteFeedRepository(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public List<Feed> getFeeds() {
        // RANDOM() is used as the ORDER BY clause, so each call reshuffles the rows; a table with
        // 4 rows returns all 4 in a new order, while one with 50 returns a random 10.
        String randomFunction = "RANDOM()";
        String limit = "10";
        String[] columns = {"id", "user", "title", "image", "tag"};
        Cursor cursor = database.query("feed", columns, null, null, null, null, randomFunction, limit);

        List<Feed> feeds = new ArrayList<Feed>();
        // Column indexes are looked up once, before the loop, instead of by name on every row.
        int id_index = cursor.getColumnIndex("id");
        int user_index = cursor.getColumnIndex("user");
        int title_index = cursor.getColumnIndex("title");
        int image_index = cursor.getColumnIndex("image");
        int tag_index = cursor.getColumnIndex("tag");

        while (cursor.moveToNext()) {
            Feed feed = new Feed(cursor.getInt(id_index),
                    cursor.getString(user_index),
                    cursor.getString(title_index),
                    cursor.getString(image_index),
                    cursor.getString(tag_index));
            feeds.add(feed);
        }
        cursor.close();
        return feeds;
    }

    @Override
    public List<Feed> getFeedsByUser(String user) {
        String selection = "user = ?";
        // The user value is bound as a parameter, so quotes in it are compared as text rather than
        // read as SQL; the match is exact equality.
        String[] selectionArgs = {user};
        String[] columns = {"id", "user", "title", "image", "tag"};
        Cursor cursor = database.query("feed", columns, selection, selectionArgs, null, null, null, null);
        List<Feed> feeds = new ArrayList<>();

        int id_index = cursor.getColumnIndex("id");
        int user_index = cursor.getColumnIndex("user");
        int title_index = cursor.getColumnIndex("title");
        int image_index = cursor.getColumnIndex("image");
        int tag_index = cursor.getColumnIndex("tag");

        while (cursor.moveToNext()) {
            Feed feed = new Feed(cursor.getInt(id_index),
                    cursor.getString(user_index),
                    cursor.getString(title_index),
                    cursor.getString(image_index),
                    cursor.getString(tag_index));
            feeds.add(feed);
        }
        cursor.close();
        return feeds;
    }

    @Override
    public void close() {
        database.close();
    }
}
