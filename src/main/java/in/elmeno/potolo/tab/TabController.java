/*
 * Builds the row view for one tab and routes its gestures to a PageCallback. Tapping the row calls
 * onPageChanged with this tab, while the close button and a swipe dismiss both call onPageRemoved.
 * The tab's owner pushes title, URL and active state into the row through the setters.
 */
package in.elmeno.potolo.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.elmeno.potolo.R;
import in.elmeno.potolo.history.PageCallback;

public class TabController {

    private View tabView;
    private Context context;
    private LinearLayout container;
    private TextView titleView, urlView;
    private String url;
    private ImageView closeButton;
    /**
     * May be null at construction. The handlers read this field when an event fires, so a manager
     * set later through setManager is the one that receives clicks.
     */
    private PageCallback manager;
    private TabHost tab;

    public TabController(Context context, TabHost tab,
                         PageCallback manager) {
        this.context = context;
        this.tab = tab;
        this.manager = manager;
        initViews();
    }

    private void onTabClick(View view) {
        manager.onPageChanged(tab, true);
    }

    /**
     * Close and swipe-dismiss both report the tab through onPageRemoved.
     */
    private void onCloseClick(View view) {
        manager.onPageRemoved(tab);
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // Inflated without a parent, so the layout root's layout parameters are not applied until
        // the owner adds the view somewhere.
        tabView = LayoutInflater.from(context).inflate(R.layout.tab_item, null, false);
        container = tabView.findViewById(R.id.tab_view);
        titleView = tabView.findViewById(R.id.tab_title);
        urlView = tabView.findViewById(R.id.tab_url);
        closeButton = tabView.findViewById(R.id.close_tab);
        closeButton.setOnClickListener(this::onCloseClick);
        tabView.setOnTouchListener(new SwipeDismissListener(tabView, this::onSwipeDismiss));
        tabView.setOnClickListener(this::onTabClick);
    }

    private void onSwipeDismiss() {
        manager.onPageRemoved(tab);
    }

    public View getTabView() {
        return tabView;
    }

    public void setManager(PageCallback manager) {
        this.manager = manager;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * setActive and setInactive paint the row and the close button with the same color, so they
     * read as one block.
     */
    public void setActive() {
        container.setBackgroundColor(Color.parseColor("#00bcd1"));
        closeButton.setBackgroundColor(Color.parseColor("#00bcd1"));

    }

    public void setUrl(String url) {
        this.url = url;
        urlView.setText(url);
    }

    public void setInactive() {
        container.setBackgroundColor(Color.parseColor("#BDBDBD"));
        closeButton.setBackgroundColor(Color.parseColor("#BDBDBD"));
    }
}
