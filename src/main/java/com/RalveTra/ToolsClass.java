/*
 * Instance and static helpers that share no state: a loading dialog built in code, activity
 * starts, a language code, and time and heading text.
 */
package com.RalveTra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 常用工具：加载框、界面跳转、语言、时间与方向文本
 */
public class ToolsClass {

	/** 加载中对话框（调用方自行 show） */
	public Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16 dp converted to pixels with the screen density, e.g. 48 px at density 3.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView tipText = new TextView(context);
		tipText.setText(msg);
		layout.addView(tipText);
		Dialog loadingDialog = new Dialog(context);
		loadingDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// Not cancelable, so Back does not close it; the caller must dismiss it.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout);
		return loadingDialog;
	}

	public static void startNewAcyivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void startNewAcyivity(Context context, Intent intent) {
		context.startActivity(intent);
	}

	/** 接口语言："zh-cn" 或 "en-us" */
	public String GetLanguage() {
		// Any language other than Chinese maps to "en-us".
		return Locale.getDefault().getLanguage().equals("zh") ? "zh-cn" : "en-us";
	}

	/**
	 * "yyyy-MM-dd HH:mm" -> "yyyy-MM-dd HH:mm:ss"; the caller parses the result in the phone's own
	 * time zone, so the time stays in that zone.
	 */
	public String getStringToUTC(String time) throws Exception {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(in.parse(time));
	}

	/** 方向角（度，正北为 0，顺时针）-> 方向文本 */
	public String returnDirection(Context context, double course) {
		String[] names = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
		// The double modulo maps negative angles into 0..360, and rounding picks the nearest
		// 45-degree sector. For example, -30 becomes 330, and 330/45 = 7.33 rounds to 7, giving
		// 西北. 350 rounds to 8, and % 8 wraps it to 0, 北.
		int index = (int) Math.round((((course % 360) + 360) % 360) / 45.0) % 8;
		return names[index];
	}
}
