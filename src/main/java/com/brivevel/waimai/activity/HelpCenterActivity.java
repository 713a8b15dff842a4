/*
 * Shows the fixed help text from resources in the header of the shared list layout, without any
 * request.
 */
package com.brivevel.waimai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;

/**
 * 服务中心：帮助说明
 */
public class HelpCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitle("服务中心");
        TextView header = (TextView) findViewById(R.id.list_header);
        header.setVisibility(View.VISIBLE);
        header.setText(R.string.help_text);
    }
}
