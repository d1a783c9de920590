/*
 * Lists the current device's geofences in a pull-to-refresh RecyclerView and lets the user delete
 * one or open the editor to add another. Each onResume hides the empty-state view and starts a
 * refresh, whose handler fetches the device's fence and rebuilds the shared geoFenceModelList that
 * the adapter displays. A delete tap from the adapter records the fence id and shows a
 * confirmation dialog; confirming removes that id on the server and refreshes again. getView must
 * run before any refresh because it creates the loading dialog, the confirm dialog and the empty
 * view that the callbacks use.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Bean.FenceBean;
import com.SybeLia.GeoFenceListAdapter;
import com.CalriNex.ConfirmDialog;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.ToolsClass;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class GeoFenceListActivity extends BaseActivity implements ConfirmDialog.ConfirmDialogOnClick, GeoFenceListAdapter.IFenceItemClick {

    private Context context;

    private Dialog progressDialog;

    private GeoFenceListAdapter geoFenceSwipeListAdapter;
    /**
     * This is the same list instance handed to the adapter in onCreate; the refresh handler clears
     * and refills it in place.
     */
    private ArrayList<FenceBean> geoFenceModelList;

    private ConfirmDialog mConfirmDialog;


    RecyclerView mFenceRv;
    RefreshLayout mRefreshLayout;

    private LinearLayout contentEmptyLlyt;
    /**
     * Set only by fenceItemDeleteOnClick, which is the only shown code that opens the confirm
     * dialog, so onConfirmClick deletes the most recently tapped item.
     */
    private int curDeleteFenceId;//当前删除围栏ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geofencelist_view);
        AppManager.getAppManager().addActivity(this);
        context = this;
        initBaseView();
        setIcon(R.mipmap.qi_ico_add);
        geoFenceModelList = new ArrayList<>();
        geoFenceSwipeListAdapter = new GeoFenceListAdapter(GeoFenceListActivity.this, geoFenceModelList, this);
        getView();
        mFenceRv = findViewById(R.id.cv_fencelist);

        mFenceRv.setLayoutManager(new LinearLayoutManager(this));
        mFenceRv.setAdapter(geoFenceSwipeListAdapter);
        mRefreshLayout=findViewById(R.id.refreshLayout);
        // Load-more is turned off because the whole list comes from one request.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The response carries a single FenceBean, so the list ends up with at most one
                // entry.
                MemberApiDAL.getFence(SharedPreferencesUtils.getDeviceNumber())
                        .subscribe(new Consumer<BaseResponse<FenceBean>>() {

                            @Override
                            public void accept(BaseResponse<FenceBean> response) throws Exception {
                                // The refresh indicator ends as a success whenever a response
                                // arrives; with a non-zero errcode the list is left unchanged and
                                // no message is shown.
                                mRefreshLayout.finishRefresh(true);
                                if (response.getErrcode() == Constant.State_0.intValue()) {
                                    geoFenceModelList.clear();
                                    if(response.getData()!=null){
                                        geoFenceModelList.add(response.getData());
                                        geoFenceSwipeListAdapter.updateListView(geoFenceModelList);
                                    }else {
                                        geoFenceSwipeListAdapter.updateListView(geoFenceModelList);
                                        contentEmptyLlyt.setVisibility(View.VISIBLE);
                                    }

                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mRefreshLayout.finishRefresh(false);
                                Toast.makeText(GeoFenceListActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

    }

    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onConfirmClick( ConfirmDialog confirmDialog) {
        progressDialog.show();
        MemberApiDAL.removeFence(curDeleteFenceId)
            .subscribe(new Consumer<BaseResponse>() {

                @Override
                public void accept(BaseResponse response) throws Exception {
                    progressDialog.hide();
                    progressDialog.cancel();
                    if (response.getErrcode() == Constant.State_0.intValue()) {
                        Toast.makeText(GeoFenceListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        mRefreshLayout.autoRefresh();
                    } else
                        Toast.makeText(GeoFenceListActivity.this, response.getErrmsg(), Toast.LENGTH_SHORT).show();

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    progressDialog.hide();
                    progressDialog.cancel();
                    Toast.makeText(GeoFenceListActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                }
            });
    }

    public void getView() {
        progressDialog = new ToolsClass().createLoadingDialog(this, (this).getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {

                    }
                });
        // Built once and reused for every delete.
        mConfirmDialog = new ConfirmDialog(GeoFenceListActivity.this, "提示", "确定删除围栏?", "确定", "");
        mConfirmDialog.setOnClick(this);

        contentEmptyLlyt = findViewById(R.id.content_empty_llyt);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected String getActivityTitle() {
        return getResources().getString(R.string.Geofence_Title);
    }

    @Override
    protected void onClickForRightIv() {
        // Opens the fence editor; when the editor finishes, onResume here reloads the list so a
        // newly saved fence appears.
        Intent editIntent = new Intent(context, GeoFenceEditGaoDeActivity.class);
        ToolsClass.startNewAcyivity(context, editIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the empty view first so a stale empty state does not cover freshly loaded items;
        // autoRefresh then runs the onRefresh handler set in onCreate.
        contentEmptyLlyt.setVisibility(View.GONE);
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // Dismisses the loading dialog in case a request was still pending when the activity was
        // destroyed.
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.cancel();
        }
    }


    @Override
    public void fenceItemDeleteOnClick(int position, int id) {
        this.curDeleteFenceId=id;
        if(!mConfirmDialog.isShowing())
            mConfirmDialog.show();
    }
}
