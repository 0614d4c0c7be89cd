package com.prinonix.speedtest.data.remote;

import com.prinonix.speedtest.api.model.ServerAddress;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Speed-test server API. Paths are relative, so they resolve against the base URL of ApiClient.
 */
public interface ApiAddress {
    @GET("servers")
    Call<List<ServerAddress>> getAddressList();

    @GET("request/download")
    Call<Object> requestForDownload();

    @GET("request/upload")
    Call<Object> requestForUpload();
}
