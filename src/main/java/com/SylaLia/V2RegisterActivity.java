/*
 * Registers an account from an email, a password and a verification code. The code button calls
 * sendVerifyCode and starts a 60-second cooldown that mSmsRunnable counts down on mHandler.
 * smsCount is the shared state that blocks new code requests while it is non-zero. The submit
 * button checks that all three fields are non-empty after trimming, then calls memberRegister
 * behind a loading dialog and closes the screen on success. onPause stops the countdown and clears
 * smsCount.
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

public class V2RegisterActivity extends BaseActivity {

    private EditText register_EMailEt;
    private EditText register_PasswordEt;
    private EditText register_codeEt;
    private TextView register_getcodeTv;


    private Dialog progressDialog;
    /**
     * Holds this activity for the toasts shown from the anonymous response callbacks.
     */
    private Context context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_register);
        AppManager.getAppManager().addActivity(this);
        context = this;
        initBaseView();
        register_EMailEt = findViewById(R.id.register_EMail);
        register_PasswordEt = findViewById(R.id.register_Password);
        register_codeEt = findViewById(R.id.register_code);
        register_getcodeTv = findViewById(R.id.tv_register_getcode);
        findViewById(R.id.register_sureBtn).setOnClickListener(this);
        register_getcodeTv.setOnClickListener(this);

    }

    /**
     * Seconds left in the resend cooldown; 0 means a new code may be requested.
     */
    private int smsCount = 0;

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the count and removing the pending tick stops the countdown while the screen is
        // hidden. It also lets a new code be requested on return.
        smsCount = 0;
        mHandler.removeCallbacks(mSmsRunnable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_sureBtn:

            // Fields are checked in the order email, password, code, and only the first empty one
            // is reported.
            if ("".equals(register_EMailEt.getText().toString().trim())) {
                Toast.makeText(V2RegisterActivity.this, R.string.Login_Account_Empty, Toast.LENGTH_SHORT).show();
                // 验证密码是否为空
            } else if ("".equals(register_PasswordEt.getText().toString().trim())) {
                Toast.makeText(V2RegisterActivity.this, R.string.Login_Password_Empty, Toast.LENGTH_SHORT).show();
            } else if ("".equals(register_codeEt.getText().toString().trim())) {
                Toast.makeText(V2RegisterActivity.this, "验证码为空", Toast.LENGTH_SHORT).show();
            } else {
                String mail = register_EMailEt.getText().toString().trim();
                String psw = register_PasswordEt.getText().toString().trim();
                String code = register_codeEt.getText().toString().trim();

                // loadding 框
                progressDialog = new ToolsClass().createLoadingDialog(V2RegisterActivity.this,getResources().getString(R.string.Login_Loding));
                progressDialog.show();

                MemberApiDAL.memberRegister(mail,  psw, code).subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        progressDialog.hide();
                        progressDialog.cancel();
                        // Constant.State_0 marks success and finishes this activity. Any other
                        // code shows the server's errmsg and keeps the entered fields for another
                        // try.
                        if (baseResponse.getErrcode() == Constant.State_0) {
                            Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }  else{
                            Toast.makeText(context, baseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    };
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
            case R.id.tv_register_getcode:
                // A tap during a running cooldown is ignored without any message.
                if (smsCount != 0) {
                    return;
                }
                if ("".equals(register_EMailEt.getText().toString().trim())) {
                    Toast.makeText(V2RegisterActivity.this, R.string.Login_Account_Empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The cooldown below starts as soon as this request is made, whatever its outcome,
                // so a failed send still locks the button for the full period.
                MemberApiDAL.sendVerifyCode(register_EMailEt.getText().toString().trim()).subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.getErrcode() == Constant.State_0) {
                            Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        }  else{
                            Toast.makeText(context, baseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    };
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                    }
                });

                // Example: the label first shows 60s, the tick one second later shows 59s, and the
                // tick that brings the count to 0 restores the button text, about 60 seconds in
                // all.
                smsCount = 60;
                register_getcodeTv.setText(smsCount + "s");
                mHandler.postDelayed(mSmsRunnable, 1000);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Created with the activity, so the countdown ticks run on that thread and may update the
     * label directly.
     */
    private Handler mHandler = new Handler();
    // Counts the resend cooldown down once per second
    private Runnable mSmsRunnable = new Runnable() {
        public void run() {
            // The count is decremented before the test, so reaching 0 ends the chain by not
            // posting another tick.
            --smsCount;
            if (smsCount > 0) {
                register_getcodeTv.setText(smsCount + "s");
                mHandler.postDelayed(mSmsRunnable, 1000);
            } else {
                register_getcodeTv.setText("获取验证码");
            }
        }
    };

    @Override
    protected String getActivityTitle() {
        return "注册";
    }
}
