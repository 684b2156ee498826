package com.alvalix.videostatus.network;

import com.alvalix.videostatus.models.HomeData;
import com.alvalix.videostatus.models.CategoryList;
import com.alvalix.videostatus.user.UserResponse;

import java.util.List;

import l.c0;
import l.h0;

import n.a0.b;
import n.a0.e;
import n.a0.h_2;
import n.a0.i_2;
import n.a0.j_2;
import n.a0.m_2;
import n.a0.o;
import n.a0.q;
import n.d;

/**
 * Paths are relative to the base URL set in ApiClient. The key header's case differs by call: GET
 * calls send X_API_KEY, form POSTs send x-api-key.
 */
public interface ApiService {
    @e("categorylist")
    d<CategoryList> getCategories(
            @h_2("X_API_KEY") String key);

    /**
     * catId fills the {catId} path segment.
     */
    @e("memescategoryphptos/{catId}")
    d<HomeData> getMemesPhotos(
            @h_2("X_API_KEY") String key,
            @q("catId") int catId);

    /**
     * Form POST. CategoryFragment sends userId 0 when no user data is stored.
     */
    @m_2("allvideolist")
    @n.a0.d
    d<HomeData> getAllVideos(
            @h_2("x-api-key") String apiKey,
            @h_2("Content-Type") String contentType,
            @b("user_id") int userId);

    @i_2("Accept: application/x-www-form-urlencoded")
    @m_2("videolike")
    @n.a0.d
    d<Object> likeVideo(
            @h_2("x-api-key") String apiKey,
            @h_2("Content-Type") String contentType,
            @b("user_id") int user_id,
            @b("video_id") int videoId);

    @m_2("useradd")
    @n.a0.d
    d<UserResponse> addUser(
            @h_2("x-api-key") String apiKey,
            @b("user_name") String userName,
            @b("user_image") String imagePath,
            @b("user_email") String emailId,
            @b("fcm_token") String token);


    /**
     * Multipart upload. Its key comes from the fixed header line, not from a parameter.
     */
    @m_2("uservideo")
    @j_2
    @i_2("x-api-key: YOUR_API_KEY")
    d<List<StatusResponse>> uploadUserVideo(
            @o("user_id") h0 userId,
            @o("video_title") h0 videoTitle,
            @o c0.b video);


    @e("dpcategorylist")
    d<CategoryList> getDpCategories(
            @h_2("X_API_KEY") String key);

    @e("dpphotoslist/{catId}")
    d<HomeData> getDpPhotos(
            @h_2("X_API_KEY") String key,
            @q("catId") int catId);


    @m_2("videolist")
    @n.a0.d
    d<HomeData> getVideos(
            @h_2("x-api-key") String apiKey,
            @h_2("Content-Type") String contentType,
            @b("cat_id") int catId,
            @b("user_id") int userId);


    @e("memescategorylist")
    d<CategoryList> getMemesCategories(
            @h_2("X_API_KEY") String key);
}
