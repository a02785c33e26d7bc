/*
 * Declares the app's HTTP endpoints for Retrofit. Each method returns an unexecuted Call of the
 * shared ApiBean envelope, which the caller enqueues or executes. Form-encoded POSTs carry their
 * @Field values in the body, GETs carry @Query values in the URL, and ids in braces are filled
 * from @Path arguments.
 */
package com.norleno.wogame;

import com.zenlaria.library.api.ApiBean;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The server's API. Values that may be null or empty travel as query or form fields (a null one
 * is left out), never in the path.
 */
public interface YFApi {
    @POST("api/app/init")
    Call<ApiBean> initApp();

    @GET("api/app/ad")
    Call<ApiBean> getAdInfo();

    @GET("api/app/update")
    Call<ApiBean> checkAppUpdate();

    @FormUrlEncoded
    @POST("api/auth/login")
    Call<ApiBean> loginphone(@Field("phone") String phone, @Field("pwd") String pwd, @Field("xgToken") String xgToken);

    @FormUrlEncoded
    @POST("api/auth/social-login")
    Call<ApiBean> otherLogin(@Field("accessToken") String accessToken, @Field("openid") String openid, @Field("type") int type,
                             @Field("xgToken") String xgToken, @Field("extra") String extra);

    @FormUrlEncoded
    @POST("api/auth/register")
    Call<ApiBean> registerphone(@Field("phone") String phone, @Field("code") String code, @Field("pwd") String pwd,
                                @Field("xgToken") String xgToken, @Field("extra") String extra);

    @GET("api/auth/phone-registered")
    Call<ApiBean> checkphone(@Query("phone") String phone);

    @FormUrlEncoded
    @POST("api/auth/register-code")
    Call<ApiBean> getcode(@Field("phone") String phone, @Field("sessionId") String sessionId);

    @FormUrlEncoded
    @POST("api/auth/reset-code")
    Call<ApiBean> getforgetcode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("api/auth/reset-password")
    Call<ApiBean> resetpwd(@Field("phone") String phone, @Field("code") String code, @Field("pwd") String pwd);

    @GET("api/user")
    Call<ApiBean> getUserInfo(@Query("uid") String uid);

    @POST("api/users/{uid}/follow")
    Call<ApiBean> focusUser(@Path("uid") String uid);

    @GET("api/banners")
    Call<ApiBean> getBannerData(@Query("position") int position);

    /**
     * page is a primitive int, so it always appears in the query string, even when it is 0.
     */
    @GET("api/posts")
    Call<ApiBean> getHotinfo(@Query("search") String search, @Query("page") int page);

    @GET("api/following/posts")
    Call<ApiBean> getFocusInfo(@Query("page") int page);

    @GET("api/posts/{postId}")
    Call<ApiBean> getDetailData(@Path("postId") String postId);

    @POST("api/posts/{postId}/view")
    Call<ApiBean> postView(@Path("postId") String postId);

    @GET("api/posts/{postId}/comments")
    Call<ApiBean> getPostData(@Path("postId") String postId, @Query("page") int page);

    /**
     * Parameter order does not matter to Retrofit: content and referCommentId go into the form
     * body and postId into the URL.
     */
    @FormUrlEncoded
    @POST("api/posts/{postId}/comments")
    Call<ApiBean> sendPostComment(@Field("content") String content, @Path("postId") String postId,
                                  @Field("referCommentId") String referCommentId);

    @POST("api/posts/{postId}/like")
    Call<ApiBean> changePostSupport(@Path("postId") String postId);

    @POST("api/posts/{postId}/collect")
    Call<ApiBean> changePostCollect(@Path("postId") String postId);

    @POST("api/posts/{postId}/share")
    Call<ApiBean> sharePost(@Path("postId") String postId);

    @POST("api/post-comments/{commentId}/like")
    Call<ApiBean> changeSupport(@Path("commentId") String commentId);

    @FormUrlEncoded
    @POST("api/posts")
    Call<ApiBean> sendIconPost(@Field("title") String title, @Field("content") String content, @Field("topicId") String topicId,
                               @Field("imageList") String imageList);

    /**
     * video goes as one form field holding the object's text form, not as separate nested fields.
     */
    @FormUrlEncoded
    @POST("api/posts/video")
    Call<ApiBean> sendVideoPost(@Field("title") String title, @Field("content") String content, @Field("topicId") String topicId,
                                @Field("remark") String remark, @Field("video") JSONObject video);

    @GET("api/topics")
    Call<ApiBean> getTopicList();

    @GET("api/videos")
    Call<ApiBean> getvideodata(@Query("page") int page, @Query("videoId") String videoId);

    @POST("api/videos/{videoId}/collect")
    Call<ApiBean> changecollection(@Path("videoId") String videoId);

    /**
     * Uses GET, whereas sharePost for posts is a POST.
     */
    @GET("api/videos/{videoId}/share")
    Call<ApiBean> getShareInfo(@Path("videoId") String videoId);

    @GET("api/videos/{videoId}/comments")
    Call<ApiBean> getcomment(@Path("videoId") String videoId, @Query("page") int page);

    @POST("api/video-comments/{commentId}/like")
    Call<ApiBean> commentcollect(@Path("commentId") String commentId);

    @FormUrlEncoded
    @POST("api/videos/{videoId}/comments")
    Call<ApiBean> sendcomment(@Field("content") String content, @Field("referCommentId") String referCommentId,
                              @Path("videoId") String videoId);

    @GET("api/pay/ways")
    Call<ApiBean> payways(@Query("platform") String platform);

    /**
     * Every argument is a form field. preview is a primitive, so it is always sent, as "true" or
     * "false".
     */
    @FormUrlEncoded
    @POST("api/pay/orders")
    Call<ApiBean> createPay(@Field("preview") boolean preview, @Field("gameId") String gameId, @Field("payApiId") String payApiId,
                           @Field("cdkId") String cdkId);

    @GET("api/coupons")
    Call<ApiBean> getGameCDKList(@Query("gameId") String gameId);
}
