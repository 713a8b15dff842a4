/*
 * Lists the member's red packets, fetched with no body: title and amount on top, with the minimum
 * spend and expiry date below.
 */
package com.brivevel.waimai.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.model.DataInfos;
import com.brivevel.waimai.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的红包
 */
public class RedpaperActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitle("我的红包");
        final ListView listView = (ListView) findViewById(R.id.listview);
        request("member/hongbao", null, new OnSuccessListener() {
            @Override
            public void onSuccess(DataInfos data) {
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Data item : data.items) {
                    // ltime is formatted as a date only (yyyy-MM-dd). For example, title X, amount
                    // 5 and min_amount 30 give "X  ¥5" over "满30元可用  有效期至" followed by the date.
                    rows.add(row(item.title + "  ¥" + item.amount, "满" + item.min_amount + "元可用  有效期至" + Utils.convertDate(item.ltime, "yyyy-MM-dd")));
                }
                showRows(listView, rows);
            }
        });
    }
}
