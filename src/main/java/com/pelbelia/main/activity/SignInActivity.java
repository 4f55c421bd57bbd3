/*
 * Builds a sign-in screen whose two rows of red-packet tiles are made in code, and holds static
 * helpers that animate views with ObjectAnimator. main runs initView, which fills the rows and
 * makes each tile spin about the Y axis when tapped, then initStatusHeight, which moves the top
 * bar below the status bar. setFlipAnimation sets the camera distance through setCameraDistance
 * before it starts any rotation. setRotateAnimation and setAlphaAnimation each build, configure
 * and start one animator per call.
 */
package com.pelbelia.main.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;

public class SignInActivity extends AbsActivity {

    private RelativeLayout rl_content;
    private RelativeLayout rl_top;
    private ImageView img_1;
    private LinearLayout ll_1;
    private LinearLayout ll_2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void main() {
        initView();
        initStatusHeight();
    }

    private void initView() {
        rl_content = findViewById(R.id.rl_content);
        rl_top = findViewById(R.id.rl_top);
        img_1 = findViewById(R.id.img_1);
        ll_1 = findViewById(R.id.ll_1);
        ll_2 = findViewById(R.id.ll_2);
        // Five passes add a tile to ll_1 each time, and one to ll_2 while i is below 4, giving
        // rows of five and four. Every tile is built with a null amount, so its text stays hidden.
        for (int i = 0; i < 5; i++) {
            ll_1.addView(initRedPacket(null));
            if (i < 4) {
                ll_2.addView(initRedPacket(null));
            }
        }
    }

    /**
     * Inflates one tile, sizes it square, optionally shows a styled amount and makes a tap flip
     * it. The view is returned unattached so the caller picks the row.
     */
    private View initRedPacket(String money) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_sign_in_red_packet, null);
        TextView tv_money = view.findViewById(R.id.tv_money);
        ImageView img = view.findViewById(R.id.img);
        // Tile side is the screen width minus dp2px(30) and dp2px(20), divided five ways with
        // integer division. On a 1080-pixel screen where those two give 90 and 60, wid is (1080 -
        // 150) / 5 = 186.
        int wid = (SystemUtils.getScreenWidth(mContext) - DpUtil.dp2px(30) - DpUtil.dp2px(20)) / 5;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(wid, wid);
        view.setLayoutParams(param);
        if (money != null) {
            tv_money.setVisibility(View.VISIBLE);
            // The amount must contain 元 because its index places the span. For 5元 the index is 1,
            // so the span [1, 2) covers only the 元.
            int index = money.indexOf("元");
            SpannableStringBuilder builder = new SpannableStringBuilder(money);
            // AbsoluteSizeSpan(int) takes pixels, so the 元 is drawn at 10 px while the digits keep
            // the TextView's own size.
            AbsoluteSizeSpan sSpan = new AbsoluteSizeSpan(10);
            builder.setSpan(sSpan, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_money.setText(builder);
        } else {
            tv_money.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped tile is passed as all three views, so it gets the camera distance and
                // all three rotations.
                setFlipAnimation(mContext, view, view, view);
            }
        });
        return view;
    }

    private void initStatusHeight() {
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
        // The top margin equals the status bar height, so rl_top starts just below it. The cast
        // requires rl_top's parent to be a RelativeLayout.
        param.setMargins(0, statusBarHeight, 0, 0);
        rl_top.setLayoutParams(param);
    }

    /**
     * 翻转动画
     */
    public static void setFlipAnimation(Context context, View img, View view_front, View view_behind) {
        // Camera distance is set before the Y-axis turns start. img and view_front turn from 0 to
        // 360 degrees and view_behind from 0 to -360, each over 2000 ms with no delay and no
        // overshoot.
        setCameraDistance(context, img, img);
        setCameraDistance(context, view_front, view_behind);
        setRotateAnimation(img, View.ROTATION_Y, 0, 360, 0, 2000, false);
        setRotateAnimation(view_front, View.ROTATION_Y, 0, 360, 0, 2000, false);
        setRotateAnimation(view_behind, View.ROTATION_Y, 0, -360, 0, 2000, false);
    }

    /**
     * Gives both views the same distance, 16000 times the display density, so density 2.0 yields
     * 32000; this keeps the perspective similar across densities.
     */
    private static void setCameraDistance(Context context, View real, View flipView) {
        int distance = 16000;
        float scale = context.getResources().getDisplayMetrics().density
                * distance;
        real.setCameraDistance(scale);
        flipView.setCameraDistance(scale);
    }

    /**
     * 透明度动画
     *
     * @param isShow     动画停止后view是否显示
     */
    public static void setAlphaAnimation(final View view,
                                         float startValue,
                                         float endValue,
                                         long delay,
                                         long altertime,
                                         final boolean isShow) {
        // Animates alpha from startValue to endValue over altertime ms after delay ms. With isShow
        // the view is made VISIBLE when the animation starts, so a fade-in can reveal a hidden
        // view. Otherwise it is made INVISIBLE when the animation ends, so a fade-out leaves it
        // hidden.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha",
                startValue, endValue);
        anim.setDuration(altertime).setStartDelay(delay);
        anim.start();
        if (isShow) {
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        } else {
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        }


    }

    /**
     * 旋转动画
     *
     * @param isOpen     为true时使用回弹插值器
     */
    public static void setRotateAnimation(View img, Property rotate, float startValue, float endValue, long delay, long altertime, boolean isOpen) {
        ObjectAnimator anim;
        // Only View.ROTATION_X and View.ROTATION_Y are accepted. Any other Property throws a
        // RuntimeException before an animator exists.
        if (View.ROTATION_X.equals(rotate)) {
            anim = ObjectAnimator.ofFloat(img, View.ROTATION_X, startValue,
                    endValue);
        } else if (View.ROTATION_Y.equals(rotate)) {
            anim = ObjectAnimator.ofFloat(img, View.ROTATION_Y, startValue,
                    endValue);
        } else {
            throw new RuntimeException(
                    "rotate can not be else string, except 'rotationY,rotationX'");
        }

        if (isOpen) {
            // With isOpen, tension 1.5 makes the turn run past endValue and settle back, so a 0 to
            // 360 turn briefly goes beyond 360.
            OvershootInterpolator interpolator = new OvershootInterpolator(1.5f);
            anim.setInterpolator(interpolator);
        }
        anim.setDuration(altertime).setStartDelay(delay);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        anim.start();
    }
}
