// Stand-in for the kankan wheel picker's AbstractWheelTextAdapter: item views inflated from one layout, with a change notice to the wheel that shows them.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelTextAdapter {
    protected Context context;
    private final int itemResource;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResource = itemResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** The item view for the index: the cached view or a new one from the item layout, with the item text when it is a TextView. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null
                ? convertView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        if (view instanceof TextView) {
            ((TextView) view).setText(getItemText(index));
        }
        return view;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /** Tells the wheels that show this adapter to rebuild their items. */
    protected void notifyDataInvalidatedEvent() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onInvalidated();
        }
    }
}
