/*
 * Bottom dialog that lists SKUs as radio buttons, shows the chosen one's image, price and stock,
 * and keeps a quantity from 1 up to that stock. setData must run before the dialog is used: it
 * stores the list and Callback, resets the choice and quantity, rebuilds the buttons with ids 1 to
 * n, and checks the preselected SKU by sid. Checking a button calls select, which clamps the
 * quantity, redraws through showSku and reports onSelect. The submit button dismisses and passes
 * the SKU, or null, with the quantity to onAdded.
 */
package com.pelbelia.common.sku;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelbelia.common.R;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.sku.bean.Sku;

import java.util.List;

/**
 * Choose a product's SKU and a quantity (1 up to the SKU's stock); 确定 hands both to the caller,
 * the SKU null when none is chosen. A points product shows its red packets with the price.
 */
public class ProductSkuDialog extends Dialog {

    public interface Callback {
        void onAdded(Sku sku, int nums);

        void onSelect(Sku sku, String tips);

        void reUnSelect();
    }

    private final boolean isPoints;
    private final ImageView mImg;
    private final TextView mPrice;
    private final TextView mStock;
    private final TextView mSelected;
    private final RadioGroup mGroup;
    private final TextView mQuantity;
    private List<Sku> mSkus;
    private Sku mSku;
    private int mNum = 1;
    private Callback mCallback;

    public ProductSkuDialog(Context context) {
        this(context, false);
    }

    public ProductSkuDialog(Context context, boolean isPoints) {
        super(context, R.style.CommonBottomDialogStyle);
        this.isPoints = isPoints;
        setContentView(R.layout.dialog_product_sku);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mImg = findViewById(R.id.iv_sku_img);
        mPrice = findViewById(R.id.tv_sku_price);
        mStock = findViewById(R.id.tv_sku_stock);
        mSelected = findViewById(R.id.tv_sku_selected);
        mGroup = findViewById(R.id.rg_sku);
        mQuantity = findViewById(R.id.tv_sku_quantity);
        findViewById(R.id.btn_sku_minus).setOnClickListener(v -> {
            if (mNum > 1) {
                mNum--;
                mQuantity.setText(String.valueOf(mNum));
            }
        });
        findViewById(R.id.btn_sku_plus).setOnClickListener(v -> {
            // With no SKU chosen there is no stock bound yet, so plus is unlimited; select clamps
            // it later, e.g. 5 becomes 3 for a stock of 3.
            if (mSku == null || mNum < mSku.getStock()) {
                mNum++;
                mQuantity.setText(String.valueOf(mNum));
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            dismiss();
            mCallback.onAdded(mSku, mNum);
        });
        mGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != View.NO_ID) {
                // Button ids start at 1, so id k maps back to list index k - 1.
                select(mSkus.get(checkedId - 1));
            }
        });
    }

    public void setData(List<Sku> skus, Callback callback, Sku selected) {
        mSkus = skus;
        mCallback = callback;
        mSku = null;
        mNum = 1;
        mQuantity.setText("1");
        // Old buttons go before new ones are added, so ids stay unique within the group when
        // setData runs again.
        mGroup.removeAllViews();
        for (int i = 0; i < skus.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(i + 1);
            button.setText(skus.get(i).getSpec());
            button.setTextColor(getContext().getResources().getColor(R.color.live_text));
            mGroup.addView(button);
        }
        showSku(null);
        if (selected != null) {
            for (int i = 0; i < skus.size(); i++) {
                // Matching is by sid, so each listed SKU needs a non-null sid. check fires the
                // change listener above, which calls select and so onSelect.
                if (skus.get(i).getSid().equals(selected.getSid())) {
                    mGroup.check(i + 1);
                }
            }
        }
    }

    private void select(Sku sku) {
        mSku = sku;
        if (mNum > sku.getStock()) {
            // Math.max keeps the quantity at least 1 when stock is 0; e.g. quantity 4 with stock 0
            // becomes 1.
            mNum = Math.max(1, sku.getStock());
            mQuantity.setText(String.valueOf(mNum));
        }
        showSku(sku);
        mCallback.onSelect(sku, "已选：" + sku.getSpec());
    }

    private void showSku(Sku sku) {
        // Only the texts are cleared; the image keeps whatever it showed before.
        if (sku == null) {
            mPrice.setText("");
            mStock.setText("");
            mSelected.setText("请选择规格");
            return;
        }
        ImgLoader.display(getContext(), sku.getImg(), mImg);
        String price = "¥ " + sku.getPrice();
        // A points product reads e.g. "200红包 + ¥ 59", others just "¥ 59".
        mPrice.setText(isPoints ? sku.getIntegral() + "红包 + " + price : price);
        mStock.setText("库存" + sku.getStock() + "件");
        mSelected.setText("已选：" + sku.getSpec());
    }
}
