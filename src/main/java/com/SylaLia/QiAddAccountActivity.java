/*
 * Binds a sub-account, given as a phone number, to the current device. On confirm it rejects an
 * empty field and shows a loading dialog. It then sends the stored device number and the phone
 * text to MemberApiDAL.vest. An errcode of 0 shows a success toast and closes the screen. Any
 * other code shows the server's message, and a request error shows the network error toast.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.ToolsClass;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

public class QiAddAccountActivity extends BaseActivity {
    private EditText mSubPhoneEt;
    private Dialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        initBaseView();
        mSubPhoneEt = findViewById(R.id.et_add_sub);
        findViewById(R.id.bt_sub_sure).setOnClickListener(this);
        // Built once in onCreate and reused for every confirm click; it can be cancelled with the
        // back key.
        progressDialog= new ToolsClass().createLoadingDialog(this, "加载中");
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The base handler receives the click first, and then this screen checks for its own
        // button.
        super.onClick(v);
        if(v.getId() == R.id.bt_sub_sure){
            // A field holding only spaces is rejected, but the request below sends the untrimmed
            // text.
            if("".equals(mSubPhoneEt.getText().toString().trim())){
                Toast.makeText(this,"手机不能为空",Toast.LENGTH_SHORT).show();
            }else{
                progressDialog.show();
                // The device number is read from preferences; the login screen saves it from the
                // first bound device.
                MemberApiDAL.vest(SharedPreferencesUtils.getDeviceNumber(this),mSubPhoneEt.getText().toString()).subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {

                        progressDialog.dismiss();
                        // Success is checked against the literal 0 rather than a named constant.
                        if(baseResponse.getErrcode() == 0){
                            Toast.makeText(QiAddAccountActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                            QiAddAccountActivity.this.finish();
                        }else{
                            Toast.makeText(QiAddAccountActivity.this,baseResponse.getErrmsg(),Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Dismisses the dialog on a request error too, so the screen does not stay
                        // blocked by the loading dialog.
                        progressDialog.dismiss();
                        Toast.makeText(QiAddAccountActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    protected String getActivityTitle() {
        return "绑定子账号";
    }

    @Override
    protected void onClickForRightIv() {

    }
}
