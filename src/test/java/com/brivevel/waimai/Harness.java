package com.brivevel.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;

import com.alipay.sdk.app.PayTask;
import com.brivevel.waimai.activity.LoginActivity;
import com.brivevel.waimai.model.UserInfos;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.utils.WaiMaiApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Shared set-up: a fresh API replacement server per test, the app's statics reset, and waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start(0);
        System.setProperty("waimai.api", server.url());
        // the image hosts the app names are outside this machine
        ImageLoader.getInstance().denyNetworkDownloads(true);
        Global.token = null;
        UserInfos.token = null;
        Global.ENTRY_ORDER = false;
        Global.position = 0;
        UserInfos.complain_count = 100;
        UserInfos.amount = 0;
        UserInfos.code = 0;
        WaiMaiApplication.cookieStore = null;
        PayTask.paid = false;
        IWXAPI.paid = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (Retrofit delivers there) until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** What a finished pull gesture does, where the view's mode lets a finger pull that way: the pulled end shows it is refreshing, then the view's listener hears of it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static void pull(PullToRefreshBase view, boolean up) throws Exception {
        PullToRefreshBase.Mode mode = view.getMode();
        assertTrue("the view's mode " + mode + " allows no pull " + (up ? "up" : "down"), up ? mode.showFooterLoadingLayout() : mode.showHeaderLoadingLayout());
        field("mCurrentMode").set(view, up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
        Method setState = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
        setState.setAccessible(true);
        setState.invoke(view, PullToRefreshBase.State.REFRESHING, new boolean[] {true});
        PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field("mOnRefreshListener2").get(view);
        if (listener == null) {
            ((PullToRefreshBase.OnRefreshListener) field("mOnRefreshListener").get(view)).onRefresh(view);
        } else if (up) {
            listener.onPullUpToRefresh(view);
        } else {
            listener.onPullDownToRefresh(view);
        }
    }

    private static Field field(String name) throws Exception {
        Field field = PullToRefreshBase.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Points the app at a closed loopback port, as a lost network would leave it. */
    protected static void offline() {
        System.setProperty("waimai.api", "http://127.0.0.1:1/");
    }

    /** The view of a pager's fragment page, once it exists. */
    protected static View page(FragmentActivity activity, int pagerId, int position) throws Exception {
        String tag = "android:switcher:" + pagerId + ":" + position;
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one asked for last, checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through LoginActivity, typing the code that the phone got by SMS; the field starts empty. */
    protected void login(LoginActivity login, String mobile) throws Exception {
        type(login, R.id.login_phonenumber, mobile);
        ShadowToast.reset();
        login.findViewById(R.id.code).performClick();
        waitFor(() -> server.smsCodes.containsKey(mobile) && ShadowToast.showedToast("获取验证码成功"));
        assertEquals("", text(login.getWindow().getDecorView(), R.id.login_verifynumber));
        type(login, R.id.login_verifynumber, server.smsCodes.get(mobile));
        login.findViewById(R.id.login).performClick();
        waitFor(() -> login.isFinishing());
    }

    protected void login() throws Exception {
        login(start(LoginActivity.class, null), "13800138000");
    }
}
