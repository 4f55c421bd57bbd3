package com.pelbelia.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelia.common.custom.CommonRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a screen out on a phone-sized window and reads the rows of its lists.
 */
final class ListRows {

    /**
     * Measures at exactly 1080×1920 so that lists create and place their row views.
     */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Every list of the screen, in the order of the view tree. */
    static List<CommonRefreshView> lists(Activity activity) {
        layout(activity);
        List<CommonRefreshView> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<CommonRefreshView> out) {
        // Lists nested inside a CommonRefreshView are not searched.
        if (view instanceof CommonRefreshView) {
            out.add((CommonRefreshView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    static int count(CommonRefreshView list) {
        RecyclerView.Adapter adapter = list.getRecyclerView().getAdapter();
        // 0 while the adapter is not set yet.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The view of row i, laid out on screen. */
    static View row(Activity activity, CommonRefreshView list, int i) {
        RecyclerView rv = list.getRecyclerView();
        // scrollToPosition only takes effect at the next layout, so the layout below is what
        // brings row i into view.
        rv.scrollToPosition(i);
        layout(activity);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Scrolls the list to its end, which asks for the next page. */
    static void scrollToEnd(Activity activity, CommonRefreshView list) {
        layout(activity);
        // 100000 px is far past the end of any list here. The layout before gives the list a size;
        // the layout after applies the scroll.
        list.getRecyclerView().scrollBy(0, 100000);
        layout(activity);
    }
}
