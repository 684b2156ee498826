/*
 * Declares the backend endpoints as Retrofit calls: category lists and per-category items for
 * videos, display pictures and memes, plus liking a video, adding a user and uploading a user
 * video. Each method returns an unexecuted Call that the caller enqueues or executes. Paths are
 * resolved against the base URL set in ApiClient.
 */
package com.alvalix.videostatus.network;

import com.alvalix.videostatus.models.HomeData;
import com.alvalix.videostatus.models.CategoryList;
import com.alvalix.videostatus.user.UserResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ApiService {
    /**
     * The GET endpoints take the key in a header named X_API_KEY, while most POST endpoints use
     * x-api-key. Each name is sent exactly as written.
     */
    @GET("categorylist")
    Call<CategoryList> getCategories(
            @Header("X_API_KEY") String key);

    @GET("memescategoryphptos/{catId}")
    Call<HomeData> getMemesPhotos(
            @Header("X_API_KEY") String key,
            @Path("catId") int catId);

    /**
     * This is a form-encoded POST with user_id in the body. CategoryFragment passes 0 here when no
     * user data is stored.
     */
    @POST("allvideolist")
    @FormUrlEncoded
    Call<HomeData> getAllVideos(
            @Header("x-api-key") String apiKey,
            @Header("Content-Type") String contentType,
            @Field("user_id") int userId);

    /**
     * The reply is read as a plain Object, so Gson yields maps, lists or primitives rather than a
     * model class.
     */
    @Headers("Accept: application/x-www-form-urlencoded")
    @POST("videolike")
    @FormUrlEncoded
    Call<Object> likeVideo(
            @Header("x-api-key") String apiKey,
            @Header("Content-Type") String contentType,
            @Field("user_id") int user_id,
            @Field("video_id") int videoId);

    @POST("useradd")
    @FormUrlEncoded
    Call<UserResponse> addUser(
            @Header("x-api-key") String apiKey,
            @Field("user_name") String userName,
            @Field("user_image") String imagePath,
            @Field("user_email") String emailId,
            @Field("fcm_token") String token);


    /**
     * Multipart upload: user_id and video_title are text parts, and the video is a file part whose
     * form name is set inside the Part itself. The key header comes from the annotation instead of
     * a parameter.
     */
    @POST("uservideo")
    @Multipart
    @Headers("x-api-key: YOUR_API_KEY")
    Call<List<StatusResponse>> uploadUserVideo(
            @Part("user_id") RequestBody userId,
            @Part("video_title") RequestBody videoTitle,
            @Part MultipartBody.Part video);


    @GET("dpcategorylist")
    Call<CategoryList> getDpCategories(
            @Header("X_API_KEY") String key);

    @GET("dpphotoslist/{catId}")
    Call<HomeData> getDpPhotos(
            @Header("X_API_KEY") String key,
            @Path("catId") int catId);


    /**
     * Same form as getAllVideos, but cat_id narrows the list to one category.
     */
    @POST("videolist")
    @FormUrlEncoded
    Call<HomeData> getVideos(
            @Header("x-api-key") String apiKey,
            @Header("Content-Type") String contentType,
            @Field("cat_id") int catId,
            @Field("user_id") int userId);


    @GET("memescategorylist")
    Call<CategoryList> getMemesCategories(
            @Header("X_API_KEY") String key);
}
