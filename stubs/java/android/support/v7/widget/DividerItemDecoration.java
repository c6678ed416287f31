// Stand-in for the support library's DividerItemDecoration: a thin grey line between rows.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public DividerItemDecoration(Context context, int orientation) {
        GradientDrawable line = new GradientDrawable();
        line.setColor(0xFFDDDDDD);
        line.setSize(1, 1);
        divider = line;
    }
}
