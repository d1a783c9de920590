/*
 * Screen for changing the login password. After local checks on the three fields, it sends the old
 * and new passwords through MemberApiDAL.memberUpdatePwd. On success it stores the new password,
 * clears the saved organisation and device selection, marks the login as not successful, calls
 * AppManager finishAllActivity and opens LoginActivity. A rejected change or a network error only
 * shows a toast and keeps the screen open.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.ToolsClass;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

public class ChangePasswordActivity extends BaseActivity   {
	private Context context;
	private Button ChangePassword_Button= null;//修改密码按钮
	private EditText OldPassword_EditText;//原密码输入框
	private EditText NewPassword_EditText;//新密码输入框
	private EditText ConfirmPassword_EditText;//确认密码输入框
	private Dialog progressDialog;//进度条
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_view);
		// Runs after setContentView so the navbar views exist. context is then set before getView,
		// which needs it to build the dialog.
		initBaseView();
		// 一、添加activity
		AppManager.getAppManager().addActivity(this);
		  
		context = this ;
		
		getView();
	}
	
	public void getView(){
		 //进度条初始
	    progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
	    progressDialog.setCancelable(true);
	    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
		
	    // The click listener is registered before the EditText fields are looked up below. This
	    // works because the fields are read only on a click, after getView has returned.
	    ChangePassword_Button = findViewById(R.id.ChangePassword_Button);
	    //修改密码
	  	ChangePassword_Button.setOnClickListener(new View.OnClickListener() {
			// Checks run in order and stop at the first failure: old password empty, new empty,
			// confirm empty, then new versus confirm. The last comparison is made after trimming,
			// so "abc" and "abc " match.
			@Override
			public void onClick(View v) {
				//判断输入框
				if("".equals(OldPassword_EditText.getText().toString().trim())){
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_OldPasswordEmpty), Toast.LENGTH_SHORT).show();
				}else if("".equals(NewPassword_EditText.getText().toString().trim())){
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_NewPasswordEmpty), Toast.LENGTH_SHORT).show();
				}else if("".equals(ConfirmPassword_EditText.getText().toString().trim())){
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ConfirmPasswordEmpty), Toast.LENGTH_SHORT).show();
				}else if(!NewPassword_EditText.getText().toString().trim().equals(ConfirmPassword_EditText.getText().toString().trim())){
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ConfirmPasswordError), Toast.LENGTH_SHORT).show();
				}else{
					////跟服务器交互，保存到服务器和保存到首选项
					String oldPassword = OldPassword_EditText.getText().toString();
					// Declared final so the success consumer can store it. The untrimmed text is
					// what is sent and saved.
					final String newPassword = NewPassword_EditText.getText().toString();
					
					// Shown without an isShowing check, and each consumer dismisses it.
					progressDialog.show();
					MemberApiDAL.memberUpdatePwd(oldPassword, newPassword)
							.subscribe(new Consumer<BaseResponse>() {
								@Override
								public void accept(BaseResponse baseResponse) throws Exception {

									progressDialog.dismiss();

									// Only an errcode equal to Constant.State_0 is treated as a
									// changed password.
									if (baseResponse.getErrcode() == Constant.State_0.intValue()) {
										SharedPreferencesUtils.saveLoginPassword(context,newPassword);
										// Calls JPush setAlias with sequence number 1 and an empty
										// alias before the saved session fields are reset.
										JPushInterface.setAlias(context,1, "");

										// 二、结束所有activity
										AppManager.getAppManager().finishAllActivity();
										//清空所选组织结构ID
										SharedPreferencesUtils.saveCurSelectOrgId(context,"");
										//清空所选组织结构车辆number
										SharedPreferencesUtils.saveDeviceNumber(context,"");
										//清空所选组织结构车辆名称
										SharedPreferencesUtils.saveDeviceName(context,"");
										//跳转到登录界面
										SharedPreferencesUtils.saveLoginSuccess(context,false);
										// Started after finishAllActivity, so the login screen is
										// not among the activities closed by that call.
										startActivity(new Intent(context,LoginActivity.class));

										Toast.makeText(context,context.getResources().getString(R.string.ChangePassword_Tips_ChangePasswordSuccess),
												Toast.LENGTH_SHORT).show();

									} else {
								        Toast.makeText(context,context.getResources().getString(R.string.ChangePassword_Tips_ChangePasswordFail),
												Toast.LENGTH_SHORT).show();
									}
								}
							}, new Consumer<Throwable>() {
								@Override
								public void accept(Throwable throwable) throws Exception {
									// On error the user stays on this screen with the typed fields
									// intact.
									progressDialog.dismiss();
									Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
								}
							});

					
				}
			}
		});
	    
		OldPassword_EditText = findViewById(R.id.OldPassword_EditText);
		NewPassword_EditText = findViewById(R.id.NewPassword_EditText);
		ConfirmPassword_EditText = findViewById(R.id.ConfirmPassword_EditText);	
	}
	
	@Override
	protected String getActivityTitle() {
		return  getResources().getString(R.string.PersonalCenter_ChangePassword);
	}

	@Override
	protected void onResume() {
		super.onResume();	
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//二、结束activity
	    AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onClickForRightIv() {

	}
}
