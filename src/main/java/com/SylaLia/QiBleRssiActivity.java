/*
 * Lists the RSSI entries held in BleHelper's shared gRssiArr. onCreate builds the adapter over
 * that collection. A pull-to-refresh passes it to updateData again, and the clean-data button
 * clears the shared collection and then does the same.
 */
package com.SylaLia;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SybeLia.V2RssiAdapter;
import com.QualeRo.BleHelper;
import com.evverix.ecar.R;

public class QiBleRssiActivity extends BaseActivity {

    RecyclerView mDeviceRv;
    SwipeRefreshLayout swipeRefreshLayout;
    V2RssiAdapter mRssiAdapter;
    @Override
    protected String getActivityTitle() {
        return "RSSI列表";
    }

    @Override
    protected void onClickForRightIv() {
         
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_blerssi);
        initBaseView();

        swipeRefreshLayout     = findViewById(R.id.swipeLayout);
        mDeviceRv = findViewById(R.id.rv_rssi_list);
        findViewById(R.id.bt_rssi_cleandata).setOnClickListener(QiBleRssiActivity.this);

        mDeviceRv.setLayoutManager(new LinearLayoutManager(QiBleRssiActivity.this));
        // The adapter is built over the helper's shared collection rather than a separate list.
        mRssiAdapter =  new V2RssiAdapter(QiBleRssiActivity.this, BleHelper.getInstance().gRssiArr);
        mDeviceRv.setAdapter(mRssiAdapter);

        mRefreshListener =new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRssiAdapter.updateData(BleHelper.getInstance().gRssiArr);
                // The spinner is turned off right after the data is handed over, because the
                // refresh does no background work.
                swipeRefreshLayout.setRefreshing(false);

            }
        };
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);

    }


    SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_rssi_cleandata:
                // This clears the singleton's collection itself, so the entries are gone for every
                // user of BleHelper, not only this list.
                BleHelper.getInstance().gRssiArr.clear();
                mRssiAdapter.updateData(BleHelper.getInstance().gRssiArr);

                break;
        }
    }
}
