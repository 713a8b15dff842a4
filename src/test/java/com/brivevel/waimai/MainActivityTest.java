/*
 * Checks the bottom tabs of MainActivity: a tab click moves the pager and gives its label the
 * theme colour, the order tab asks for login first, and back has to be pressed twice to leave.
 */
package com.brivevel.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brivevel.waimai.activity.LoginActivity;
import com.brivevel.waimai.utils.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends Harness {

    private int color(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsSwitchAndOrdersNeedLoginThenShow() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        int theme = main.getResources().getColor(R.color.theme_color);
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(theme, color(main, R.id.txt_home));

        main.findViewById(R.id.found_page).performClick();
        // The found tab is pager page 2, and its label takes the theme colour from the home label.
        waitFor(() -> main.viewPager.getCurrentItem() == 2);
        assertEquals(theme, color(main, R.id.txt_found));
        assertTrue(theme != color(main, R.id.txt_home));

        // While logged out, the order tab leaves the pager where it is, sets Global.ENTRY_ORDER
        // and opens LoginActivity.
        main.findViewById(R.id.order_page).performClick();
        assertEquals(2, main.viewPager.getCurrentItem());
        assertTrue(Global.ENTRY_ORDER);
        LoginActivity login = next(main, LoginActivity.class);
        login(login, "13800138000");
        // On resume after login, the set flag moves the pager to the order page 1 and is cleared.
        controller.pause().resume();
        waitFor(() -> main.viewPager.getCurrentItem() == 1);
        assertEquals(theme, color(main, R.id.txt_order));
        assertFalse(Global.ENTRY_ORDER);
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only toasts; the second one, straight after, finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出江湖外卖", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
