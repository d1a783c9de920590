/*
 * Thin static wrappers turn each server endpoint into a ready-to-use RxJava Observable for the
 * app's screens. Each method gets a Retrofit service proxy from RetrofitHelper, for either
 * MemberApiService (account, payment, insurance and sharing calls) or DeviceApiService (binding,
 * state, commands, tracks, fences, alarms and car data), and forwards its arguments unchanged,
 * apart from the few that build a body or fix a field. Every method ends with the same two
 * scheduler steps, so the network work runs on the io pool and results and errors reach
 * subscribers on the Android main thread. The class holds no state, so calls may be made in any
 * order.
 */
package com.EvvoNix.http;

import com.Bean.AlarmDataBean;
import com.Bean.AlarmSettingBean;
import com.Bean.CarInfoBean;
import com.Bean.CmdBean;
import com.Bean.ComboBean;
import com.Bean.DeviceBean;
import com.Bean.FenceBean;
import com.Bean.InsuranceComboBean;
import com.Bean.InsuranceInfoBean;
import com.Bean.InsuranceInfoRetBean;
import com.Bean.LoginBean;
import com.Bean.LogoBean;
import com.Bean.PayBean;
import com.Bean.StateBean;
import com.Bean.StateC56Bean;
import com.Bean.StatusBean;
import com.Bean.TraceBean;
import com.Bean.UpgradeInfoBean;
import com.Bean.VestBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * All members are static and share no fields, so there is nothing to create or initialise before
 * use; callers subscribe to the returned Observable and, by the Retrofit RxJava adapter's usual
 * behaviour, the request is sent once per subscription.
 */
public class MemberApiDAL {

    //1判断账户是否存在
    public static Observable<BaseResponse> memberExistApi(String account) {
        // subscribeOn moves the subscription, and with it the blocking HTTP call, onto the io
        // pool. observeOn comes last so that emissions switch to the main thread, which means any
        // operator a caller chains after this return also runs on the main thread unless it
        // switches again.
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).exist(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //2登录账号
    public static Observable<BaseResponse<LoginBean>> memberLoginApi(String account, String password) {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).login(account, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    //3 修改密码
    public static Observable<BaseResponse> memberUpdatePwd(String oldPassword, String newPassword) {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).updatePassword(oldPassword, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    //4 设置新密码
    public static Observable<BaseResponse> memberSetNewPassword(String account, String newPassword, String verifyCode) {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).setNewPassword(account, newPassword, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //5 发送验证码
    public static Observable<BaseResponse> sendVerifyCode(String account) {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).sendVerifyCode(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //6 退出账户
    public static Observable<BaseResponse> memberExit() {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).exit()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //7删除账户
    public static Observable<BaseResponse> memberDelete() {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).remove()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //8注册新的账户
    public static Observable<BaseResponse> memberRegister(String account, String password, String verifyCode) {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).register(account, password, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //9获取所有绑定设备
    public static Observable<BaseResponse<List<DeviceBean>>> getBindDevices() {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).getBindDevices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //10 通过设备关联码添加设备
    public static Observable<BaseResponse> addDevice(String imei) {
        // Goes to DeviceApiService.bind, which posts a single form field imei to /api/device/bind;
        // bindWithVinNo below uses the same path with an extra vinNo field.
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).bind(imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //11 解除设备与账号绑定关系
    public static Observable<BaseResponse> unbind(String imei) {
        // Posts the imei as a form field to /api/device/unbind; the result carries only the bare
        // BaseResponse, with no typed payload.
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).unbind(imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //12 获取设备信息
    public static Observable<BaseResponse<StateBean>> deviceStateInfo(String imei) {
        // Uses the getStateInfo endpoint (/api/device/getStateInfo), parsed into StateBean.
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).getStateInfo(imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //13获取设备信息 C56
    public static Observable<BaseResponse<StateC56Bean>> deviceStateC56Info(String imei) {
        // C56 devices use /api/device/getState2, whose reply is parsed into StateC56Bean rather
        // than StateBean, so callers must pick this method or deviceStateInfo by device type.
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).getState2(imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //14 获取车机参数
    public static Observable<BaseResponse<List<CmdBean>>> deviceWithCommands(String imei) {
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).getCommands(imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //15 向设备发送指令
    public static Observable<BaseResponse> deviceSetCommand(String imei, String cmdCode, String cmdData) {
        // cmdCode and cmdData are sent as plain form text exactly as given; no encoding or
        // checking happens here, so the caller builds the command payload.
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).sendCommand(imei, cmdCode, cmdData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //16 获取轨迹数据
    public static Observable<BaseResponse<List<TraceBean>>> getTrace(String imei, String startTime, String endTime) {
        // Java picks this overload or the long one from the argument types. Here the time strings
        // go into the startTime and endTime form fields exactly as written.
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).getTrace(imei, startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //16-1 获取轨迹数据
    public static Observable<BaseResponse<List<TraceBean>>> getTrace(String imei, long startTime, long endTime) {
        // Both overloads post to the same /api/device/getTrace path. Here the long values are sent
        // as their decimal text, e.g. startTime 0L and endTime 1000L become
        // startTime=0&endTime=1000.
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).getTrace(imei, startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //17 获取警报数据
    public static Observable<BaseResponse<AlarmDataBean>> getAlarms(String imei, int pageIndex, int pageSize) {
        // pageIndex and pageSize are passed straight through as form fields, with no range check
        // here, so the paging base and limits are whatever the server accepts.
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).sendGetAlarms(imei, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //18 获取围栏设置数据
    public static Observable<BaseResponse<FenceBean>> getFence(String imei) {
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).getFence(imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //19 保存围栏
    public static Observable<BaseResponse> saveFence(String imei, String fenceName, int inOut, double lon, double lat, int mapType, int shapeScope) {
        // Creates a fence keyed by the device imei; lon and lat go out as Java's decimal text for
        // a double, and inOut, mapType and shapeScope as integer text.
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).saveFence(imei, fenceName, inOut, lon, lat, mapType, shapeScope)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //20 删除围栏
    public static Observable<BaseResponse> removeFence(int id) {
        // Removal is keyed by the fence's numeric id field, not by imei, so the caller needs the
        // id of an existing fence.
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).removeFence(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //21 保存警报推送设置
    public static Observable<BaseResponse> saveAlarmPushSetting(String imei, String value) {
        // The whole setting travels as one string in the value form field; its format is left to
        // the caller.
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).saveAlarmPushSetting(imei, value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    //22 获取警报推送设置
    public static Observable<BaseResponse<AlarmSettingBean>> getAlarmPushSetting(String imei) {
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).getAlarmPushSetting(imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    //23 请求支付
    public static Observable<BaseResponse<PayBean>> requestPay(String account, int comboId, String QrWidth, int sum) {
        // Arguments are forwarded in the order given; QrWidth is a String while comboId and sum
        // are ints.
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).requestPay(account, comboId, QrWidth, sum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    //24 获取套餐
    public static Observable<BaseResponse<List<ComboBean>>> getSimCombo(String account) {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).getSimCombo(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    //25 获取最新版本
    public static Observable<BaseResponse<UpgradeInfoBean>> getUpgradeInfo(String imei, String version) {
        // Sends the device imei together with the caller's current version string to
        // /api/device/getUpgradeInfo; the reply is an UpgradeInfoBean.
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).getUpgradeInfo(imei, version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    //26 获取车机的logo
    public static Observable<BaseResponse<LogoBean>> getLogo(String imei) {
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).getLogo(imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    //27 下载dfu文件
    public static Observable<ResponseBody> getDfeFile(String url) {
        // The service method is @Streaming, so the body is read into memory here on the io
        // scheduler, and the main thread gets it already read. A full URL passed in replaces the
        // base URL.
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).downloadDfuFile(url)
                .map(new Function<ResponseBody, ResponseBody>() {
                    // Runs on the io scheduler, because subscribeOn below also governs where this
                    // map executes.
                    @Override
                    public ResponseBody apply(ResponseBody body) throws Exception {
                        // bytes() reads the whole body and closes the streamed one, so the full
                        // file must fit in memory. If the read fails, the exception thrown from
                        // apply reaches the subscriber as onError. The new body keeps the original
                        // content type.
                        return ResponseBody.create(body.contentType(), body.bytes());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    //28 请求支付
    public static Observable<BaseResponse<PayBean>> requestPayTwo(String account, int comboId, String QrWidth, int sum, int network, String networkName) {
        // Same as requestPay, with two more values: the network id and its name.
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).requestPayTwo(account, comboId, QrWidth, sum,network,networkName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The comboType string is passed through unchanged to MemberApiService.getInsuranceCombo.
     */
    public static Observable<BaseResponse<List<InsuranceComboBean>>> getInsuranceCombo(String comboType) {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).getInsuranceCombo(comboType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * All thirteen parameters are Strings forwarded by position, so swapping two of them still
     * compiles and silently sends wrong data; keep the order the same as the service method's.
     */
    public static Observable<BaseResponse<InsuranceInfoRetBean>> saveInsuranceInfo(String imei, String comboCode, String name, String perNo, String mobile, String email,
                                                                                   String moldNo, String motorNo, String vinNo, String address, String carOwner,
                                                                                   String expStartTime, String expEndTime) {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).saveInsuranceInfo(imei,comboCode,name,perNo,mobile,email,moldNo,motorNo,vinNo,address,carOwner,expStartTime,expEndTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes no arguments, so the account the list belongs to is not chosen here.
     */
    public static Observable<BaseResponse<List<InsuranceInfoBean>>> getInsuranceInfo() {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).getInsuranceInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Despite its name, this returns the whole BaseResponse with a StatusBean payload, not a
     * boolean; callers read the answer from that bean.
     */
    public static Observable<BaseResponse<StatusBean>> hasInsuranceInfo(String imei) {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).hasInsuranceInfo(imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * imei and account are forwarded in this order to MemberApiService.vest.
     */
    public static Observable<BaseResponse> vest(String imei, String account) {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).vest(imei,account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes the same two values as vest, in the same order.
     */
    public static Observable<BaseResponse> cancelVest(String imei, String account) {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).cancelVest(imei,account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Results come back as a list of VestBean for the given imei.
     */
    public static Observable<BaseResponse<List<VestBean>>> getVestMember(String imei) {
        return RetrofitHelper.getInstance().getServer(MemberApiService.class).getVestMember(imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the imei to /api/device/getVinState and parses the reply as StatusBean.
     */
    public static Observable<BaseResponse<StatusBean>> getVinState(String imei) {
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).getVinState(imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same /api/device/bind path as addDevice, with vinNo added as a second form field.
     */
    public static Observable<BaseResponse> bindWithVinNo(String imei, String vinNo) {
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).bindWithVinNo(imei,vinNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse<CarInfoBean>> getCarInfo(String imei) {
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).getCarInfo(imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Seven String parameters are forwarded by position into the saveCarInfo form fields plateNo,
     * vinNo, carName, carColor, carModel and carUrl after imei; like saveInsuranceInfo, a swapped
     * pair would still compile.
     */
    public static Observable<BaseResponse> saveCarInfo(String imei,String plateNo,String vinNo,String carName,String carColor,String carModel,String carUrl) {
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).saveCarInfo(imei,plateNo,vinNo,carName,carColor,carModel,carUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse> uploadPic(File imageFile) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);

        // The part is named "file" and carries only the file's own name as the filename, e.g. a
        // path ending in a.jpg sends filename "a.jpg".
        MultipartBody.Part photo = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);
                return RetrofitHelper.getInstance().getServer(DeviceApiService.class).uploadPic(photo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // mapType is always sent as "2"
    public static Observable<BaseResponse> updateLocation(String imei, String lat,String lon) {
        // lat is passed before lon, which matches the parameter order of
        // DeviceApiService.updateLocation, so the two are not swapped despite the reverse order
        // used by saveFence.
        return RetrofitHelper.getInstance().getServer(DeviceApiService.class).updateLocation(imei,lat,lon,"2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
