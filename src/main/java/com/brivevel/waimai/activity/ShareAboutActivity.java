/*
 * Shows how many people the member has invited and the reward earned, then offers a share button
 * that sends the server's share title and link through the system chooser.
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
 * 分享有奖：邀请人数和奖励，分享邀请链接
 */
public class ShareAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitle("分享有奖");
        final TextView header = (TextView) findViewById(R.id.list_header);
        final Button share = (Button) findViewById(R.id.list_button);
        // The button's text, visibility and click listener are all set inside onSuccess, so it
        // does nothing until a successful reply arrives.
        request("member/invite", null, new OnSuccessListener() {
            @Override
            public void onSuccess(final DataInfos data) {
                header.setVisibility(View.VISIBLE);
                header.setText("已邀请" + data.invite_count + "人，获得奖励¥" + data.invite_money);
                share.setVisibility(View.VISIBLE);
                share.setText("分享");
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_SEND with text/plain offers every app that accepts plain text.
                        // The title goes as the subject and, joined to the link by a space, as the
                        // body.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, data.share_title);
                        intent.putExtra(Intent.EXTRA_TEXT, data.share_title + " " + data.share_url);
                        startActivity(Intent.createChooser(intent, "分享到"));
                    }
                });
            }
        });
    }
}
