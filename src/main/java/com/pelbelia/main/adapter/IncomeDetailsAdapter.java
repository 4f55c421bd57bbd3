/*
 * Lists income entries plus one extra footer row after them, whose text tells whether more pages
 * will come. getItemCount adds the footer and getItemViewType marks the last position as the
 * footer. onCreateViewHolder and the holder then pick the layout and the views by that type.
 */
package com.pelbelia.main.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.main.R;
import com.pelbelia.main.bean.IncomeDetailsBean;

import java.util.List;

/**
 * Ledger rows with a footer as the last position that shows whether more pages are coming.
 */
public class IncomeDetailsAdapter extends RecyclerView.Adapter<IncomeDetailsAdapter.Vh> {

    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = 1;

    private final List<IncomeDetailsBean.DetailsData> mList;
    /**
     * Set by the caller; the footer text changes only on its next bind, so the footer must be
     * rebound after this is set.
     */
    public boolean isEnd = false;

    public IncomeDetailsAdapter(List<IncomeDetailsBean.DetailsData> list) {
        mList = list;
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == NORMAL_VIEW ? R.layout.item_income_details : R.layout.view_foot;
        return new Vh(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            IncomeDetailsBean.DetailsData data = mList.get(position);
            holder.tv_title.setText(data.title);
            holder.tv_money.setText(data.money);
            holder.tv_time.setText(data.addtime);
        } else {
            holder.tv.setText(isEnd ? "没有更多数据了" : "加载中...");
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the footer; an empty list gives only the
        // footer.
        return mList == null ? 0 : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With three entries the count is 4: positions 0 to 2 are entries and position 3 is the
        // footer.
        return position == getItemCount() - 1 ? FOOT_VIEW : NORMAL_VIEW;
    }

    static class Vh extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_money;
        TextView tv_time;
        TextView tv;

        Vh(View itemView, int viewType) {
            super(itemView);
            // A holder finds only its own type's views; the other type's fields stay null.
            if (viewType == NORMAL_VIEW) {
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_money = itemView.findViewById(R.id.tv_money);
                tv_time = itemView.findViewById(R.id.tv_time);
            } else {
                tv = itemView.findViewById(R.id.tv);
            }
        }
    }
}
