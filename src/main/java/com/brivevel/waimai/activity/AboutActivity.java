/*
 * Shows the app name, followed by the installed version name, in the header of the shared list
 * layout.
 */
package com.brivevel.waimai.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitle("关于");
        TextView header = (TextView) findViewById(R.id.list_header);
        header.setVisibility(View.VISIBLE);
        try {
            header.setText(getString(R.string.app_name) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If looking up this app's own package info fails, the header falls back to the name
            // alone.
            header.setText(R.string.app_name);
        }
    }
}
