/*
 * Lists the first page of the member's collected shops through ShopsAdapter.
 */
package com.brivevel.waimai.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.adapter.ShopsAdapter;
import com.brivevel.waimai.model.DataInfos;

/**
 * 我的收藏：收藏的商家
 */
public class CollectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitle("我的收藏");
        // The adapter is attached empty and is filled once the reply arrives; setDatas also
        // refreshes the list, and a null item list shows as empty.
        final ShopsAdapter adapter = new ShopsAdapter(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        request("member/collect", "{\"page\":1}", new OnSuccessListener() {
            @Override
            public void onSuccess(DataInfos data) {
                adapter.setDatas(data.items);
            }
        });
    }
}
