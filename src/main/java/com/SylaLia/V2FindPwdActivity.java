/*
 * Resets an account password using a verification code sent to the entered account. Tapping the
 * code label sends a request and starts a 60-second countdown, driven by a Handler and a Runnable
 * that share smsCount; onPause stops it. The confirm button checks the account, password and code
 * fields in that order, then sends all three to the server and closes the screen on success. The
 * activity registers with AppManager in onCreate and is removed in onDestroy.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

public class V2FindPwdActivity extends BaseActivity {

    private Context context;

    private EditText register_EMailEt;

    private EditText register_PasswordEt;

    private EditText register_codeEt;

    private TextView register_getcodeTv;

    /**
     * Seconds left before another code can be requested; 0 means the label is idle and a tap sends
     * a new request.
     */
    private int smsCount = 0;
    private Handler mHandler = new Handler();
    /**
     * Each run lowers the count by one and reschedules itself a second later while the count stays
     * positive. Starting from 60, the label reads 59s down to 1s, and on the sixtieth run it
     * returns to the request prompt.
     */
    private Runnable mSmsRunnable = new Runnable() {
        public void run() {
            smsCount--;
            if (smsCount > 0) {
                register_getcodeTv.setText(smsCount + "s");
                mHandler.postDelayed(mSmsRunnable, 1000);
            } else {
                register_getcodeTv.setText("获取验证码");
            }
        }
    };

    private Dialog progressDialog;//登录中...

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_find_pwd);
        initBaseView();
        AppManager.getAppManager().addActivity(this);
        context = this;

        initBaseView();

        register_EMailEt = findViewById(R.id.register_EMail);

        register_PasswordEt = findViewById(R.id.register_Password);

        register_codeEt = findViewById(R.id.register_code);

        register_getcodeTv = findViewById(R.id.tv_register_getcode);

        //确定修改密码
        findViewById(R.id.register_sureBtn).setOnClickListener(this);

        register_getcodeTv.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zeroing the count and removing the pending Runnable stops the countdown, so after
        // returning to the screen a tap on the label sends a new request right away.
        smsCount = 0;
        mHandler.removeCallbacks(mSmsRunnable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_register_getcode:
                // The zero check ignores taps during the countdown, which prevents repeated code
                // requests.
                if (smsCount == 0) {
                    if ("".equals(register_EMailEt.getText().toString().trim())) {
                        Toast.makeText(this, R.string.Login_Account_Empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MemberApiDAL.sendVerifyCode(register_EMailEt.getText().toString().trim())
                            .subscribe(new Consumer<BaseResponse>() {
                                @Override
                                public void accept(BaseResponse tBaseResponse) throws Exception {
                                    if (tBaseResponse.getErrcode() == Constant.State_0) {
                                        Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, tBaseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                                }
                            });
                    // The countdown starts right after the request is subscribed, whether or not
                    // the send later succeeds.
                    smsCount = 60;
                    register_getcodeTv.setText(smsCount + "s");
                    mHandler.postDelayed(mSmsRunnable, 1000);
                }
                break;
            case R.id.register_sureBtn:
                // Only the first empty field is reported, checked as account, then password, then
                // code.
                if ("".equals(register_EMailEt.getText().toString().trim())) {
                    Toast.makeText(this, R.string.Login_Account_Empty, Toast.LENGTH_SHORT).show();
                } else if ("".equals(register_PasswordEt.getText().toString().trim())) {
                    Toast.makeText(this, R.string.Login_Password_Empty, Toast.LENGTH_SHORT).show();
                }  else if ("".equals(register_codeEt.getText().toString().trim())) {
                    Toast.makeText(this, "验证码为空", Toast.LENGTH_SHORT).show();
                }else {
                    String number = register_EMailEt.getText().toString().trim();
                    String pwd = register_PasswordEt.getText().toString().trim();
                    String code = register_codeEt.getText().toString().trim();
                    // A new loading dialog is created for each submission; both callbacks hide and
                    // cancel it before reporting the result.
                    progressDialog = new ToolsClass().createLoadingDialog(this, getResources().getString(
                            R.string.Login_Loding));
                    progressDialog.show();
                    MemberApiDAL.memberSetNewPassword(number,pwd,code).subscribe(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse baseResponse) throws Exception {
                            progressDialog.hide();
                            progressDialog.cancel();
                            if (baseResponse.getErrcode() == Constant.State_0) {

                                Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();

                                finish();

                            } else {
                                // Server errors show the server's own errmsg and leave the form
                                // open for correction.
                                Toast.makeText(context, baseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            progressDialog.hide();
                            progressDialog.cancel();
                            Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the AppManager stack it joined in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected String getActivityTitle() {
        return "找回密码";
    }

    @Override
    protected void onClickForRightIv() {

    }
}
