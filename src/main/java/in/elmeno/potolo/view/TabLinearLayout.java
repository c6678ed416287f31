/*
 * A RelativeLayout that acts as a TabHost by handing its work to a TabController it creates in the
 * constructor. The activate, deactivate, getTabView, title and URL calls all go straight to that
 * controller. The page callback can only reach the controller after construction, by calling
 * setBrowserController.
 */
package in.elmeno.potolo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import in.elmeno.potolo.R;
import in.elmeno.potolo.tab.TabController;
import in.elmeno.potolo.tab.TabHost;
import in.elmeno.potolo.history.PageCallback;

public class TabLinearLayout extends RelativeLayout
        implements TabHost {
    private Context context;
    private TabController tabController;
    private PageCallback browserController;

    
    /**
     * Both shorter constructors chain to the three-argument one, so every instance builds its
     * controller and runs setupTabs.
     */
    public TabLinearLayout(Context context) {
        this(context, null);
    }

    public TabLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TabLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        this.context = context;
        // browserController is still null here; it is set later via setBrowserController
        tabController = new TabController(context, this,browserController);
        setupTabs();
    }

    private void setupTabs(){
        // Title and URL both start from the tab_untitled string until setTabTitle or setUrl
        // replace them.
        tabController.setTitle(context.getString(R.string.tab_untitled));
        tabController.setUrl(context.getString(R.string.tab_untitled));
        // This passes the field while it is still null, so the controller's manager stays null
        // until a later setBrowserController call.
        tabController.setManager(browserController);
    }

    @Override
    public void activate(){
        tabController.setActive();
    }

    @Override
    public void deactivate(){
        tabController.setInactive();
    }

    @Override
    public View getTabView(){
        return tabController.getTabView();
    }

    public void setTabTitle(String title){
        tabController.setTitle(title);
    }

    public void setUrl(String url){
        tabController.setUrl(url);
    }

    public String getUrl(){
        return null;
    }

    /**
     * The only way the TabController receives a non-null PageCallback, so call it before the
     * tab needs one.
     */
    public void setBrowserController(PageCallback browserController){
        this.browserController = browserController;
        // Setting the field and the controller together keeps both on the same callback.
        tabController.setManager(browserController);
    }
}
