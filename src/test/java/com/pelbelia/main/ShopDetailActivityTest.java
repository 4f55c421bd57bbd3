/*
 * Opens the shop detail screen for user 10001 with a set Shop.getShopDetail reply, waits for the
 * shop name to render, then checks the description and goods-count texts and that the request
 * carried touid=10001.
 */
package com.pelbelia.main;

import android.content.Intent;

import com.pelbelia.main.activity.ShopDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityTest {

    @Test
    public void showsTheShopOfTheUser() {
        // The reply is a one-element array, and its goods_num "5" is the number the count label
        // "在售5件商品" is expected to show.
        Backend.reply("Shop.getShopDetail", 0, "", "[{\"shop_name\":\"小贝的店\",\"thumb\":\"\",\"des\":\"家居好物\",\"goods_num\":\"5\"}]");
        // As "me" opens it: ShopDetailActivity.forward(context, toUid).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("toUid", "10001");
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        // Loading is asynchronous, so the test polls until the name appears and only then reads
        // all texts once.
        MainPages.until(() -> MainPages.texts(shop.getWindow().getDecorView()).contains("小贝的店"));
        List<String> texts = MainPages.texts(shop.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("家居好物", "在售5件商品")));
        assertTrue(MainPages.last("Shop.getShopDetail").contains("touid=10001"));
    }
}
