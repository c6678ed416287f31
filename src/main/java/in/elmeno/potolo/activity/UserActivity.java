/*
 * Lists the feed entries of one user, whose name comes from the "NEWS_USER" extra and also appears
 * on the toolbar button. The list starts with a single status-2 item; the user's feeds are then
 * read from the local SQLite store on a background thread. Each feed becomes a status-1 item, and
 * extra status-2 items are added between them on the main thread. The items list is shared with
 * the NewsAdapter, so each change is followed by notifyDataSetChanged.
 */
package in.elmeno.potolo.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.KeyEvent;
import android.widget.Button;

import in.elmeno.potolo.R;
import in.elmeno.potolo.data.Feed;
import in.elmeno.potolo.data.FeedDatabaseHelper;
import in.elmeno.potolo.data.FeedRepository;
import in.elmeno.potolo.data.SqliteFeedRepository;
import in.elmeno.potolo.utils.NewsAdapter;
import in.elmeno.potolo.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserActivity extends AppCompatActivity {

    UserInfo currentItem;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    /**
     * Owned by this activity and handed to the adapter, so items added here show up after
     * notifyDataSetChanged.
     */
    private List<UserInfo> items = new ArrayList<>();
    private String newsUser;

    @SuppressLint("ClickableViewAccessibility")
    private void setupRecycler() {
        adapter = new NewsAdapter(items, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // The first item is a status-2 item, so the list size is already 1 before any feed is
        // added.
        currentItem = new UserInfo();
        currentItem.setStatus(2);
        items.add(currentItem);
        adapter.notifyDataSetChanged();
        loadUsers();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadUsers() {

        // The repository is opened here on the main thread and closed in onPostExecute once every
        // feed has been turned into an item.
        final FeedRepository repository = new SqliteFeedRepository(new FeedDatabaseHelper(this).getDatabase());
        new AsyncTask<Void, Void, List<Feed>>() {
            @Override
            protected List<Feed> doInBackground(Void... voids) {
                return repository.getFeedsByUser(newsUser);
            }

            @Override
            protected void onPostExecute(List<Feed> feeds) {
                for (int i = 0; i < feeds.size(); i++) {

                    currentItem = new UserInfo();
                    currentItem.setId(feeds.get(i).getId());
                    currentItem.setName(feeds.get(i).getUser());
                    currentItem.setTitle(feeds.get(i).getTitle());
                    currentItem.setImage(feeds.get(i).getImage());
                    currentItem.setTag(feeds.get(i).getTag());
                    currentItem.setStatus(1);
                    items.add(currentItem);
                    adapter.notifyDataSetChanged();

                    // Insert a status-2 item after every third entry
                    if (items.size() % 3 == 0) {
                        currentItem = new UserInfo();
                        currentItem.setStatus(2);
                        items.add(currentItem);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Closing happens after the loop, on the main thread, so the repository is not
                // used again afterwards.
                repository.close();
            }
        }.execute();
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras, newsUser stays null and is passed as is to the toolbar text and to
            // the repository query.
            newsUser = extras.getString("NEWS_USER");
        }

        Button toolbarButton = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        // setupRecycler must come after recyclerView is found, because it sets the layout manager
        // and adapter on it.
        toolbarButton.setText(newsUser);
        setupRecycler();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back just finishes this screen, returning to whichever activity opened it.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
