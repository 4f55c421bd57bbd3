// Stand-in for picturebrowse (com.sxh.picturebrowse, not served by the registry): a small working
// image browser with only the member the app calls. It opens a full-screen pager over the images
// (web addresses or local files) at the tapped one, shows "n/total", and closes on a tap.
package com.sxh.picturebrowse.picutils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AllUtils {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    /**
     * Pages through urls from index; views are the thumbnails that were tapped, whose pictures
     * show until the full images have loaded.
     */
    public static void startImagePage(Activity activity, final List<String> urls, final List<? extends View> views, int index) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final TextView counter = new TextView(activity);
        counter.setTextColor(Color.WHITE);
        counter.setTextSize(16);
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        counterParams.topMargin = (int) (24 * activity.getResources().getDisplayMetrics().density);
        root.addView(counter, counterParams);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (position < views.size() && views.get(position) instanceof ImageView) {
                    Drawable thumb = ((ImageView) views.get(position)).getDrawable();
                    if (thumb != null && thumb.getConstantState() != null) {
                        image.setImageDrawable(thumb.getConstantState().newDrawable());
                    }
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                load(urls.get(position), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                counter.setText((position + 1) + "/" + urls.size());
            }
        });
        pager.setCurrentItem(index, false);
        counter.setText((index + 1) + "/" + urls.size());
        dialog.setContentView(root);
        dialog.show();
    }

    private static void load(final String url, final ImageView image) {
        if (url == null || url.isEmpty()) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        InputStream in = new URL(url).openStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(url);
                    }
                } catch (Exception e) {
                    // the thumbnail stays
                }
                final Bitmap loaded = bitmap;
                if (loaded != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(loaded);
                        }
                    });
                }
            }
        });
    }
}
