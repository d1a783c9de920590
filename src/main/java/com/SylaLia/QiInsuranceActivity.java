/*
 * Lists insurance records in a RecyclerView under a swipe-to-refresh layout. One refresh listener
 * does the fetch and is fired both by the user's swipe and from onResume, so the list reloads each
 * time the screen comes to the front. On State_0 the shared list is refilled and handed to the
 * adapter; on State_1004 the stored login data is reset, every activity is finished and the login
 * screen opens; other codes show the server's message. Tapping the service text opens
 * QiInsurancePayActivity.
 */
package com.SylaLia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Bean.InsuranceInfoBean;
import com.SybeLia.V2InsuranceAdapter;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class QiInsuranceActivity extends BaseActivity {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView mInsuranceRv;

    /**
     * Built over the same list instance that the refresh callback clears and refills.
     */
    V2InsuranceAdapter mInsuranceAdapter;
    List<InsuranceInfoBean> mInsuranceList;

    /**
     * Kept as a field so onResume can run the same fetch without a swipe.
     */
    SwipeRefreshLayout.OnRefreshListener mRefreshListener;

    @Override
    protected String getActivityTitle() {
        return "车辆服务";
    }

    @Override
    protected void onClickForRightIv() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_insurance);
        initBaseView();

        swipeRefreshLayout = findViewById(R.id.swipeLayout);

        mInsuranceRv = findViewById(R.id.rv_insurance_list);

        findViewById(R.id.tv_insurance_service).setOnClickListener(this);

        mInsuranceRv.setLayoutManager(new LinearLayoutManager(this));

        mInsuranceList = new ArrayList<>();
        mInsuranceAdapter = new V2InsuranceAdapter(this, mInsuranceList);
        mInsuranceRv.setAdapter(mInsuranceAdapter);


        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // The spinner scales as it appears and stops 100 pixels from the top.
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);
        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When called from onResume this does not start the spinner; setRefreshing(false)
                // in both callbacks ends the spinner that a swipe started.
                MemberApiDAL.getInsuranceInfo()
                        .subscribe(new Consumer<BaseResponse<List<InsuranceInfoBean>>>() {
                            @Override
                            public void accept(BaseResponse<List<InsuranceInfoBean>> baseResponse) throws Exception {

                                Log.e("qob", "getInsuranceInfo " + baseResponse.getData());
                                // Placed before the errcode branches so every response, success or
                                // not, ends the refresh.
                                swipeRefreshLayout.setRefreshing(false);
                                if (baseResponse.getErrcode() == Constant.State_0) {
                                    // Clearing first means null or empty data leaves an empty list
                                    // rather than the previous rows.
                                    mInsuranceList.clear();
                                    if (baseResponse.getData() != null && baseResponse.getData().size() > 0){
                                        mInsuranceList.addAll(baseResponse.getData());

                                    }
                                    mInsuranceAdapter.updateData(mInsuranceList);


                                } else if (baseResponse.getErrcode() == Constant.State_1004) {// 其他地方登录
                                    Toast.makeText(QiInsuranceActivity.this, R.string.gps_toast_otherlogintip, Toast.LENGTH_SHORT).show();
                                    // The device number, device name and login flag are reset so
                                    // the next start does not treat the user as logged in.
                                    SharedPreferencesUtils.saveDeviceNumber(QiInsuranceActivity.this, "");
                                    SharedPreferencesUtils.saveDeviceName(QiInsuranceActivity.this, "");
                                    SharedPreferencesUtils.saveLoginSuccess(QiInsuranceActivity.this, false);

                                    // Login is started after the activity stack is finished, so it
                                    // is left as the only screen.
                                    AppManager.getAppManager().finishAllActivity();
                                    startActivity(new Intent(QiInsuranceActivity.this,LoginActivity.class));
                                }else {
                                    Toast.makeText(QiInsuranceActivity.this, baseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                swipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(QiInsuranceActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        };
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load as well as each later
        // reload.
        mRefreshListener.onRefresh();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_insurance_service:
                startActivity(new Intent(QiInsuranceActivity.this,QiInsurancePayActivity.class));
                // Other ids pass through the switch unhandled after the base class has seen the
                // click.
                break;
        }
    }
}
