/*
 * Lists cooperatives with the base adapter's default single-text row, showing each item's
 * toString() result.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;

import java.util.List;

import pl.quarirex.weles3.data.property.Cooperative;

public class CooperativeAdapter extends CustomAdapter<Cooperative> {

    public CooperativeAdapter(Context context, List<Cooperative> collection) {
        super(context, collection);
    }
}
