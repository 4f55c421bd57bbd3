/*
 * Adds nothing to RecyclerViewBase. Both constructors pass the context and XML attributes straight
 * to the base class.
 */
package com.pelbelia.main.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelbelia.common.custom.RecyclerViewBase;

/**
 * The app's callback-bound list (see RecyclerViewBase).
 */
public class RecyclerView extends RecyclerViewBase {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
