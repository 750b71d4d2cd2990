// Stand-in for the kankan android-wheel widget (kankan.wheel.widget.adapters, not published):
// makes one item view per index from an item layout, putting the item's text into its TextView.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /** Item layout; 0 makes a plain TextView. */
    protected int itemResourceId;
    /** Id of the TextView inside the item layout; 0 when the item layout itself is the TextView. */
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = itemResourceId == 0 ? new TextView(context) : inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = null;
        if (itemTextResourceId == 0 && convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else if (itemTextResourceId != 0) {
            textView = (TextView) convertView.findViewById(itemTextResourceId);
        }
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }
}
