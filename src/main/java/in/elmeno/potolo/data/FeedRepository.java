/*
 * Defines reading Feed records, either all of them or those for one user, and releasing the store
 * behind them.
 */
package in.elmeno.potolo.data;

import java.util.List;

public interface FeedRepository {

    List<Feed> getFeeds();

    List<Feed> getFeedsByUser(String user);

    void close();
}
