/*
 * Drives the home shop list and a shop screen against the test server. The tests page the home
 * list by pulling up, read the shop details and evaluations that come from the first home row, and
 * add dishes to the cart. Replies arrive on the main looper only while waitFor idles it, so every
 * check waits on an adapter count first.
 */
package com.brivevel.waimai;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivevel.waimai.activity.ShopActivity;
import com.brivevel.waimai.utils.Global;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeShopTest extends Harness {

    /** Opens shop 1 from the home tab's first row. */
    private ShopActivity openFirstShop() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.home_listview);
        // The first page holds ten shops, and row 0 has to exist before it can be clicked.
        waitFor(() -> list.getAdapter().getCount() == 10);
        list.performItemClick(null, 0, 0);
        // next checks that the click started ShopActivity and builds the shop from that intent, so
        // the shop shows what the home row put into it.
        return next(main, ShopActivity.class);
    }

    /**
     * Builds a new row view from the adapter instead of reading an on-screen child, so it works
     * even for positions the list has not laid out.
     */
    private static View row(ShopActivity shop, int id, int position) {
        ListView list = (ListView) shop.findViewById(id);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void homePagesOnPullUp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.home_listview);
        waitFor(() -> list.getAdapter().getCount() == 10);
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) main.findViewById(R.id.scrollView);
        // A pull up asks for the next page; 12 rows means the second page added two shops to the
        // first ten.
        pull(scroll, true);
        waitFor(() -> list.getAdapter().getCount() == 12);
        // the last shop has no longitude: its distance is left out
        View last = list.getAdapter().getView(11, null, list);
        assertEquals("甜品屋", text(last, R.id.home_shop_name));
        assertEquals(View.GONE, last.findViewById(R.id.home_distance).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.home_distance).getVisibility());
        pull(scroll, true);
        // The next page is empty, so the app toasts and the count stays at 12.
        waitForToast("没有更多数据了");
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void shopShowsWhatTheHomeListHandsItAndItsEvaluations() throws Exception {
        ShopActivity shop = openFirstShop();
        assertEquals("川味小馆", text(shop.getWindow().getDecorView(), R.id.shop_name));
        assertEquals("营业时间：09:00-22:00", text(shop.getWindow().getDecorView(), R.id.shop_time));
        assertEquals("正宗川菜，麻辣鲜香", text(shop.getWindow().getDecorView(), R.id.shop_info));
        ListAdapter evaluations = ((ListView) shop.findViewById(R.id.shop_evaluations)).getAdapter();
        waitFor(() -> evaluations.getCount() == 3);
        View first = row(shop, R.id.shop_evaluations, 0);
        assertEquals("13800138000", text(first, R.id.shop_evaluation_mobile));
        assertEquals(View.GONE, first.findViewById(R.id.shop_evaluation_pic_ll).getVisibility());
        View last = row(shop, R.id.shop_evaluations, 2);
        assertEquals(View.VISIBLE, last.findViewById(R.id.shop_evaluation_pic_ll).getVisibility());
        assertEquals("13900001111", text(last, R.id.shop_evaluation_mobile));
        assertEquals("感谢支持，欢迎再来！", text(last, R.id.eva_reply));
    }

    @Test
    public void dishesCountAndTotalStayBetweenZeroAndNinetyNine() throws Exception {
        ShopActivity shop = openFirstShop();
        ListAdapter dishes = ((ListView) shop.findViewById(R.id.shop_dishes)).getAdapter();
        waitFor(() -> dishes.getCount() == 5);
        View first = row(shop, R.id.shop_dishes, 0);
        View second = row(shop, R.id.shop_dishes, 1);
        // The first two cart entries are taken as the first two dish rows, and each unit price
        // includes its packaging.
        float unit = Global.mShopCarList.get(0).price + Global.mShopCarList.get(0).package_price;
        float unit2 = Global.mShopCarList.get(1).price + Global.mShopCarList.get(1).package_price;

        first.findViewById(R.id.shop_dishes_add).performClick();
        first.findViewById(R.id.shop_dishes_add).performClick();
        second.findViewById(R.id.shop_dishes_add).performClick();
        assertEquals("已选3份", text(shop.getWindow().getDecorView(), R.id.shop_count));
        // The total is rounded to cents as Math.round(x * 100) / 100f; with units 10.5 and 8 it
        // expects "¥29.0".
        assertEquals("¥" + (Math.round((2 * unit + unit2) * 100) / 100f), text(shop.getWindow().getDecorView(), R.id.shop_total));
        assertEquals("2", text(first, R.id.shop_dishes_number));

        // The first subtraction takes the second dish from 1 to 0; the second is refused with a
        // toast and leaves two portions in all.
        second.findViewById(R.id.shop_dishes_sub).performClick();
        second.findViewById(R.id.shop_dishes_sub).performClick();
        assertEquals("不能再减啦", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(second, R.id.shop_dishes_number));
        assertEquals("已选2份", text(shop.getWindow().getDecorView(), R.id.shop_count));

        // From 2, 98 more clicks would reach 100, so the 98th is refused at the cap of 99 and the
        // last toast is that refusal.
        for (int i = 0; i < 98; i++) {
            first.findViewById(R.id.shop_dishes_add).performClick();
        }
        assertEquals("99", text(first, R.id.shop_dishes_number));
        assertEquals("不能再加啦", ShadowToast.getTextOfLatestToast());
        // Global.number holds the total portion count, here 99 from the first dish alone because
        // the second is back at 0.
        assertEquals(99, Global.number);
    }
}
