/*
 * Lazily builds one shared Retrofit client and its GenericService proxy. init stores the base URL
 * in a static field and drops the cached Retrofit, so the next getRetrofit call builds a new one
 * against that URL, with a 30-second connect timeout, ResponseInterceptor, the custom Gson
 * converter and the RxJava call adapter.
 */
package com.telrano.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitFactory {

    static RetrofitFactory instance;
    public static String baseUrl;
    public Retrofit mRetrofit;
    private GenericService mGenericService;

    public static RetrofitFactory getInstance() {
        if(instance == null) {
            instance = new RetrofitFactory();
        }
        return instance;
    }

    /**
     * Creates a new proxy on every call from the current Retrofit, so services fetched after init
     * target the new URL.
     */
    public GenericService getGenericService(){
        this.mGenericService =  this.getRetrofit().create(GenericService.class);
        return mGenericService;
    }

    /**
     * 设置baseUrl并重置Retrofit
     * @param baseUrl
     */
    public void init(String baseUrl){
        RetrofitFactory.baseUrl=baseUrl;
        this.mRetrofit=null;
    }

    public Retrofit getRetrofit(){
        if(this.mRetrofit==null){
            this.mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(CustomGsonConverterFactory.create())
                    .client(new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                    .addInterceptor(new ResponseInterceptor())
                    .build())
                    .build();
        }
        return this.mRetrofit;
    }
}
