/*
 * Builds a centered, full-width dialog describing one recommended member from a
 * RecommendModel.MyRecommendInfoModel. Builder.create inflates the layout and fills in the avatar,
 * name, a masked phone number and a membership badge chosen from isvip. It also wires a cancel
 * button that dismisses the dialog and a call button that opens the dialer with the member's
 * number. create returns the dialog without showing it, so the caller must call show().
 */
package com.pelbelia.main.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.model.RecommendModel;

public class MyRecommendInfoDialog extends Dialog {

    public MyRecommendInfoDialog(Context context, int theme) {
        super(context, theme);

    }

    /**
     * Keeps the context and model until create, which builds a new dialog on each call.
     */
    public static class Builder {

        private Context mContext;
        private RecommendModel.MyRecommendInfoModel infoModel;

        public Builder(Context context, RecommendModel.MyRecommendInfoModel model) {
            mContext = context;
            infoModel = model;
        }

        public MyRecommendInfoDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final MyRecommendInfoDialog dialog = new MyRecommendInfoDialog(mContext, R.style.InfoDialog);
            // The window is set up before any content is added: zero decor padding plus
            // MATCH_PARENT width make the dialog span the full screen width.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            View layout = inflater.inflate(R.layout.dialog_recommend_member_info, null);

            RoundedImageView img_head=layout.findViewById(R.id.rimg_head);
            TextView tv_name=layout.findViewById(R.id.tv_name);
            TextView tv_phone=layout.findViewById(R.id.tv_phone);
            TextView tv_memberType=layout.findViewById(R.id.tv_memberType);
            ImageView img_recommendType=layout.findViewById(R.id.img_recommendType);
            TextView tv_tel=layout.findViewById(R.id.tv_tel);
            TextView tv_cancel=layout.findViewById(R.id.tv_cancel);

            ImgLoader.display(mContext,infoModel.avatar,img_head);
            tv_name.setText(infoModel.user_nicename);
            // A number of 7 or more characters keeps its first 3 and last 4 characters around four
            // asterisks. For example, '1234567890' becomes '123****7890' and '1234567' becomes
            // '123****4567'. A null or shorter number shows a no-contact text instead.
            tv_phone.setText(infoModel.mobile != null && infoModel.mobile.length() >= 7
                    ? infoModel.mobile.substring(0,3)+"****"+infoModel.mobile.substring(infoModel.mobile.length()-4) : "暂无联系方式");

            // isvip values 0 to 3 each pick a badge image and a title; any other value leaves the
            // layout's defaults.
            switch (infoModel.isvip){
                case 0:
                    img_recommendType.setImageResource(R.mipmap.ic_vip0);
                    tv_memberType.setText("普通会员");
                    break;
                case 1:
                    img_recommendType.setImageResource(R.mipmap.ic_vip1);
                    tv_memberType.setText("群主");
                    break;
                case 2:
                    img_recommendType.setImageResource(R.mipmap.ic_vip3);
                    tv_memberType.setText("帮主");
                    break;
                case 3:
                    img_recommendType.setImageResource(R.mipmap.ic_vip2);
                    tv_memberType.setText("盟主");
                    break;
            }

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            tv_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so it needs no
                    // call permission.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + infoModel.mobile));
                    mContext.startActivity(intent);
                }
            });

            dialog.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            dialog.setContentView(layout);
            return dialog;
        }

    }

}
