/*
 * A page that can be made current or not, and supplies its tab row.
 */
package in.elmeno.potolo.tab;

import android.view.View;

public interface TabHost {

	void activate();

	void deactivate();

	View getTabView();
}
