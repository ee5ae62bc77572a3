/*
 * Declares the Retrofit calls that HttpUtil's requests go through. Each method takes an absolute
 * url that replaces the base url, and the JSON calls come back as an rx Observable of the
 * BaseModel envelope read by fastjson.
 */
package com.welvaNex.http;

import com.welvaNex.http.retrofit_progress.ProgressListener;
import com.welvaNex.mode.bean.BaseModel;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Tag;
import retrofit2.http.Url;

import rx.Observable;

/**
 * The Retrofit service behind HttpUtil. Every url is absolute. The listener travels as the request's
 * tag and RetrofitManager's interceptor reports the body's progress to it.
 */
public interface HttpRequest {

    @GET
    Observable<BaseModel> get(@Url String url, @Tag ProgressListener listener);

    /**
     * The map entries are appended to the url as query parameters.
     */
    @GET
    Observable<BaseModel> get(@Url String url, @QueryMap Map<String, Object> params, @Tag ProgressListener listener);

    @POST
    Observable<BaseModel> post(@Url String url, @Tag ProgressListener listener);

    /**
     * FormUrlEncoded with FieldMap sends the map as an application/x-www-form-urlencoded body.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseModel> post(@Url String url, @FieldMap Map<String, Object> params, @Tag ProgressListener listener);

    @Multipart
    @POST
    Observable<BaseModel> upload(@Url String url, @PartMap Map<String, RequestBody> params, @Tag ProgressListener listener);

    /**
     * These calls have no ProgressListener tag, so the interceptor returns their bodies unwrapped.
     * With Streaming the body is not read into memory first, so the caller reads and closes it.
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url, @QueryMap Map<String, Object> params);
}
