/*
 * Stores the app's login, device, screen and notification settings as key–value pairs in one
 * private SharedPreferences file named "ezhichexing", with a static save/get pair for each
 * setting. Most methods open the file through the Context passed in. Others, including every
 * method without a Context parameter, go through the static context set by initContext, so
 * initContext must run before any of them. Each save writes one key and commits synchronously, and
 * each get returns a fixed default when the key is absent. Because all keys share one file,
 * overloads using the same key string read and write the same entry, and the PKE switch entry
 * depends on the device number saved earlier.
 */
package com.RalveTra;

import android.content.Context;

/**
 * @Description:-对SharedPreferences的一个封装，方便使用 sp中就是要保存变量的值，只要是基本类型都能保存
 */
public class SharedPreferencesUtils {
	/**
	 * Used by every method that takes no Context and by some that take one but ignore it. It stays
	 * null until initContext runs, so those methods throw NullPointerException if called first,
	 * apart from getDeviceserviceEndTime, which catches the exception.
	 */
	private static Context gAppContext = null;
	public static void initContext(Context context) {
		// Stores the reference as given and replaces any earlier one. From then on, every
		// gAppContext-based method reads and writes "ezhichexing" through this context.
		gAppContext = context;
	}
	
	/**
	 * 保存用户名
	 * @param context
	 * @param account
	 */
	public static void  saveLoginAccount(Context context,String account){
		// commit() writes to disk before returning and reports success as a boolean, which is
		// discarded. A failed write therefore goes unnoticed, and the next get returns the old
		// value or the default. Every save method in this class follows this pattern.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).edit().putString("loginAccount", account).commit();
	}

	
	/**
	 * 获得用户名
	 * @param context
	 * @return
	 */
	public static String getLoginAccount(Context context){
		// Returns "" when nothing has been saved, so callers cannot tell an unsaved account from
		// one saved as an empty string.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("loginAccount", "");
	}

	
	/**
	 * 保存用户密码
	 * @param context
	 * @param password
	 */
	public static void  saveLoginPassword(Context context,String password){
		// Stored under "loginPassword", separate from the "imei_loginPassword" entry, so account
		// login and IMEI login keep their own passwords.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).edit().putString("loginPassword", password).commit();
	}

	
	/**
	 * 获得用户密码
	 * @param context
	 * @return
	 */
	public static String getLoginPassword(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("loginPassword", "");
	}
	
	
	/**
	 * IMEI 保存用户名
	 * @param context
	 * @param account
	 */
	public static void  saveImeiLoginAccount(Context context,String account){
		// The "imei_" prefix keeps IMEI-login credentials apart from the account-login keys
		// "loginAccount" and "loginPassword". Saving one pair never overwrites the other.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).edit().putString("imei_loginAccount", account).commit();
	}

	
	/**
	 * IMEI 获得用户名
	 * @param context
	 * @return
	 */
	public static String getImeiLoginAccount(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("imei_loginAccount", "");
	}

	
	/**
	 * IMEI 保存用户密码
	 * @param context
	 * @param password
	 */
	public static void  saveImeiLoginPassword(Context context,String password){
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).edit().putString("imei_loginPassword", password).commit();
	}

	
	/**
	 * IMEI 获得用户密码
	 * @param context
	 * @return
	 */
	public static String getImeiLoginPassword(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("imei_loginPassword", "");
	}
	
	
	/**
	 * 保存登录成功时候的用户id
	 */
	public static void saveUserID(Context context, int userID) {
		// putInt stores the id as an int. Reading this key with getString instead of getInt would
		// throw ClassCastException.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt("userID", userID).commit();
	}
	
	
	/**
	 * 获得登录成功时候的用户id
	 * @param context
	 * @return
	 */
	public static int getUserID(Context context){
		// -1 is returned when no id has been saved, so callers should check for -1 before using
		// the result as a real id.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt("userID", -1);
	}

	/**
	 * 保存 第一次登录的用户id
	 * @param context
	 * @param firstID
	 */
	public static void saveFirstID(Context context, int firstID) {
		// "firstID" is a separate key from "userID". saveUserID never changes it, so the two
		// values can differ after a later login.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt("firstID", firstID).commit();
	}

	/**
	 * 获取 第一次登录的用户id
	 * @param context
	 * @return
	 */
	public static int getFirstID(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt("firstID", -1);
	}

	
	/**
	 * 保存登录成功时候的设备服务到期时间
	 */
	private final static String keyServiceEndTime = "keyServiceEndTime";
	/**
	 * The context argument is not used. The write goes through gAppContext, so initContext must
	 * have been called first or this throws NullPointerException.
	 */
	public static void saveDeviceServiceEndTime(Context context, long time) {
		gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putLong(keyServiceEndTime, time).commit();
	}
	
	
	/**
	 * 获得登录成功时候的设备服务到期时间
	 * @param context
	 * @return
	 */
	public static long getDeviceserviceEndTime(Context context){
		// The same 0 is returned whether the key is missing or the lookup below fails.
		long serviceEndTime = 0;
		// Catches any exception, including the NullPointerException raised when gAppContext is
		// still null. In that case the method returns 0 instead of throwing.
		try {
			serviceEndTime = gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getLong(keyServiceEndTime, 0);
		} catch (Exception e) {
		}
		return serviceEndTime;
	}

	
	/**
	 * 保存登录成功时候的用户的类型
	 */
	public static void saveUserType(Context context, int UserType) {
		// Kept in "userType", separate from the "firstUserType" entry written by
		// saveFirstUserType.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt("userType", UserType).commit();
	}
	
	
	/**
	 * 获得登录成功时候的用户的类型
	 * @param context
	 * @return
	 */
	public static int getUserType(Context context){
		// Returns -1 when no type has been saved.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt("userType", -1);
	}

	/**
	 * 保存 第一次登录的用户的类型
	 * @param context
	 * @param firstUserType
	 */
	public static void saveFirstUserType(Context context, int firstUserType) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt("firstUserType", firstUserType).commit();
	}

	/**
	 * 获取 第一次登录的用户的类型
	 * @param context
	 * @return
	 */
	public static int getFirstUserType(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt("firstUserType", -1);
	}
	
	
	/**
	 * 保存登录成功时候的设备ID
	 */
	public static void saveDeviceID(Context context, int deviceID) {
		// Stored as an int under "deviceID", separate from the string device number kept under
		// "eDeviceNumber".
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt("deviceID", deviceID).commit();
	}
	
	
	/**
	 * 获得登录成功时候的设备ID
	 * @param context
	 * @return
	 */
	public static int getDeviceID(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt("deviceID", -1);
	}

	
	/**
	 * 保存登录成功时候的设备编号
	 */
	public static void saveDeviceNumber(Context context, String deviceNum) {
		// Writes the same "eDeviceNumber" key as the Context-free overload below. For example,
		// saveDeviceNumber(ctx, "A1") followed by getDeviceNumber() returns "A1", and the PKE
		// switch key changes with it.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("eDeviceNumber", deviceNum).commit();
	}
	
	
	/**
	 * 获得登录成功时候的设备编号
	 * @param context
	 * @return
	 */
	public static String getDeviceNumber(Context context){
		// Returns "" when no device number has been saved.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("eDeviceNumber", "");
	}
	
	/**
	 * Must stay equal to the literal used by the Context overloads above, or the two pairs of
	 * overloads would stop seeing each other's value.
	 */
	private final static String keyEDeviceNumber = "eDeviceNumber";
	/**
	 * Goes through gAppContext, so initContext must already have run.
	 */
	public static void saveDeviceNumber(String deviceNum){
		gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
        .edit().putString(keyEDeviceNumber, deviceNum).commit();
	}
	/**
	 * Also called by the PKE methods to build their per-device key.
	 */
	public static String getDeviceNumber(){
		return gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString(keyEDeviceNumber, "");
	}
	
	/**
	 * 保存登录成功时候的设备名称
	 */
	public static void saveDeviceName(Context context, String deviceName) {
		// Like the service end time, this ignores its context argument and uses gAppContext.
		// Device name, and the getter below, therefore need initContext first.
		gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("deviceName", deviceName).commit();
	}
	/**
	 * 获得登录成功时候的设备名称
	 * @param context
	 * @return
	 */
	public static String getDeviceName(Context context){
		return gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("deviceName", "");
	}

	
	/**
	 * 保存登录成功时候的用户名字
	 */
	public static void saveUserName(Context context, String info) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("userName", info).commit();
	}
	
	/**
	 * 获得登录成功时候的用户名字
	 * @param context
	 * @return
	 */
	public static String getUserName(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("userName", "");
	}
	
	
	/**
	 * 保存登录成功时候的部门信息
	 */
	public static void saveOrgName(Context context, String info) {
		// The organisation name is kept in "eOrgName". The currently selected organisation is kept
		// separately in "eCurSelectOrgName".
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("eOrgName", info).commit();
	}
	/**
	 * 获得登录成功时候的部门信息
	 * @param context
	 * @return
	 */
	public static String getOrgName(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("eOrgName", "");
	}
	
	/**
	 * 保存当前选择的组织部门信息
	 */
	public static void saveCurSelectOrgName(Context context, String info) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("eCurSelectOrgName", info).commit();
	}
	/**
	 * 获得当前选择的组织部门信息
	 * @param context
	 * @return
	 */
	public static String getCurSelectOrgName(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("eCurSelectOrgName", "");
	}
	
	/**
	 * 保存当前选择的组织部门id
	 */
	public static void saveCurSelectOrgId(Context context, String info) {
		// Uses key "eOrgId", the only organisation-id key in this class. No separate login-time
		// organisation id exists here.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("eOrgId", info).commit();
	}
	/**
	 * 获得当前选择的组织部门id
	 * @param context
	 * @return
	 */
	public static String getCurSelectOrgId(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("eOrgId", "");
	}
	
	
	/**
	 * 保存登录成功时候的真实姓名
	 */
	public static void saveRealName(Context context, String info) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("eRealName", info).commit();
	}
	/**
	 * 获得登录成功时候的真实姓名
	 * @param context
	 * @return
	 */
	public static String getRealName(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("eRealName", "");
	}
	
	
	/**
	 * 保存登录成功时候的登录类型
	 */
	public static void saveLoginType(Context context, int info) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt("loginType", info).commit();
	}
	/**
	 * 获得登录成功时候的登录类型
	 * @param context
	 * @return
	 */
	public static int getLoginType(Context context){
		// Unlike most int getters here, this one defaults to 0 rather than -1.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt("loginType", 0);
	}
	
	
	/**
	 * 保存登录成功时候的Access_Token
	 */
	public static void saveAccessToken(Context context, String access_token) {
		// Both getAccessToken overloads read this "access_token" entry.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("access_token", access_token).commit();
	}
	
	/**
	 * Context-free variant that reads the same "access_token" entry as the overload below, through
	 * gAppContext. A token saved with saveAccessToken is visible here once initContext has run.
	 */
	public static String getAccessToken() {
		return gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("access_token", "");
	}
	/**
	 * 获得登录成功时候的Access_Token
	 * @param context
	 * @return
	 */
	public static String getAccessToken(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("access_token", "");
	}
	

	/**
	 * 保存登录状态
	 */
	public static void saveLoginSuccess(Context context, boolean loginSuccess) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putBoolean("loginSuccess", loginSuccess).commit();
	}
	
	
	/**
	 * 获得登录状态
	 * @param context
	 * @return
	 */
	public static boolean getLoginSuccess(Context context){
		// Defaults to false, so a fresh install reads as not logged in until true is saved.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getBoolean("loginSuccess", false);
	}
	
	
	/**
	 * 保存第三方登录的分类   -1表示不是第三方登录
	 * @param context
	 * @param thirdType
	 */
	public static void saveThirdType(Context context, int thirdType) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt("thirdType", thirdType).commit();
	}
	
	
	/**
	 * 获得第三方登录的分类   -1表示不是第三方登录
	 * @param context
	 * @return
	 */
	public static int getThirdType(Context context){
		// Defaults to -1, the value the javadoc defines as "not a third-party login", so an
		// unsaved type reads as a normal login.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt("thirdType", -1);
	}
	
	/**
	 * 保存imei登录返回的userid
	 */
	public static void saveImeiUserId(Context context, int userid) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt("ImeiUserId", userid).commit();
	}
	
	
	/**
	 * 获得imei登录返回的userid
	 * @param context
	 * @return
	 */
	public static int getImeiUserId(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt("ImeiUserId", -1);
	}
	
	
	/**
	 * 保存现在登录的是imei设备or帐号人员
	 */
	public static void saveFrom(Context context, String from) {
		// Stored as free-form text with no check on the value. getFrom returns "" until something
		// is saved.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("from", from).commit();
	}
	
	
	/**
	 * 获取现在登录的是imei设备or帐号人员
	 * @param context
	 * @return
	 */
	public static String getFrom(Context context) {
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("from", "");
	}
	
	
	/**
	 * 保存 第一次登录的Access_Token
	 */
	public static void saveFirstAccessToken(Context context, String access_Token) {
		// Kept under "firstAccess_Token", apart from "access_token", so saveAccessToken does not
		// overwrite it.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("firstAccess_Token", access_Token).commit();
	}
	/**
	 * 获得 第一次登录的Access_Token
	 * @param context
	 * @return
	 */
	public static String getFirstAccessToken(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("firstAccess_Token", "");
	}
	
	
	/**
	 * 暂存终端包类型的ID
	 */
	public static void savePacketID(Context context, int packetID) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt("packetID", packetID).commit();
	}
	
	
	/**
	 * 获取终端包类型的ID
	 * @param context
	 * @return
	 */
	public static int getPacketID(Context context){
		// Returns -1 when no packet type id has been stored.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt("packetID", -1);
	}
	
	
	/**
	 * 暂存车辆状态
	 */
	public static void saveStatus(Context context, int Status) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt("Status", Status).commit();
	}
	
	
	/**
	 * 获取车辆状态
	 * @param context
	 * @return
	 */
	public static int getStatus(Context context){
		// Returns -1 when no vehicle status has been stored.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt("Status", -1);
	}
	
	
	/**
	 * 保存登录成功时候的设备类型
	 */
	public static void saveDeviceModel(Context context, int deviceModel) {
		// This "deviceModel" entry is independent of the "keyQichengDeviceType" entry used by
		// saveUserDeviceType.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt("deviceModel", deviceModel).commit();
	}
	
	
	/**
	 * 获取登录成功时候的设备类型
	 * @param context
	 * @return
	 */
	public static int getDeviceModel(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt("deviceModel", -1);
	}

	
	/**
	 * 异常标记使用
	 */
	public static void saveExcdeptionListWhitoutCodeFromMark(
			Context context, String excdeptionListWhitoutCodeFromMark) {
		// The key string must be kept exactly as spelled. A different spelling would no longer
		// find values already saved under this one.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("excdeptionListWhitoutCodeFromMark", excdeptionListWhitoutCodeFromMark).commit();
	}
	/**
	 * 获得异常标记使用
	 */
	public static String getExcdeptionListWhitoutCodeFromMark(Context context) {
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("excdeptionListWhitoutCodeFromMark", "");
	}
	
	/**
	 * 暂存点击车辆或设备后 返回的异常详细信息
	 */
	public static void saveReturnExceptionTypeModel(Context context, String ReturnExceptionTypeModel) {
		// Stores the detail as a single string. Callers are responsible for encoding and decoding
		// it.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("returnExceptionTypeModel", ReturnExceptionTypeModel).commit();
	}
	/**
	 *  获取点击车辆或设备后 返回的异常详细信息
	 */
	public static String getReturnExceptionTypeModel(Context context) {
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("returnExceptionTypeModel", "");
	}

	
	/**
	 * 暂存 "监控" 点击模糊细线后 展示的车pop窗口
	 */
	public static void saveExclude(Context context, String exclude) {
		// The key is the plain word "exclude", so any other code writing "exclude" to this file
		// would share the entry.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("exclude", exclude).commit();
	}
	/**
	 * 获取"监控" 点击模糊细线后 展示的车pop窗口
	 */
	public static String getExclude(Context context) {
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("exclude", "");
	}
	
	
	/**
	 * 报警标记
	 */
	public static void saveAlarmListFromMark(Context context, String alarmListFromMark) {
		// Returns "" via getAlarmListFromMark until something is saved.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("alarmListFromMark", alarmListFromMark).commit();
	}
	/**
	 * 获得报警标记
	 */
	public static String getAlarmListFromMark(Context context) {
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("alarmListFromMark", "");
	}

	
	/**
	 * 轨迹回放使用 旅程起始位置的地址  View的text
	 */
	public static void saveTravelStartAddress(Context context, String address) {
		// The start and end addresses use separate keys and are saved independently, so one may be
		// set while the other is still "".
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("travelStartAddress", address).commit();
	}
	
	
	/**
	 * 轨迹回放使用 旅程开始位置的地址  View的text
	 * @param context
	 * @return
	 */
	public static String getTravelStartAddress(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("travelStartAddress", "");
	}
	
	
	/**
	 * 轨迹回放使用 旅程结束位置的地址  View的text
	 */
	public static void saveTravelEndAddress(Context context, String address) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("travelEndAddress", address).commit();
	}
	
	
	/**
	 * 轨迹回放使用 旅程结束位置的地址  View的text
	 * @param context
	 * @return
	 */
	public static String getTravelEndAddress(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("travelEndAddress", "");
	}
	
	
	/**
	 * 保存是否显示LBS选项
	 */
	public static void saveShowLBSCheck(Context context, boolean ShowLBSCheck) {
		// The getter below defaults to false, so the LBS option is hidden until true is saved.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putBoolean("showLBSCheck", ShowLBSCheck).commit();
	}
	
	
	/**
	 * 获得是否显示LBS选项
	 * @param context
	 * @return
	 */
	public static boolean getShowLBSCheck(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getBoolean("showLBSCheck", false);
	}
	
    /** 保存报警监控最后一次的查询时间  **/
    public static void saveAlarmMonitorLastTime(Context context , String lastTime){
        context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).edit().
                putString("AlarmMonitorLastTime", lastTime).commit();
    }

    /** 获取报警监控最后一次的查询时间**/
    public static String getAlarmMonitorLastTime(Context context){
        // Unlike the other string getters, the default is null. Callers must check for null before
        // parsing or comparing the value.
        return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("AlarmMonitorLastTime", null);
    }
    
    
    /**
     *保存 监控界面 刷新的时间
     */
    public static void saveMonitorRefreshTime(Context context , int monitorRefreshTime){
        // The value is stored as given, with no range check.
        context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).edit().
                putInt("monitorRefreshTime", monitorRefreshTime).commit();
    }
    /**
     *获取 监控界面 刷新的时间
     */
    public static int getMonitorRefreshTime(Context context){
        // Returns 10000 when no value has been saved. The tracking refresh time below uses the
        // same default.
        return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt("monitorRefreshTime", 10000);
    }
    
    /**
     *保存 跟踪界面 刷新的时间
     */
    public static void saveTrackingRefreshTime(Context context , int trackingRefreshTime){
        context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).edit().
                putInt("trackingRefreshTime", trackingRefreshTime).commit();
    }
    /**
     *获取 跟踪界面 刷新的时间
     */
    public static int getTrackingRefreshTime(Context context){
        // "trackingRefreshTime" is independent of "monitorRefreshTime", so the two screens can
        // have different intervals.
        return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt("trackingRefreshTime", 10000);
    }
    
    
    /**
	 * 保存是否是全屏
	 */
	public static void saveIsFullScreen(Context context, boolean isFullScreen) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putBoolean("isFullScreen", isFullScreen).commit();
	}
	
	
	/**
	 * 获得是否是全屏
	 * @param context
	 * @return
	 */
	public static boolean getIsFullScreen(Context context){
		// Defaults to true, so full screen is on until false is saved.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getBoolean("isFullScreen", true);
	}
	
	/**
	 * 最后一次纬度
	 */
	public static void saveLatitude(Context context, String latitude) {
		// Latitude and longitude are kept as strings.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("latitude", latitude).commit();
	}
	/**
	 *  最后一次纬度
	 */
	public static String getLatitude(Context context){
		// Defaults to the string "0.0". A caller parsing it with Double.parseDouble gets 0.0, so
		// an unsaved position reads as coordinates 0,0.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("latitude", "0.0");
	}
	
	/**
	 * 最后一次经度
	 */
	public static void saveLongitude(Context context, String longitude) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("longitude", longitude).commit();
	}
	/**
	 * 最后一次经度
	 */
	public static String getLongitude(Context context){
		// Same "0.0" default as latitude, so an unsaved pair stays consistent.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("longitude", "0.0");
	}
	
	
	/**
	 * 保存选择的行车轨迹类型(0表示gps轨迹，1表示lbs轨迹)
	 */
	public static void saveDrawHistroyTrackType(Context context, int trackType) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt("drawHistroyTrackType", trackType).commit();
	}
	
	
	/**
	 * 获得选择的行车轨迹类型(0表示gps轨迹，1表示lbs轨迹)
	 * @param context
	 * @return
	 */
	public static int getDrawHistroyTrackType(Context context){
		// Defaults to 0, which the javadoc maps to the GPS track.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt("drawHistroyTrackType", 0);
	}
	
	/**
	 * 保存修改记住密码状态
	 */
	public static void saveRememberPwdState(Context context, boolean isRemember) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putBoolean("remember_pwd_state", isRemember).commit();
	}
	
	
	/**
	 * 获得修改记住密码状态
	 * @param context
	 * @return
	 */
	public static boolean getRememberPwdState(Context context){
		// Defaults to false. The IMEI login flag below is stored separately, so each login mode
		// remembers its password choice on its own.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getBoolean("remember_pwd_state", false);
	}
	
	
	/**
	 * IMEI LOGIN保存修改记住密码状态
	 */
	public static void saveRememberImeiPwdState(Context context, boolean isRemember) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putBoolean("remember_imei_pwd_state", isRemember).commit();
	}
	
	
	/**
	 * IMEI LOGIN获得修改记住密码状态
	 * @param context
	 * @return
	 */
	public static boolean getRememberImeiPwdState(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getBoolean("remember_imei_pwd_state", false);
	}
	
	
	/**
	 * IMEI LOGIN保存IMEI
	 */
	public static void saveImei(Context context, String saveImei) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("saveImei", saveImei).commit();
	}
	
	
	/**
	 * IMEI LOGIN获得IMEI
	 * @param context
	 * @return
	 */
	public static String getImei(Context context){
		// Returns "" when no IMEI has been saved.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("saveImei", "");
	}
	
	/**
	 * IMEI 保存最后一次获取的验证码
	 */
	public static void saveCheckCode(Context context, String code) {
		// Stored as plain text. getCheckCode returns whatever string was last saved here.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("saveCheckCode", code).commit();
	}
	
	
	/**
	 * IMEI 获取用于比对的验证码
	 * @param context
	 * @return
	 */
	public static String getCheckCode(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("saveCheckCode", "");
	}
	
	
	/**
	 * IMEI 保存验证码失效时间
	 */
	public static void saveCheckCodeTime(Context context, long time) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putLong("saveCheckCodeTime", time).commit();
	}
	
	
	/**
	 * IMEI 获取验证码失效时间
	 * @param context
	 * @return
	 */
	public static long getCheckCodeTime(Context context){
		// Returns 0 when no expiry time has been saved. The value is the long passed to
		// saveCheckCodeTime, stored unchanged.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getLong("saveCheckCodeTime", 0);
	}
	
	
	
	/**
	 * 保存在报警设置界面是否是报警的第一次设置
	 */
	public static void saveIsFirstSelectAlarmType(Context context, boolean isFirstSelectAlarmType) {
		// The key is spelled "isFristSelectAlarmType" and must stay so to match the getter. It
		// defaults to true, so the first visit counts as the first setting until false is saved.
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putBoolean("isFristSelectAlarmType", isFirstSelectAlarmType).commit();
	}
	
	
	/**
	 * 获得在报警设置界面是否是报警的第一次设置
	 * @param context
	 * @return
	 */
	public static boolean getIsFirstSelectAlarmType(Context context){
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getBoolean("isFristSelectAlarmType", true);
	}
	
	
	/**
	 * 保存是否接受通知栏报警消息
	 */
	public static void saveIsReceiveNotificaitonMsg(Context context, boolean isReceiveNotificaitonMsg) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putBoolean("isReceiveNotificaitonMsg", isReceiveNotificaitonMsg).commit();
	}
	
	
	/**
	 * 获得是否接受通知栏报警消息
	 * @param context
	 * @return
	 */
	public static boolean getIsReceiveNotificaitonMsg(Context context){
		// Defaults to true: notifications are received until the user turns them off.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getBoolean("isReceiveNotificaitonMsg", true);
	}
	
	
	/**
	 * 保存是否有通知栏声音
	 */
	public static void saveIsHasNotificaitonSound(Context context, boolean isHasNotificaitonSound) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putBoolean("isHasNotificaitonSound", isHasNotificaitonSound).commit();
	}
	
	
	/**
	 * 获得是否有通知栏声音
	 * @param context
	 * @return
	 */
	public static boolean getIsHasNotificaitonSound(Context context){
		// Defaults to true: notification sound is on until false is saved.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getBoolean("isHasNotificaitonSound", true);
	}
	
	
	/**
	 * 保存是否晚间免打扰
	 */
	public static void saveIsNotificaitonNightFree(Context context, boolean isNotificaitonNightFree) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putBoolean("isNotificaitonNightFree", isNotificaitonNightFree).commit();
	}
	
	
	/**
	 * 获得晚间免打扰的开关状态
	 * @param context
	 * @return
	 */
	public static boolean getIsNotificaitonNightFree(Context context){
		// Defaults to false: night-time do-not-disturb is off until enabled.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getBoolean("isNotificaitonNightFree", false);
	}
	
	/**
	 * 保存晚间免打扰的开始时间
	 */
	public static void saveNotificationStartTime(Context context, String notificationStartTime) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("notificationStartTime", notificationStartTime).commit();
	}
	
	
	/**
	 * 获得保存晚间免打扰的开始时间--默认值
	 * @param context
	 * @return
	 */
	public static String getNotificationStartTime(Context context){
		// Returns the string "08:00" when nothing is saved. The value is not validated, so any
		// saved string comes back unchanged.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("notificationStartTime", "08:00");
	}
	
	
	/**
	 * 保存晚间免打扰的结束时间
	 */
	public static void saveNotificationEndTime(Context context, String notificationEndTime) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString("notificationEndTime", notificationEndTime).commit();
	}
	
	
	/**
	 * 获得保存晚间免打扰的结束时间--默认值
	 * @param context
	 * @return
	 */
	public static String getNotificationEndTime(Context context){
		// Returns the string "22:00" when nothing is saved. As with the start time, the string is
		// returned as stored.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString("notificationEndTime", "22:00");
	}
	
	
	/**
	 * 保存是否是首次安装apk
	 */
	public static void saveIsFirstInstallApk(Context context, boolean isFirstInstallApk) {
		context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirstInstallApk", isFirstInstallApk).commit();
	}
	
	
	/**
	 * 获得与是否是首次安装apk
	 * @param context
	 * @return
	 */
	public static boolean getIsFirstInstallApk(Context context){
		// Defaults to true, so each install reads as a first install until false is saved.
		return context.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getBoolean("isFirstInstallApk", true);
	}
	

	
	/**启程专用**/
	/**
	 * @Description:保存蓝牙电池状态
	 * @param  batteryType
	 */
	private final static String keyQichengBatteryType = "keyQichengBatteryType";
	/**
	 * The value is written through gAppContext. The getter returns 1 when nothing has been saved.
	 */
	public static void saveBatteryType(int batteryType) {
		gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt(keyQichengBatteryType, batteryType).commit();
	}
	/**
	 * @Description:获取蓝牙电池状态
	 */
	public static int getBatteryType() {
		return gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt(keyQichengBatteryType, 1);
	}
	
	
	/**
	 * @Description:保蓝牙刷新.
	 * @param refreshTime
	 */
	private final static String keyQichengReflushTime = "keyQichengReflushTime";
	/**
	 * The stored value is a level code, not a duration. getReflushTimeMillis turns it into
	 * milliseconds.
	 */
	public static void saveReflushTime(int refreshTime) {
		gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt(keyQichengReflushTime, refreshTime).commit();
	}
	/**
	 * @Description:获蓝牙刷新.
	 */
	public static int getReflushTime() {
		// Defaults to 1, which getReflushTimeMillis maps to 10 s.
		return gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt(keyQichengReflushTime, 1);
	}
	/**
	 * @Description:刷新间隔(毫秒): 1 → 10 s, 2 → 20 s, 3 → 60 s.
	 */
	public static int getReflushTimeMillis() {
		// Reads the stored level, or 1 when unset.
		int time = getReflushTime();
		// Maps 3 to 60000 and 2 to 20000. Every other value, including the default 1 and
		// unexpected ones such as 0 or 5, gives 10 * 1000 = 10000.
		return (time == 3 ? 60 : time == 2 ? 20 : 10) * 1000;
	}
		
	/**
	 * @Description:保存设备类型
	 * @param  deviceModel
	 */
	private final static String keyQichengDeviceType = "keyQichengDeviceType";
	public static void saveUserDeviceType(int deviceModel) {
		// Kept under "keyQichengDeviceType", independent of the "deviceModel" entry used by
		// saveDeviceModel.
		gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt(keyQichengDeviceType, deviceModel).commit();
	}
	/**
	 * @Description:获取设备类型
	 */
	public static int getUserDeviceType() {
		// Returns Constant.TYPE_deviceModel_30 when no type has been saved.
		return gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt(keyQichengDeviceType, Constant.TYPE_deviceModel_30);
	}
	

	/**
	 * 
	 * @Description:保存PKE模式（按当前设备编号区分）
	 * @param pkeSwitchType
	 */
	private final static String keyQichengPkeType = "keyQichengPkeType";
	public static void savePkeSwitchType(int pkeSwitchType) {
		// The key is built from the current device number. For example, device "A1" stores under
		// "keyQichengPkeType_A1". With no device number saved, all writes share
		// "keyQichengPkeType_".
		String pkeDeviceNumber = SharedPreferencesUtils.getDeviceNumber();
		gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt(keyQichengPkeType+"_"+pkeDeviceNumber, pkeSwitchType).commit();
	}
	/**
	 * 
	 * @Description:获取PKE模式
	 */
	public static int getPkeSwitchType() {
		// The key is rebuilt from the device number at read time. If the device number changed
		// after saving, a different entry is read and the default 0 is returned.
		String pkeDeviceNumber = SharedPreferencesUtils.getDeviceNumber();
		return gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt(keyQichengPkeType+"_"+pkeDeviceNumber, 0);
	}
	

	/**
	 * 
	 * @Description:保存PKE提示模式
	 * @param pkeDistanceType
	 */
	private final static String keyQichengPkeDistanceType = "keyQichengPkeDistanceType";
	public static void savePkeDistanceType(int pkeDistanceType) {
		// This setting is not split per device, so one value applies whichever device number is
		// saved.
		gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putInt(keyQichengPkeDistanceType, pkeDistanceType).commit();
	}
	/**
	 * 
	 * @Description:获取PKE提示模式
	 */
	public static int getPkeeDistanceType() {
		// Returns 1 when no distance type has been saved.
		return gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getInt(keyQichengPkeDistanceType, 1);
	}
		
	/**
	 * 
	 * @Description:保存Pke设备mac
	 * @param key
	 * @param value
	 */
	public static void saveBleMacWithImei(String key,String value) {
		// The caller's key is used as is, in the same file as every other setting. A key matching
		// one used here, such as "userID", would overwrite that entry, and the class's own getInt
		// call would then throw ClassCastException.
		gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}
	/**
	 * 
	 * @Description:获取Pke设备mac 
	 */
	public static String getBleMacWithImei(String key) {
		// Returns "" when nothing is stored under the given key.
		return gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString(key, "");
			
	}
	
	
	/**
	 * 
	 * @Description:保存Pke设备版本
	 * @param pkeDeviceVersion
	 */
	private final static String keyQichengBleVersion = "keyQichengBleVersion";
	public static void saveBleDeviceVersion(String pkeDeviceVersion) {
		// Stored under one key for all devices, so saving a new version replaces the previous one.
		gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE)
				.edit().putString(keyQichengBleVersion, pkeDeviceVersion).commit();
	}
	/**
	 * 
	 * @Description:获取Pke设备版本 
	 */
	public static String getBleDeviceVersion() {
		// Returns "" when no version has been saved.
		return gAppContext.getSharedPreferences("ezhichexing", Context.MODE_PRIVATE).getString(keyQichengBleVersion, "");
			
	}

}
