/*
 * Lets the user pick one of three after-sale request kinds for an order item, then opens
 * Commit_Barter_Activity with that choice. main reads the OrderDetailsBean from the intent, shows
 * its image, name and spec, and hides the second option when the caller passes a "type" extra.
 * Each option forwards the same bean with type "1", "2" or "3" and closes this screen.
 */
package com.pelbelia.main.aftersale;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.live.bean.OrderDetailsBean;

public class Barter_Activity extends AbsActivity implements View.OnClickListener {
    private RelativeLayout  Rl_one, Rl_tow, Rl_three;
    private ImageView barter_head, ck_iv_three;
    private TextView barter_name, barter_sp;
    private OrderDetailsBean orderDetailsBean;
    /**
     * Holds the last chosen option; it only fills the outgoing intent.
     */
    private String type;
    private RelativeLayout ck_two;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_barter;
    }

    @Override
    protected void main() {
        super.main();
        setWindowStatusBarColor(this, R.color.textColor);
        Rl_one = findViewById(R.id.ck_one);
        Rl_tow = findViewById(R.id.ck_two);
        Rl_three = findViewById(R.id.ck_three);

        ck_iv_three = findViewById(R.id.ck_iv_three);
        barter_head = findViewById(R.id.barter_head);
        barter_name = findViewById(R.id.barter_name);
        barter_sp = findViewById(R.id.barter_sp);
        // The caller must pass a non-null OrderDetailsBean; its fields are read right away, and a
        // null among the concatenated spec fields would throw.
        orderDetailsBean = (OrderDetailsBean) getIntent().getSerializableExtra("OrderDetailsBean");
        ImgLoader.display(mContext, orderDetailsBean.pic_url, barter_head);
        barter_name.setText(orderDetailsBean.product_name);
        // Example: attribute "Color", value "Red", spec "Size", value "L" gives "Color Red  Size
        // L", with two spaces between the pairs.
        barter_sp.setText(orderDetailsBean.attribute_name.concat(" ").concat(orderDetailsBean.product_name_one).concat("  ").concat(orderDetailsBean.specs_name).concat(" ").concat(orderDetailsBean.product_name_tow));

        Rl_one.setOnClickListener(this);
        Rl_tow.setOnClickListener(this);
        Rl_three.setOnClickListener(this);
        // Same id as Rl_tow, so hiding it hides the second option card.
        ck_two = findViewById(R.id.ck_two);
        // Only the presence of the extra matters, not its value.
        if (getIntent().hasExtra("type")){
            ck_two.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {


        if (view == Rl_one) {
            // Each branch sends the same bean and differs only in this type value.
            type = "1";
            Intent i = new Intent();
            i.putExtra("type", type);
            i.setClass(mContext, Commit_Barter_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderDetailsBean", orderDetailsBean);
            i.putExtras(bundle);
            startActivity(i);
            // finish drops this screen, so going back from the commit screen skips the choice
            // screen.
            finish();
        } else if (view == Rl_tow) {
            type = "2";
            Intent i = new Intent();
            i.putExtra("type", type);
            i.setClass(mContext, Commit_Barter_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderDetailsBean", orderDetailsBean);
            i.putExtras(bundle);
            startActivity(i);
            finish();
        } else if (view == Rl_three || view == ck_iv_three) {
            type = "3";
            Intent i = new Intent();
            i.putExtra("type", type);
            i.setClass(mContext, Commit_Barter_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderDetailsBean", orderDetailsBean);
            i.putExtras(bundle);
            startActivity(i);
            finish();
        }
    }

    /**
     * Same status-bar styling as the list screen: applied from Lollipop on, with failures printed
     * instead of thrown.
     */
    private static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));

                View decor = window.getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
