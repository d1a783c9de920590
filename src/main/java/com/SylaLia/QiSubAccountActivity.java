/*
 * Manages the sub-accounts bound to the device number stored in preferences. Each resume reloads
 * the list from the server into V2VestAdapter. A row's delete click stores the phone and shows a
 * confirmation, whose confirm callback unbinds that phone and then reloads. Server errors toast
 * the server's message; failed requests toast the network-error string.
 */
package com.SylaLia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Bean.VestBean;
import com.CalriNex.ConfirmDialog;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.SharedPreferencesUtils;
import com.SybeLia.V2VestAdapter;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-accounts of the stored current device: lists them, unbinds one after a confirmation, and
 * opens QiAddAccountActivity (right icon) to add one. The list reloads whenever the screen shows.
 */
public class QiSubAccountActivity extends BaseActivity implements V2VestAdapter.IVestItemClick, ConfirmDialog.ConfirmDialogOnClick {

    private V2VestAdapter mVestAdapter;
    /**
     * Phone picked in vestItemDeleteOnClick and read later by onConfirmClick; it carries the
     * choice across the dialog.
     */
    private String mUnbindPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_sub_account);
        initBaseView();
        setIcon(R.mipmap.qi_ico_add);
        RecyclerView vestRv = findViewById(R.id.rv_sub_account);
        vestRv.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list; rows arrive only through loadVestMember.
        mVestAdapter = new V2VestAdapter(this, new ArrayList<VestBean>());
        mVestAdapter.setItemClickCallBack(this);
        vestRv.setAdapter(mVestAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also brings in an account just added in QiAddAccountActivity once this
        // screen shows again.
        loadVestMember();
    }

    private void loadVestMember() {
        // The device number is read from preferences on every call, so a device changed in between
        // is picked up.
        MemberApiDAL.getVestMember(SharedPreferencesUtils.getDeviceNumber(this)).subscribe(new Consumer<BaseResponse<List<VestBean>>>() {
            @Override
            public void accept(BaseResponse<List<VestBean>> response) throws Exception {
                // An errcode of 0 with data goes to the adapter; any other answer shows errmsg.
                if (response.getErrcode() == 0 && response.getData() != null) {
                    mVestAdapter.updateData(response.getData());
                } else {
                    Toast.makeText(QiSubAccountActivity.this, response.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast.makeText(QiSubAccountActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void vestItemDeleteOnClick(int position, String phone) {
        mUnbindPhone = phone;
        // Asks to confirm unbinding this phone; the dialog reports back through onConfirmClick on
        // this screen.
        ConfirmDialog dialog = new ConfirmDialog(this, "提示", "确定解绑子账号 " + phone + " ?", "确定", "");
        dialog.setOnClick(this);
        dialog.show();
    }

    @Override
    public void onConfirmClick(ConfirmDialog confirmDialog) {
        // Unbinds mUnbindPhone from the stored device; a zero errcode shows a success toast and
        // reloads the list so the row disappears.
        MemberApiDAL.cancelVest(SharedPreferencesUtils.getDeviceNumber(this), mUnbindPhone).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse response) throws Exception {
                if (response.getErrcode() == 0) {
                    Toast.makeText(QiSubAccountActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                    loadVestMember();
                } else {
                    Toast.makeText(QiSubAccountActivity.this, response.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast.makeText(QiSubAccountActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected String getActivityTitle() {
        return "子账号管理";
    }

    @Override
    protected void onClickForRightIv() {
        // The add icon set in onCreate opens the add-account screen; the list refreshes in
        // onResume on return.
        startActivity(new Intent(this, QiAddAccountActivity.class));
    }
}
