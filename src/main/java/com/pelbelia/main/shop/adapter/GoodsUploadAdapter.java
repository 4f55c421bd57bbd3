/*
 * Shows a grid of picked images followed by an add cell, which appears only while fewer than
 * mMaxCount images are held. Each image map is drawn from its local path when that is non-empty,
 * otherwise from its url, and shows a state label until its url is set. replaceData fills in type
 * and url by file name after an upload. Add-cell taps and long presses are reported through the
 * overridable onAddPic and onLongClick, which is how GoodsUploadAdapter2 sends them elsewhere. The
 * list is shared with the caller through getData, not copied.
 */
package com.pelbelia.main.shop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The images picked for an upload, and an add cell while fewer than the maximum are picked. Each
 * image is a map: "path" (the local file, empty for one already on the server), "name", "url"
 * (empty until uploaded) and "type".
 */
public class GoodsUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of image cells, one for each map in the list.
     */
    public static final int TYPE_PICTURE = 0;
    /**
     * The add cell.
     */
    public static final int TYPE_FOOTER = 1;

    /**
     * Receives long presses on image cells with the holder and its adapter position, which can be
     * NO_POSITION while the list is changing.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
    }

    public interface onAddPicClickListener {
        /**
         * count: how many more images may be added.
         */
        void onAddPicClick(int count);
    }

    private final LayoutInflater mInflater;
    private final Context mContext;
    private final List<Map> mList;
    private final int mMaxCount;
    /**
     * Both listeners are optional; while one is null, the matching event does nothing.
     */
    private OnItemLongClickListener mItemLongClickListener;
    private onAddPicClickListener mAddPicClickListener;

    public GoodsUploadAdapter(Context context, List<Map> list, int maxCount) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mMaxCount = maxCount;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    public void setonAddPicClickListener(onAddPicClickListener listener) {
        mAddPicClickListener = listener;
    }

    public List<Map> getData() {
        return mList;
    }

    /**
     * Drops the map once mMaxCount images are held; with a maximum of 9 and 9 images, a tenth is
     * ignored.
     */
    public void add(Map map) {
        if (mList.size() < mMaxCount) {
            mList.add(map);
            // A full refresh also removes or restores the add cell, whose presence depends on the
            // count.
            notifyDataSetChanged();
        }
    }

    /**
     * position must be an image index; the add cell has none in the list.
     */
    public void delete(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The image with this file name gets its type and uploaded url.
     */
    @SuppressWarnings("unchecked")
    public void replaceData(String name, int type, String url) {
        // Names are compared as strings, and only the first match is updated; with no match
        // nothing changes and nothing is redrawn.
        for (int i = 0; i < mList.size(); i++) {
            Map map = mList.get(i);
            if (name.equals(String.valueOf(map.get("name")))) {
                map.put("type", type);
                map.put("url", url);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add cell until the limit is reached: 3 images with a maximum of 9
        // give 4 items, and 9 images give 9.
        return mList.size() < mMaxCount ? mList.size() + 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is always last. When the list is full, no position equals its size, so
        // every cell is an image.
        return position == mList.size() ? TYPE_FOOTER : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new AddVh(mInflater.inflate(R.layout.item_upload_add, parent, false));
        }
        return new Vh(mInflater.inflate(R.layout.item_upload_img, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add cell needs no binding, because its click listener is set once when it is
        // created.
        if (holder instanceof Vh) {
            ((Vh) holder).setData(mList.get(position));
        }
    }

    protected void onAddPic(int count) {
        if (mAddPicClickListener != null) {
            mAddPicClickListener.onAddPicClick(count);
        }
    }

    protected void onLongClick(RecyclerView.ViewHolder holder, int position, View v) {
        if (mItemLongClickListener != null) {
            mItemLongClickListener.onItemLongClick(holder, position, v);
        }
    }

    class AddVh extends RecyclerView.ViewHolder {
        AddVh(View itemView) {
            super(itemView);
            // The count is worked out at tap time: a maximum of 9 with 4 images reports 5.
            itemView.setOnClickListener(v -> onAddPic(mMaxCount - mList.size()));
        }
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView img_pic;
        TextView tv_del;
        TextView tv_state;

        Vh(View itemView) {
            super(itemView);
            img_pic = itemView.findViewById(R.id.img_pic);
            tv_del = itemView.findViewById(R.id.tv_del);
            tv_state = itemView.findViewById(R.id.tv_state);
            // The position is read at tap time because bound positions shift after deletions, and
            // NO_POSITION is skipped while a layout is pending.
            tv_del.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    delete(position);
                }
            });
            itemView.setOnLongClickListener(v -> {
                // Returning true consumes the press so that no click follows it.
                onLongClick(this, getAdapterPosition(), v);
                return true;
            });
        }

        void setData(Map map) {
            // Every map needs a path entry, empty for server images, since String.valueOf turns an
            // absent key into the non-empty text null.
            String path = String.valueOf(map.get("path"));
            if (path.isEmpty()) {
                ImgLoader.display(mContext, String.valueOf(map.get("url")), img_pic);
            } else {
                ImgLoader.display(mContext, new File(path), img_pic);
            }
            Object url = map.get("url");
            // The state label stays visible while url is absent or empty, that is until
            // replaceData records the upload.
            tv_state.setVisibility(url == null || "".equals(url) ? View.VISIBLE : View.GONE);
        }
    }
}
