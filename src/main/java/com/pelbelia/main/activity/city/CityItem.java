package com.pelbelia.main.activity.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.main.R;

/**
 * A row of the city list: an optional letter heading, a divider and the city name.
 */
public class CityItem {

    private final View mRootView;
    private final TextView textv_tag;
    public final View v_top_line;
    public final TextView textv_name;

    public CityItem(Context context) {
        // Inflated without a parent, so the layout's root params take effect only once the caller
        // adds getRootView() to a container.
        mRootView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
        textv_tag = mRootView.findViewById(R.id.textv_tag);
        v_top_line = mRootView.findViewById(R.id.v_top_line);
        textv_name = mRootView.findViewById(R.id.textv_name);
    }

    /**
     * The constructor attaches this view nowhere; the caller must add it to the list itself.
     */
    public View getRootView() {
        return mRootView;
    }

    /** Shows the letter heading, or hides it for null. */
    public void setTag(String tag) {
        if (tag == null) {
            textv_tag.setVisibility(View.GONE);
        } else {
            textv_tag.setVisibility(View.VISIBLE);
            textv_tag.setText(tag);
        }
    }

    public void setName(String name) {
        textv_name.setText(name);
    }
}
