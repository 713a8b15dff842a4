/*
 * Shows the member's nickname and mobile number and opens PhoneActivity to change the bound
 * number.
 */
package com.brivevel.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.model.DataInfos;

/**
 * 个人资料：昵称和手机号，可换绑手机
 */
public class UserActivity extends BaseActivity {
    /**
     * Kept as a field because onResume refills it each time the screen returns.
     */
    private TextView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitle("个人资料");
        header = (TextView) findViewById(R.id.list_header);
        header.setVisibility(View.VISIBLE);
        Button phone = (Button) findViewById(R.id.list_button);
        phone.setVisibility(View.VISIBLE);
        phone.setText("换绑手机");
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserActivity.this, PhoneActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting in onResume rather than onCreate reloads the profile each time the screen
        // comes back, so a number changed in PhoneActivity shows when the user returns.
        request("member/info", null, new OnSuccessListener() {
            @Override
            public void onSuccess(DataInfos data) {
                header.setText("昵称：" + data.nickname + "\n手机号：" + data.mobile);
            }
        });
    }
}
