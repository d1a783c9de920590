package com.EvvoNix.http;

import com.Bean.AlarmDataBean;
import com.Bean.AlarmSettingBean;
import com.Bean.CarInfoBean;
import com.Bean.CmdBean;
import com.Bean.FenceBean;
import com.Bean.LogoBean;
import com.Bean.StateBean;
import com.Bean.StateC56Bean;
import com.Bean.StatusBean;
import com.Bean.TraceBean;
import com.Bean.UpgradeInfoBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DeviceApiService {
    /**
     * 绑定设备
     *
     * @param imei
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/bind")
    Observable<BaseResponse> bind(@Field("imei") String imei);

    /**
     * 解绑设备
     *
     * @param imei
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/unbind")
    Observable<BaseResponse> unbind(@Field("imei") String imei);

    /**
     * 获取设备状态信息
     *
     * @param imei
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/getStateInfo")
    Observable<BaseResponse<StateBean>> getStateInfo(@Field("imei") String imei);

    /**
     * 获取56车机状态
     *
     * @param imei
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/getState2")
    Observable<BaseResponse<StateC56Bean>> getState2(@Field("imei") String imei);

    /**
     * 获取设备状态
     *
     * @param imei
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/getState")
    Observable<BaseResponse<StateBean>> getState(@Field("imei") String imei);

    /**
     * 获取车机参数
     *
     * @param imei
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/getCommands")
    Observable<BaseResponse<List<CmdBean>>> getCommands(@Field("imei") String imei);

    /**
     * 发送指令
     *
     * @param imei
     * @param cmdCode
     * @param cmdData
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/sendCommand")
    Observable<BaseResponse> sendCommand(@Field("imei") String imei, @Field("cmdCode") String cmdCode, @Field("cmdData") String cmdData);

    /**
     * 获取轨迹
     *
     * @param imei
     * @param startTime
     * @param endTime
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/getTrace")
    Observable<BaseResponse<List<TraceBean>>> getTrace(@Field("imei") String imei, @Field("startTime") String startTime, @Field("endTime") String endTime);

    /**
     * This overload hits the same endpoint as the String one. Retrofit writes each long as its
     * decimal text, so 1234567890 goes out as "1234567890". The argument types the caller passes
     * pick the overload, so the server gets the times in whatever form the caller had.
     */
    @FormUrlEncoded
    @POST("/api/device/getTrace")
    Observable<BaseResponse<List<TraceBean>>> getTrace(@Field("imei") String imei, @Field("startTime") long startTime, @Field("endTime") long endTime);

    /**
     * 获取警报数据
     *
     * @param imei
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/getAlarms")
    Observable<BaseResponse<AlarmDataBean>> sendGetAlarms(@Field("imei") String imei, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

    /**
     * 获取围栏
     *
     * @param imei
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/getFence")
    Observable<BaseResponse<FenceBean>> getFence(@Field("imei") String imei);

    /**
     * 保存围栏
     *
     * @param imei
     * @param fenceName
     * @param inOut
     * @param lon
     * @param lat
     * @param mapType
     * @param shapeScope
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/saveFence")
    Observable<BaseResponse> saveFence(@Field("imei") String imei, @Field("fenceName") String fenceName, @Field("inOut") int inOut, @Field("lon") double lon, @Field("lat") double lat, @Field("mapType") int mapType, @Field("shapeScope") int shapeScope);

    /**
     * 更新围栏
     *
     * @param id
     * @param fenceName
     * @param inOut
     * @param lon
     * @param lat
     * @param mapType
     * @param shapeScope
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/updateFence")
    Observable<BaseResponse> updateFence(@Field("id") int id, @Field("fenceName") String fenceName, @Field("inOut") int inOut, @Field("lon") double lon, @Field("lat") double lat, @Field("mapType") int mapType, @Field("shapeScope") int shapeScope);

    /**
     * 删除围栏
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/removeFence")
    Observable<BaseResponse> removeFence(@Field("id") int id);

    /**
     * 保存警报推送设置
     *
     * @param imei
     * @param value
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/saveAlarmPushSetting")
    Observable<BaseResponse> saveAlarmPushSetting(@Field("imei") String imei, @Field("value") String value);

    /**
     * 获取警报推送设置
     *
     * @param imei
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/getAlarmPushSetting")
    Observable<BaseResponse<AlarmSettingBean>> getAlarmPushSetting(@Field("imei") String imei);

    /**
     * 删除警报推送设置
     *
     * @param imei
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/removeAlarmPushSetting")
    Observable<BaseResponse> removeAlarmPushSetting(@Field("imei") String imei);

    /**
     * 更新设备地址
     *
     * @param imei
     * @param lat
     * @param lon
     * @param mapType
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/updateLocation")
    Observable<BaseResponse> updateLocation(@Field("imei") String imei, @Field("lat") String lat, @Field("lon") String lon, @Field("mapType") String mapType);

    /**
     * 骑行记录
     *
     * @param imei
     * @param startTime
     * @param endTime
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/getRideStat")
    Observable<BaseResponse> getRideStat(@Field("imei") String imei, @Field("startTime") String startTime, @Field("endTime") String endTime);

    /**
     * 获取更新信息
     *
     * @param imei
     * @param version
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/getUpgradeInfo")
    Observable<BaseResponse<UpgradeInfoBean>> getUpgradeInfo(@Field("imei") String imei, @Field("version") String version);

    /**
     * 获取车机Logo信息
     *
     * @param imei
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/getLogo")
    Observable<BaseResponse<LogoBean>> getLogo(@Field("imei") String imei);

    /**
     * 下载dfu文件
     *
     * @param url 发送一个请求到指定网址
     * @return
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadDfuFile(@Url String url);

    /**
     * 获取车辆状态信息
     *
     * @param imei
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/getVinState")
    Observable<BaseResponse<StatusBean>> getVinState(@Field("imei") String imei);

    @FormUrlEncoded
    @POST("/api/device/bind")
    Observable<BaseResponse> bindWithVinNo(@Field("imei") String imei, @Field("vinNo") String vinNo);

    /**
     * 获取车辆信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/getCarInfo")
    Observable<BaseResponse<CarInfoBean>> getCarInfo(@Field("imei") String imei);

    /**
     * 保存车辆信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/device/saveCarInfo")
    Observable<BaseResponse> saveCarInfo(@Field("imei") String imei,@Field("plateNo") String plateNo,@Field("vinNo") String vinNo,@Field("carName") String carName,
                                         @Field("carColor") String carColor,@Field("carModel") String carModel,@Field("carUrl") String carUrl);

    /**
     * The multipart body has a single part. That part carries its own form name, file name and
     * content type, and no imei or other field is sent with it.
     */
    @Multipart
    @POST("/api/device/uploadPic")
    Observable<BaseResponse> uploadPic(@Part MultipartBody.Part photo);

}
