/*
 * Holds app-wide constants as static fields: login-type and state codes, an update APK path,
 * broadcast action strings, scan request codes, device model numbers, map and device type labels,
 * and a nested class of preference keys. Nothing here has behaviour, and callers only read these
 * values. The exceptions are the three non-final strings, which any code may reassign at runtime.
 */
package com.RalveTra;

import android.os.Environment;

/**
 * Only static members are declared, so callers read everything through the class name and never
 * need an instance.
 */
public class Constant {
    /**
     * 登录方式
     */
    public static final Integer LoginType_User = 0;
    /**
     * Device login is 1 and user login is 0; the two values must stay different for callers to
     * tell the login types apart.
     */
    public static final Integer LoginType_Device = 1;
    /**
     * Each State_ name restates its numeric value, so the name alone says nothing of what the code
     * means; its meaning lies with the code that compares against it.
     */
    public static final Integer State_10 = 10;
    /**
     * Initialised from LoginType_User rather than a literal, so it equals 0, and changing the user
     * login type would change this state code too.
     */
    public static final Integer State_0 = LoginType_User;
    public static final Integer State_100 = 100;
    /**
     * These are boxed Integer objects; values outside -128 to 127, such as 1000, need not be the
     * same object each time they are boxed, so compare them with equals or after unboxing, not
     * with ==.
     */
    public static final Integer State_1000 = 1000;
    public static final Integer State_1001 = 1001;
    public static final Integer State_1002 = 1002;
    public static final Integer State_1003 = 1003;
    public static final Integer State_1004 = 1004;
    public static final Integer State_1005 = 1005;
    public static final Integer State_1100 = 1100;
    public static final Integer State_1101 = 1101;
    public static final Integer State_1102 = 1102;
    public static final Integer State_1103 = 1103;
    public static final Integer State_1105 = 1105;
    public static final Integer State_1106 = 1106;
    public static final Integer State_1107 = 1107;
    public static final Integer State_1108 = 1108;
    public static final Integer State_1500 = 1500;
    public static final Integer State_1501 = 1501;
    public static final Integer State_1300 = 1300;

    /**
     * Codes are neither contiguous nor in numeric order (1300 precedes 1700, while 1203 and 7 come
     * last), so nothing may treat them as a range.
     */
    public static final Integer State_1700 = 1700;
    public static final Integer State_1702 = 1702;
    public static final Integer State_1800 = 1800;
    public static final Integer State_1801 = 1801;
    public static final Integer State_1802 = 1802;
    public static final Integer State_2001 = 2001;
    public static final Integer State_2002 = 2002;
    public static final Integer State_2200 = 2200;
    public static final Integer State_3800 = 3800;
    public static final Integer State_3900 = 3900;
    public static final Integer State_4000 = 4000;
    public static final Integer State_1203 = 1203;
    public static final Integer State_7 = 7;
    /**
     * 更新apk存放路径
     */
    public static final String UPDATE_APK_DIR = Environment.getExternalStorageDirectory() + "/download/iFlyUpdate/zhichexing.apk";
    /**
     * 应用包名
     */
    public static final String PACKAGE_NAME = "com.galneRex";
    /**
     * Intent 的Action
     */
    public static final String INTENT_ACITON_ACCOUNT_LIST = "cn.evverix.zhichexing.intent.action.account_list";
    /**
     * Each action string must exactly match the IntentFilter of any receiver; changing a value
     * without changing its receivers means the broadcast no longer reaches them.
     */
    public static final String INTENT_ACITON_NO_SUB_ACCOUNT_LIST = "cn.evverix.zhichexing.intent.action.no_sub_account_list";
    public static final String INTENT_ACITON_DEVICE_SELECT_CHANGE = "cn.evverix.zhichexing.intent.action.device_select.change";
    public static final String INTENT_ACITON_OFFLINE_DEVICE_CHANGE = "cn.evverix.zhichexing.intent.action.offline_device_change";
    public static final String INTENT_ACITON_ALL_DEVICE_CHANGE = "cn.evverix.zhichexing.intent.action.all_device_change";
    public static final String INTENT_ACITON_HIDE_DELETE = "cn.evverix.zhichexing.intent.action.hide_delete";
    public static final String INTENT_ACITON_DISPLAY_DELETE = "cn.evverix.zhichexing.intent.action.display_delete";
    public static final String INTENT_ACITON_ONLINE_DEVICE_CHANGE = "cn.evverix.zhichexing.intent.action.online_device_change";
    public static final String INTENT_ACITON_TRACK_DEVICE = "cn.evverix.zhichexing.intent.action.track_deive";
    public static final String INTENT_ACITON_MONITOR_DEVICE = "cn.evverix.zhichexing.intent.action.monitor_deive";
    public static final String INTENT_ACITON_DEVICE_LOADING_FINISH = "cn.evverix.zhichexing.intent.action.loading_finish";
    public static final String INTENT_ACITON_DEVICE_AlARM_MESSAGE = "cn.evverix.zhichexing.intent.action.device_alarm_message";
    public static final String INTENT_ACITON_DELETE_DEVICE_AlARM_MESSAGE = "cn.evverix.zhichexing.intent.action.delete_device_alarm_message";
    public static final String INTENT_ACITON_FORCE_EXIT = "cn.evverix.zhichexing.intent.action.force_exit";
    /**
     * 二维码扫描的请求码
     */
    public static final int QR_BACK = 10002;
    /**
     * Request codes run from 10002 to 10006 and are all distinct, which lets a result handler tell
     * which scan returned; a new code must not reuse any of them.
     */
    public static final int LOGIN_QR = 10003;
    public static final int INSURANCE_QR = 10004;
    public static final int CHECK_IMEI_QR = 10005;
    public static final int ADD_DEVICE_QR = 10006;
    /**
     * Kept as the text "61", not a number, so it is compared or sent as a string.
     */
    public static final String APPID = "61";
    /**
     * 设备款型
     */
    public static final int TYPE_deviceModel_41 = 41;
    /**
     * These are static final ints with constant initialisers, so javac inlines them into the
     * classes that use them; after changing one, every user must be recompiled.
     */
    public static final int TYPE_deviceModel_43 = 43;
    public static final int TYPE_deviceModel_38 = 38;
    public static final int TYPE_deviceModel_35 = 35;
    public static final int TYPE_deviceModel_30 = 30;
    public static final int TYPE_deviceModel_46 = 46;

    /**
     * Not final: "baidu" is only the initial value, and any code may reassign MapType at runtime,
     * so readers see the last assigned value.
     */
    public static String MapType="baidu";
    /**
     * Also non-final, like DeviceType below, so unlike the constants above these labels can be
     * changed while the app runs.
     */
    public static String GOOGLE_MapType="google";
    public static String DeviceType = "CheJi";

    /**
     * SharedPreferences中保存记录
     *
     */
    public class SharedPreferences {
        /**
         * Nested inner class holding only string constants, referenced as
         * Constant.SharedPreferences and distinct from Android's SharedPreferences interface; this
         * value names the preferences file in which every key below is stored.
         */
        public static final String SHAREDPREFERENCES_NAME = "ezhichexing";
        public static final String LOGIN_ACCOUNT = "loginAccount";
        public static final String FIRST_LOGIN = "firstLogin";
        public static final String LOGIN_PASSWORD = "loginPassword";
        //密码是否被记住
        public static final String REMEMBER_PWD_STATE = "remember_pwd_state";
        public static final String REMEMBER_IMEI_PWD_STATE = "remember_imei_pwd_state";
        public static final String DISARM = "disarm";
        /**
         * Keys are case-sensitive strings; renaming one leaves values saved under the old key
         * unread, as if never stored.
         */
        public static final String USER_ID = "userID";
        public static final String USER_TYPE = "userType";
        /**
         * The FIRST_ keys are separate strings from USER_TYPE and ACCESS_TOKEN, so a first value
         * and a current value can be kept at once.
         */
        public static final String FIRST_USER_TYPE = "firstUserType";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String FIRST_ACCESS_TOKEN = "firstAccess_Token";
        public static final String LOGIN_SUCCESS = "loginSuccess";
        /**
         * 是否为第三方获取的Token
         */
        public static final String THIRD_TYPE = "thirdType";
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        public static final String FROM = "from";
        public static final String MONITOR_REFRESH_TIME = "monitorRefreshTime";
        public static final String TRACKING_REFRESH_TIME = "trackingRefreshTime";
        public static final String IMEI_LOGIN_ACCOUNT = "imei_loginAccount";
        public static final String IMEI_LOGIN_PASSWORD = "imei_loginPassword";

        /**
         * Key spellings mix styles (ImeiUserId beside imei_loginAccount), so use these constants
         * instead of retyping the strings.
         */
        public static final String IMEI_USER_ID = "ImeiUserId";
        public static final String IS_FIRST_INSTALL_APK = "isFirstInstallApk";
        //是否接收通知消息
        public static final String IS_RECEIVE_NOTIFICATION_MSG = "isReceiveNotificaitonMsg";
        //是否为夜间免打扰
        public static final String IS_NOTIFICATION_NIGHT_FREE = "isNotificaitonNightFree";
        //是否有通知声音
        public static final String IS_HAS_NOTIFICATION_SOUND = "isHasNotificaitonSound";
        public static final String STATUS = "Status";
        public static final String SMS = "sms";
        public static final String OIL = "oil";
        public static final String GSENSOR = "gsensor";
        //通知免打扰开始时间
        public static final String NOTIFICATION_START_TIME = "notificationStartTime";
        //通知免打扰结束时间
        public static final String NOTIFICATION_END_TIME = "notificationEndTime";
        public static final String DEVICE_ID = "deviceID";
        public static final String PACKET_ID = "packetID";
        public static final String USER_NAME = "userName";
        public static final String SAVE_IMEI = "saveImei";
        public static final String SAVE_CHECK_CODE = "saveCheckCode";
        /**
         * Stored under its own key, so this time and the code saved under SAVE_CHECK_CODE are
         * written and removed independently.
         */
        public static final String SAVE_CHECK_CODE_TIME = "saveCheckCodeTime";
        public static final String EXCLUDE = "exclude";
        public static final String DEVICE_NAME = "deviceName";
        public static final String LANGUAGE = "language";
        public static final String DEVICE_MODEL = "deviceModel";
        public static final String FIRST_ID = "firstID";
        public static final String FIRST_NAME = "firstName";

        //标注报警记录
        public static final String ALARM_LIST_FROM_MARK = "alarmListFromMark";
        /*
         * 存储获取无改正码的报警记录 数据
         * */
        public static final String EXCDEPTION_LIST_WHITOUT_CODEcODE_FROM_MARK = "excdeptionListWhitoutCodeFromMark";

        /*存储返回异常报警type条件数据*/
        public static final String RETURN_EXCEPTION_TYPE_MODEL = "returnExceptionTypeModel";
        /*存储跟随比例尺条件是否启动的状态*/
        public static final String SHOW_LBS_CHECK = "showLBSCheck";
        /*存储是否第一次选择报警类型的状态*/
        public static final String IS_FIRST_SELECT_ALARM_TYPE = "isFristSelectAlarmType";

        /*是否全屏运动轨迹*/
        public static final String IS_FULL_SCREEN = "isFullScreen";

        /*起始地址*/
        public static final String TRAVE_START_ADDRESS = "travelStartAddress";

        /*目的地址*/
        public static final String TRAVE_END_ADDRESS = "travelEndAddress";

        /*默认画历史轨迹的类型*/
        public static final String DRAW_HISTROY_TRACK_TYPE = "drawHistroyTrackType";

        /*过期时间*/
        public static final String keyServiceEndTime = "keyServiceEndTime";
    }
}
