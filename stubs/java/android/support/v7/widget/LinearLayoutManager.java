// Stand-in for the support library's LinearLayoutManager: findLastCompletelyVisibleItemPosition()
// is the position of the last row wholly on screen, or -1 when none is.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;

    public LinearLayoutManager(Context context) {
    }

    public int findLastCompletelyVisibleItemPosition() {
        int bottom = view.getScrollY() + view.getHeight() - view.getPaddingBottom();
        int last = -1;
        for (int i = 0; i < view.rows.getChildCount(); i++) {
            View row = view.rows.getChildAt(i);
            if (row.getTop() >= view.getScrollY() && row.getBottom() <= bottom) last = i;
        }
        return last;
    }
}
