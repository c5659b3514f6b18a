/*
 * Declares the server endpoints as Retrofit form-encoded POSTs, with each field sent under the
 * name in its @Field annotation. Every call returns a raw ResponseBody rather than a model,
 * because the builder in APIUtils adds no converter. Callers therefore read the body text and
 * parse it themselves.
 */
package com.prisarex.can.kagthab.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server's calls. Each answer is JSON that the screens parse with Gson into the models.
 */
public interface APIInterface {

    /**
     * Sends only device, app and platform, so it can run before any user details are known.
     */
    @FormUrlEncoded
    @POST("checkUserExist")
    Call<ResponseBody> checkUserExist(@Field("device_id") String deviceId, @Field("app_id") String appId, @Field("platform") String platform);

    @FormUrlEncoded
    @POST("getLanguages")
    Call<ResponseBody> getLanguages(@Field("app_id") String appId);

    @FormUrlEncoded
    @POST("getUserData")
    Call<ResponseBody> getUserData(@Field("name") String name, @Field("email") String email, @Field("mobile") String mobile, @Field("state") String state,
                                   @Field("device_id") String deviceId, @Field("app_id") String appId, @Field("channel") String channel, @Field("platform") String platform);

    /**
     * The code is requested by mobile number only.
     */
    @FormUrlEncoded
    @POST("sendOTP")
    Call<ResponseBody> sendOTP(@Field("app_id") String appId, @Field("mobile") String mobile, @Field("platform") String platform);

    /**
     * Verification sends the code with the device id, app and channel, not the mobile number.
     */
    @FormUrlEncoded
    @POST("verifyOTP")
    Call<ResponseBody> verifyOTP(@Field("otp") String otp, @Field("device_id") String deviceId, @Field("app_id") String appId, @Field("channel") String channel);

    @FormUrlEncoded
    @POST("getIndex")
    Call<ResponseBody> getIndex(@Field("api_key") String apiKey, @Field("lang_id") String langId);

    @FormUrlEncoded
    @POST("getNotification")
    Call<ResponseBody> getNotification(@Field("update_date") String updateDate, @Field("api_key") String apiKey, @Field("lang_id") String langId);
}
