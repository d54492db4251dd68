package im.getsocial.sdk.core.util;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Shows each string as one plain list row.
 */
public class SimpleStringAdapter extends ArrayAdapter<String> {
    public SimpleStringAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
