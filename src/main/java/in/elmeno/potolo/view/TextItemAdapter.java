package in.elmeno.potolo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.elmeno.potolo.R;

import java.util.List;

/**
 * Adapter that shows each string of the list in one row, reusing row views and their holders.
 */
public class TextItemAdapter extends ArrayAdapter<String> {

    // View lookup cache
    private static class ViewHolder {
        TextView textView;
    }

    private List<String> items;
    private Context context;
    private int layoutResId;

    public TextItemAdapter(Context context, int layoutResId,
                       List<String> items) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        if (convertView == null) {

            // If there's no view to re-use, inflate a brand new view for row
            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false because the list view adds the row itself; parent still
            // supplies the layout params.
            convertView = inflater.inflate(layoutResId, parent, false);
            viewHolder = new ViewHolder();
            // The inflated layout must contain a TextView with id dialog_text_item, or the
            // holder's textView is null and setText throws.
            viewHolder.textView =
                    convertView.findViewById(R.id.dialog_text_item);
            // Cache the viewHolder object inside the fresh view
            convertView.setTag(viewHolder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position indexes the same list passed to super, so it stays within range of getCount.
        viewHolder.textView.setText(items.get(position));
        // Return the completed view to render on screen
        return convertView;
    }
}
