/*
 * Retrofit API description: each method POSTs to a path relative to the base URL that
 * RetrofitFactory configures and returns an Observable of TheResponse, whose payload type varies
 * by endpoint (string, JSON object, JSON array or string map). Parameters go into the URL query
 * string via QueryMap, not into the request body. With the RxJava call adapter, the request runs
 * only when the Observable is subscribed to.
 */
package com.telrano.retrofit;

import com.telrano.entity.TheResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface GenericService {

    @POST("Service/clientServer.json")
    Observable<TheResponse<String>>  clientServer(@QueryMap Map<String, Object> map);

    @POST("Service/login.json")
    Observable<TheResponse<JsonObject>>  login(@QueryMap Map<String, Object> map);

    @POST("Service/data_main.json")
    Observable<TheResponse<JsonObject>>  data_main(@QueryMap Map<String, Object> map);

    @POST("Service/left_KPI.json")
    Observable<TheResponse<Map<String,String>>>  left_KPI(@QueryMap Map<String, Object> map);

    @POST("Service/faceData_main.json")
    Observable<TheResponse<JsonArray>>  faceData_main(@QueryMap Map<String, Object> map);

    @POST("Service/faceData_floorOrShopOrEntrance.json")
    Observable<TheResponse<JsonObject>>  faceData_floorOrShopOrEntrance(@QueryMap Map<String, Object> map);

    @POST("Service/data_market_floorOrShopOrEntrance.json")
    Observable<TheResponse<JsonObject>>  data_market_floorOrShopOrEntrance(@QueryMap Map<String, Object> map);

    @POST("Service/data_market_week.json")
    Observable<TheResponse<JsonObject>>  data_market_week(@QueryMap Map<String, Object> map);

    @POST("Service/data_market_weather.json")
    Observable<TheResponse<JsonObject>>  data_market_weather(@QueryMap Map<String, Object> map);
}
