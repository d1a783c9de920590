/*
 * Shows the current device's alarms in a RecyclerView that pages through the server 20 at a time,
 * with pull-to-refresh and load-more. The autoRefresh call at the end of onCreate fires the
 * refresh listener, so page 1 loads as soon as the screen opens. Refresh resets mPageIndex to 1
 * and load-more moves it forward. Both handlers treat errcode State_1004 the same way: they show
 * the other-login tip, blank the stored device and login, finish all activities tracked by
 * AppManager and open LoginActivity.
 */
package com.SylaLia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Bean.AlarmBean;
import com.Bean.AlarmDataBean;
import com.SybeLia.V2AlarmAdapter;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class V2AlarmListActivity extends BaseActivity {

    RecyclerView mAlarmListRv;
    RefreshLayout mRefreshLayout;

    V2AlarmAdapter mAlarmAdapter;

    /**
     * One-based page last requested: refresh sets it to 1, and each load-more raises it before the
     * request, so two load-mores after a refresh ask for pages 2 and 3.
     */
    private int mPageIndex = 1;  // 当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_alarm_list);
        AppManager.getAppManager().addActivity(V2AlarmListActivity.this);
        initBaseView();

        mAlarmListRv = findViewById(R.id.cv_alarmlist);

        mAlarmListRv.setLayoutManager(new LinearLayoutManager(V2AlarmListActivity.this));

        // Starts empty; rows arrive only from server responses.
        ArrayList<AlarmBean> alarmList = new ArrayList<>();
        mAlarmAdapter = new V2AlarmAdapter(V2AlarmListActivity.this, alarmList);
        mAlarmListRv.setAdapter(mAlarmAdapter);


        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(V2AlarmListActivity.this));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(V2AlarmListActivity.this));

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPageIndex = 1;
                // Each request reads the device number stored at that moment, so a device chosen
                // elsewhere shows up here on the next refresh.
                MemberApiDAL.getAlarms(SharedPreferencesUtils.getDeviceNumber(),  mPageIndex, 20 ).subscribe(new Consumer<BaseResponse<AlarmDataBean>>() {
                    @Override
                    public void accept(BaseResponse<AlarmDataBean> response) throws Exception {
                        // finishRefresh runs before the errcode check, so the spinner stops on
                        // every server answer; codes other than 0 and 1004 show nothing and keep
                        // the list as it was.
                        mRefreshLayout.finishRefresh(true);
                        if (response.getErrcode() == Constant.State_0.intValue()) {
                            if (response.getData() != null) {
                                // Page 1 starts the list over; load-more appends to it.
                                alarmList.clear();
                                mAlarmAdapter.updateData(response.getData().data);
                            }
                        } else if (response.getErrcode() == Constant.State_1004.intValue()) {
                            // The stored number, name and login flag are cleared before all
                            // activities finish, so LoginActivity starts with no saved device.
                            Toast.makeText(V2AlarmListActivity.this, R.string.gps_toast_otherlogintip, Toast.LENGTH_SHORT).show();
                            //退出之后，将登陆账号清空
                            SharedPreferencesUtils.saveDeviceNumber(V2AlarmListActivity.this, "");
                            SharedPreferencesUtils.saveDeviceName(V2AlarmListActivity.this, "");
                            SharedPreferencesUtils.saveLoginSuccess(V2AlarmListActivity.this, false);
                            AppManager.getAppManager().finishAllActivity();
                            startActivity(new Intent(V2AlarmListActivity.this, LoginActivity.class));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a network failure the current rows stay in place and the refresh is
                        // only marked as failed.
                        mRefreshLayout.finishRefresh(false);
                        Toast.makeText(V2AlarmListActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                    }
                });

            }

        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Decremented again when the request fails on the network, so the next load-more
                // asks for the same page.
                mPageIndex++;
                    MemberApiDAL.getAlarms(SharedPreferencesUtils.getDeviceNumber(), mPageIndex, 20).subscribe(new Consumer<BaseResponse<AlarmDataBean>>() {
                        @Override
                        public void accept(BaseResponse<AlarmDataBean> response) throws Exception {
                            // A server answer with a nonzero code keeps the raised page index,
                            // unlike a network failure, so the next load-more asks for the page
                            // after it.
                            mRefreshLayout.finishLoadMore(true);
                            if (response.getErrcode() == Constant.State_0.intValue()) {
                                if (response.getData() != null) {
                                    mAlarmAdapter.updateData(response.getData().data);
                                }
                            } else if (response.getErrcode() == Constant.State_1004.intValue()) {
                                Toast.makeText(V2AlarmListActivity.this, R.string.gps_toast_otherlogintip, Toast.LENGTH_SHORT).show();
                                //退出之后，将登陆账号清空
                                SharedPreferencesUtils.saveDeviceNumber(V2AlarmListActivity.this, "");
                                SharedPreferencesUtils.saveDeviceName(V2AlarmListActivity.this, "");
                                SharedPreferencesUtils.saveLoginSuccess(V2AlarmListActivity.this, false);
                                AppManager.getAppManager().finishAllActivity();
                                startActivity(new Intent(V2AlarmListActivity.this, LoginActivity.class));
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            mPageIndex--;
                            mRefreshLayout.finishLoadMore(false);
                            Toast.makeText(V2AlarmListActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                        }
                    });

            }
        });
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager, matching the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(V2AlarmListActivity.this);
    }

    @Override
    protected String getActivityTitle() {
        // The stored device number also serves as the screen title.
        return SharedPreferencesUtils.getDeviceNumber();
    }

    /**
     * The right icon has no action on this screen.
     */
    @Override
    protected void onClickForRightIv() {

    }

}
