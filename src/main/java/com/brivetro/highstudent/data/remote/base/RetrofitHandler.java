package com.brivetro.highstudent.data.remote.base;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry point to the backend. init() gives the service on UrlTool.BASE_URL; callers keep it either
 * as a RetrofitHandler or as the ObservableAPI it extends. getInstance(url) gives the same service
 * on another base URL (the speech host, the info host, the course-update path). Services are built
 * once per base URL and share one OkHttp client; resetRetrofit() drops them, so the next call
 * builds them again on the current UrlTool values (used after the base URL is switched).
 */
public interface RetrofitHandler extends ObservableAPI {

    /**
     * The service on UrlTool.BASE_URL.
     */
    static RetrofitHandler init() {
        return Holder.create(UrlTool.BASE_URL);
    }

    /**
     * The service on the given base URL, which must end in '/'.
     */
    static Client getInstance(String baseUrl) {
        return new Client(Holder.create(baseUrl));
    }

    /**
     * Forgets every built service.
     */
    static void resetRetrofit() {
        synchronized (Holder.SERVICES) {
            Holder.SERVICES.clear();
        }
    }

    /**
     * What getInstance hands out: the service for one base URL.
     */
    final class Client {
        private final ObservableAPI service;

        Client(ObservableAPI service) {
            this.service = service;
        }

        public ObservableAPI getAPIService() {
            return service;
        }
    }

    /**
     * The services by base URL and the client they share.
     */
    final class Holder {
        static final Map<String, RetrofitHandler> SERVICES = new HashMap<>();
        static final OkHttpClient CLIENT = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();

        private Holder() {
        }

        static RetrofitHandler create(String baseUrl) {
            synchronized (SERVICES) {
                RetrofitHandler service = SERVICES.get(baseUrl);
                if (service == null) {
                    service = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .client(CLIENT)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build()
                            .create(RetrofitHandler.class);
                    SERVICES.put(baseUrl, service);
                }
                return service;
            }
        }
    }
}
