package com.brivevel.waimai;

import android.support.v4.app.FragmentActivity;

/**
 * 带Fragment界面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {
}
