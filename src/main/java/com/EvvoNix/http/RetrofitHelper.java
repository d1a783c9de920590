/*
 * Builds one OkHttp client and one Retrofit instance on first use, and caches each API interface
 * proxy by class. Every request passes an interceptor that reads the token at send time, so a
 * login or logout takes effect without rebuilding the client. getInstance needs
 * SysApplication.onCreate to have run, since the base URL is read from the application's
 * resources.
 */
package com.EvvoNix.http;

import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.SysApplication;
import com.evverix.ecar.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例: 服务地址取自资源 base_url, 登录后保存的 token 放在请求头 "token" 中.
 */
public class RetrofitHelper {
    private static RetrofitHelper instance;

    private final Retrofit retrofit;
    private final Map<Class<?>, Object> servers = new HashMap<>();

    private RetrofitHelper() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Read for each request; a null or empty token sends the request with no
                        // "token" header at all.
                        String token = SharedPreferencesUtils.getAccessToken();
                        if (token != null && token.length() > 0) {
                            request = request.newBuilder().header("token", token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(SysApplication.getInstance().getString(R.string.base_url))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Synchronized so two threads calling at first use cannot build two clients.
     */
    public static synchronized RetrofitHelper getInstance() {
        if (instance == null) {
            instance = new RetrofitHelper();
        }
        return instance;
    }

    /**
     * One proxy per interface class: the first call creates it with retrofit.create and later
     * calls with the same class return that same object.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getServer(Class<T> cls) {
        Object server = servers.get(cls);
        if (server == null) {
            server = retrofit.create(cls);
            servers.put(cls, server);
        }
        return (T) server;
    }
}
