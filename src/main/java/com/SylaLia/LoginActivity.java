/*
 * Shows a login screen that is pre-filled from stored preferences. The login button checks the
 * privacy box and both fields, then calls the member login API. On success it stores the member
 * id, token and success flag, sets a push alias, and requests the bound devices. With at least one
 * device it stores the first device's details and opens the main screen; otherwise it opens the
 * device-add type screen. The privacy dialog, shown when the stored first id is -1, starts SDK
 * initialization when the user confirms it.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.Bean.DeviceBean;
import com.Bean.LoginBean;
import com.CalriNex.UserPrivacyDialog;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.SysApplication;
import com.RalveTra.ToolsClass;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

import java.util.List;

public class LoginActivity extends BaseActivity implements UserPrivacyDialog.IPrivacyDialogClick{


	private final static int RC_LOCATION_CONTACTS_PERM = 124;

	private ImageView qrIv;
	private TextView registerBt,forgetPwdTv;
	/**
	 * Starts true and is never reassigned here, so debug() always writes to the info log.
	 */
	private boolean isDebug=true;
	private Dialog progressDialog;
	
	private EditText Login_EMail,Login_Password;
	private Button Login_LoginBtn;
	private String TAG="LoginActivity";
	private Context context;
	private int UserType=0;
	private CheckBox mLoginPrivacyCb;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_view);
		// Registers this screen with AppManager; onDestroy unregisters it through finishActivity.
		AppManager.getAppManager().addActivity(this);
		context=this;
		// Must run before LoadLoginInformation, which writes into the account and password fields
		// that stay null until getView finds them.
		getView();
		LoadLoginInformation();
		UserType=SharedPreferencesUtils.getLoginType(context);

	}
	


	/**
	 * 获取View
	 */
	private void getView()
	{
		qrIv = findViewById(R.id.sq_iv);
		qrIv.setOnClickListener(this);
		registerBt = findViewById(R.id.register_Bt);
		registerBt.setOnClickListener(this);
		forgetPwdTv = findViewById(R.id.tv_login_forgetpwd);
		forgetPwdTv.setOnClickListener(this);
		// Relies on context having been set in onCreate before getView is called.
		progressDialog= new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.Login_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				
			}
		});
		Login_EMail=findViewById(R.id.Login_EMail);
		Login_Password=findViewById(R.id.Login_Password);
		Login_LoginBtn=findViewById(R.id.Login_LoginBtn);
		Login_LoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mLoginPrivacyCb is assigned at the end of getView, but this listener only runs
				// on a later click, by which time the field is set.
				if(!mLoginPrivacyCb.isChecked()){
					Toast.makeText(LoginActivity.this,R.string.lm_login_privacy_tip,Toast.LENGTH_SHORT).show();
					return;
				}
				// Both checks use trimmed text, so a field holding only spaces counts as empty.
				if ("".equals(Login_EMail.getText().toString().trim())){
					Toast.makeText(context, R.string.Login_Account_Empty, Toast.LENGTH_SHORT).show();
				}else if ("".equals(Login_Password.getText().toString().trim())){
					Toast.makeText(context, R.string.Login_Password_Empty, Toast.LENGTH_SHORT).show();
				}else{
					final String account = Login_EMail.getText().toString().trim();
					final String password = Login_Password.getText().toString().trim();

					// Stores the untrimmed account text, while the API below receives the trimmed
					// account and password.
					SharedPreferencesUtils.saveLoginAccount(context,Login_EMail.getText().toString());

					// Each login attempt replaces the dialog built in getView with a fresh one.
					progressDialog=new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.Login_Loding));
					progressDialog.show();
					MemberApiDAL.memberLoginApi(account, password).subscribe(new Consumer<BaseResponse<LoginBean>>() {
						@Override
						public void accept(BaseResponse<LoginBean> loginBeanBaseResponse) throws Exception {
							Log.e("qob",""+loginBeanBaseResponse.getData());
							// Hides and then cancels the dialog before the result is checked, so
							// it closes on success and on failure alike.
							progressDialog.hide();
							progressDialog.cancel();
							// Treats the response as a successful login only when errcode equals
							// Constant.State_0.
							if(loginBeanBaseResponse.getErrcode() == Constant.State_0){
								LoginBean loginData = loginBeanBaseResponse.getData();
								SharedPreferencesUtils.saveCurSelectOrgId(context,""+loginData.memberId);

								// Uses sequence 1 and the member id as text for the push alias; an
								// id of 42 gives the alias "42".
								JPushInterface.setAlias(context,1,""+loginData.memberId);
								SharedPreferencesUtils.saveAccessToken(context,loginData.token);
								SharedPreferencesUtils.saveLoginSuccess(context,true);

								// This second request is made only after the token is saved, and
								// only the first device in the returned list is used.
								MemberApiDAL.getBindDevices().subscribe(new Consumer<BaseResponse<List<DeviceBean>>>() {
									@Override
									public void accept(BaseResponse<List<DeviceBean>> listBaseResponse) throws Exception {
										if(listBaseResponse.getErrcode() == Constant.State_0){
											if(listBaseResponse.getData() != null&&listBaseResponse.getData().size() > 0){
												DeviceBean deviceBean = listBaseResponse.getData().get(0);
												SharedPreferencesUtils.saveDeviceServiceEndTime(context,deviceBean.serviceEndTime);
												SharedPreferencesUtils.saveDeviceNumber(deviceBean.imei);
												SharedPreferencesUtils.saveDeviceName(LoginActivity.this,deviceBean.deviceName);
												SharedPreferencesUtils.saveUserDeviceType(deviceBean.deviceModel);
												startActivity(new Intent(LoginActivity.this,V2MainActivity.class));
												finish();
											}else{
												Intent intent =new Intent(LoginActivity.this,V2AddTypeSelectActivity.class);
												intent.putExtra("AddDeviceType",1);
												startActivity(intent);
											}
										}

									}
								}, new Consumer<Throwable>() {
									@Override
									public void accept(Throwable throwable) throws Exception {
										Toast.makeText(context,R.string.app_NetworkError,Toast.LENGTH_SHORT).show();
									}
								});


								Log.e("qob","Token saved");
							}else{
								// Clears the stored success flag so that a failed attempt does not
								// leave an earlier success recorded.
								SharedPreferencesUtils.saveLoginSuccess(context,false);
								Toast.makeText(context,loginBeanBaseResponse.getErrmsg(),Toast.LENGTH_SHORT).show();
							}
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							progressDialog.hide();
							progressDialog.cancel();
							Toast.makeText(context,R.string.app_NetworkError,Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		});
		mLoginPrivacyCb = findViewById(R.id.cb_login_privacy);
		findViewById(R.id.tv_privacy_subtitle_userprivacy).setOnClickListener(this);

	}
	/**
	 * 加载登陆过的账号和密码
	 */
	public void LoadLoginInformation()
	{
		Login_EMail.setText(SharedPreferencesUtils.getLoginAccount(context));
		// Puts the cursor after the restored account; for "abc" the selection is 3. A blank
		// account is skipped.
		if(!SharedPreferencesUtils.getLoginAccount(context).trim().equals("")) {
			Login_EMail.setSelection(SharedPreferencesUtils.getLoginAccount(context).length());
		}
		// The saved password is restored only when the remember-password state is true; otherwise
		// the field is cleared.
		if (SharedPreferencesUtils.getRememberPwdState(this)) {
			Login_Password.setText(SharedPreferencesUtils.getLoginPassword(context));
		}else{
			Login_Password.setText("");
		}

		if(SharedPreferencesUtils.getFirstID(this) == -1){
			UserPrivacyDialog dialog = new UserPrivacyDialog(this,this);
			// Touches outside the dialog do not close it, so the user has to press one of its
			// buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
 

	@Override
	public void onClick(View v)
	{
		// The first three branches compare the view object with the stored fields; the privacy
		// link has no field, so it is matched by id.
		if (v == registerBt) //跳转到注册界面
		{
		  ToolsClass.startNewAcyivity(context, V2RegisterActivity.class);
		}else if(v == forgetPwdTv){
			ToolsClass.startNewAcyivity(context, V2FindPwdActivity.class);
		}else if(v == qrIv){

		}else if(v.getId() ==R.id.tv_privacy_subtitle_userprivacy){
			startActivity(new Intent(LoginActivity.this,QiPrivacyActivity.class));
		}
	}

	@Override
	protected String getActivityTitle() {
		return "";
	}

	@Override
	protected void onClickForRightIv() {

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// When the result carries no data, the method returns before calling
		// super.onActivityResult.
		if(data ==null){
			return;
		}else if(requestCode==Constant.LOGIN_QR&&resultCode==Constant.QR_BACK){
			final String userAccount = data.getStringExtra("result");
			debug("登录扫描结果:"+userAccount);
			Login_EMail.setText(userAccount);
			// Moves the cursor to the end of the scanned account text.
			Login_EMail.setSelection(userAccount.length());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time this screen resumes, the stored device service end time is reset to 0.
		SharedPreferencesUtils.saveDeviceServiceEndTime(context,0l);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}



	private void debug(String msg) {
		if(isDebug) {
			Log.i(TAG,msg);
		}
	}

	@Override
	public void privacySureButtonClick() {
		// SDK initialization is deferred until the user confirms the privacy dialog.
		SysApplication.getInstance().initSDK();
	}

	@Override
	public void privacyCancelButtonClick() {

	}
}
