/*
 * Declares the member account, device binding, payment and insurance endpoints as a Retrofit
 * interface, so Retrofit supplies the implementation. Each method maps to one POST path under
 * /api/member and returns an RxJava Observable of BaseResponse, so the request runs only when the
 * caller subscribes. Methods with @Field arguments send them as a form-encoded body. Parameterless
 * methods post with no form fields. A null argument leaves that field out of the body rather than
 * sending an empty value.
 */
package com.EvvoNix.http;

import com.Bean.ComboBean;
import com.Bean.DeviceBean;
import com.Bean.InsuranceComboBean;
import com.Bean.InsuranceInfoBean;
import com.Bean.InsuranceInfoRetBean;
import com.Bean.LoginBean;
import com.Bean.PayBean;
import com.Bean.StatusBean;
import com.Bean.VestBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MemberApiService {
    @FormUrlEncoded
    @POST("/api/member/login")
    Observable<BaseResponse<LoginBean>> login(@Field("phone") String phone, @Field("password") String password);

    @FormUrlEncoded
    @POST("/api/member/register")
    Observable<BaseResponse> register(@Field("phone") String phone, @Field("password") String password, @Field("verifyCode") String verifyCode);

    @FormUrlEncoded
    @POST("/api/member/exist")
    Observable<BaseResponse> exist(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("/api/member/sendVerifyCode")
    Observable<BaseResponse> sendVerifyCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("/api/member/setNewPassword")
    Observable<BaseResponse> setNewPassword(@Field("phone") String phone, @Field("password") String password, @Field("verifyCode") String verifyCode);

    @POST("/api/member/exit")
    Observable<BaseResponse> exit();

    @POST("/api/member/remove")
    Observable<BaseResponse> remove();

    @POST("/api/member/info")
    Observable<BaseResponse> info();

    @FormUrlEncoded
    @POST("/api/member/update")
    Observable<BaseResponse> update(@Field("name") String name, @Field("email") String email);

    @FormUrlEncoded
    @POST("/api/member/updatePassword")
    Observable<BaseResponse> updatePassword(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    @POST("/api/member/getBindDevices")
    Observable<BaseResponse<List<DeviceBean>>> getBindDevices();

    /**
     * vest and cancelVest send the same imei and phone pair. getVestMember reads back VestBean
     * entries for one imei.
     */
    @FormUrlEncoded
    @POST("/api/member/vest")
    Observable<BaseResponse> vest(@Field("imei") String imei, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("/api/member/getVestMember")
    Observable<BaseResponse<List<VestBean>>> getVestMember(@Field("imei") String imei);

    @FormUrlEncoded
    @POST("/api/member/cancelVest")
    Observable<BaseResponse> cancelVest(@Field("imei") String imei, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("/api/member/getSimCombo")
    Observable<BaseResponse<List<ComboBean>>> getSimCombo(@Field("imei") String imei);

    /**
     * Retrofit writes comboId and source into the form body as decimal text, while amount is sent
     * as the given string.
     */
    @FormUrlEncoded
    @POST("/api/member/requestPay")
    Observable<BaseResponse<PayBean>> requestPay(@Field("imei") String imei, @Field("comboId") int comboId, @Field("amount") String amount, @Field("source") int source);

    /**
     * Posts to the same requestPay path as requestPay, with two more fields, serviceType and
     * payNo. Both methods yield a PayBean, so the two calls differ only in the fields they send.
     */
    @FormUrlEncoded
    @POST("/api/member/requestPay")
    Observable<BaseResponse<PayBean>> requestPayTwo(@Field("imei") String imei, @Field("comboId") int comboId, @Field("amount") String amount, @Field("source") int source, @Field("serviceType") int serviceType, @Field("payNo") String payNo);

    @POST("/api/member/getPay")
    Observable<BaseResponse> getPay();

    @FormUrlEncoded
    @POST("/api/member/getInsuranceCombo")
    Observable<BaseResponse<List<InsuranceComboBean>>> getInsuranceCombo(@Field("imei") String imei);

    /**
     * Sends thirteen form fields, all strings, including comboId, which the requestPay calls send
     * as an int.
     */
    @FormUrlEncoded
    @POST("/api/member/saveInsuranceInfo")
    Observable<BaseResponse<InsuranceInfoRetBean>> saveInsuranceInfo(@Field("name") String name, @Field("idcard") String idcard, @Field("phone") String phone, @Field("address") String address,
                                                                     @Field("plateNo") String plateNo, @Field("frameNo") String frameNo, @Field("brands") String brands, @Field("comboId") String comboId, @Field("imei") String imei, @Field("carType") String carType
            , @Field("motorNo") String motorNo, @Field("purchaseAmount") String purchaseAmount, @Field("driveArea") String driveArea);

    @POST("/api/member/getInsuranceInfo")
    Observable<BaseResponse<List<InsuranceInfoBean>>> getInsuranceInfo();

    @FormUrlEncoded
    @POST("/api/member/hasInsuranceInfo")
    Observable<BaseResponse<StatusBean>> hasInsuranceInfo(@Field("imei") String imei);
}
