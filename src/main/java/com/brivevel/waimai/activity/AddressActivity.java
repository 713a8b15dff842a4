/*
 * Loads the member's saved delivery addresses and lists each one as contact and mobile on the
 * first line and address plus house detail on the second.
 */
package com.brivevel.waimai.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.model.DataInfos;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收货地址
 */
public class AddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitle("收货地址");
        final ListView listView = (ListView) findViewById(R.id.listview);
        // No JSON body is sent. The rows are built only after a successful reply, which
        // BaseActivity.request delivers.
        request("member/addr", null, new OnSuccessListener() {
            @Override
            public void onSuccess(DataInfos data) {
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Data item : data.items) {
                    rows.add(row(item.contact + "  " + item.mobile, item.addr + " " + item.house));
                }
                showRows(listView, rows);
            }
        });
    }
}
