/*
 * Shows the member's current points total in the header and the first page of point changes as
 * two-line rows: the reason with the points amount, then the time.
 */
package com.brivevel.waimai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.model.DataInfos;
import com.brivevel.waimai.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的积分：当前积分和积分明细
 */
public class IntegralActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitle("我的积分");
        final TextView header = (TextView) findViewById(R.id.list_header);
        final ListView listView = (ListView) findViewById(R.id.listview);
        request("member/log/jifen", "{\"page\":1}", new OnSuccessListener() {
            @Override
            public void onSuccess(DataInfos data) {
                // The header is made visible only once the reply arrives, so a failed request
                // leaves it as laid out.
                header.setVisibility(View.VISIBLE);
                header.setText("我的积分：" + data.jifen);
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Data item : data.items) {
                    // The points change follows the intro after two spaces, and dateline is
                    // formatted with the pattern yyyy-MM-dd HH:mm, which uses a four-digit year
                    // and 24-hour time.
                    rows.add(row(item.intro + "  " + item.jifen, Utils.convertDate(item.dateline, "yyyy-MM-dd HH:mm")));
                }
                showRows(listView, rows);
            }
        });
    }
}
