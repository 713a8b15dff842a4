/*
 * Builds and caches one Retrofit service for the form-encoded api.php endpoint. apiService
 * rebuilds it only when the system property value differs from the URL it was built for, and every
 * request through it carries the stored cookie as a Cookie header.
 */
package com.brivevel.waimai.utils;

import com.brivevel.waimai.model.JHRepo;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 网络接口：所有请求都发往 api.php，由 API 字段区分。
 * 服务器地址为 Api.API_URL，系统属性 waimai.api 可指向其他地址。
 */
public class ApiModule {
	private static ApiService service;
	private static String serviceUrl;

	public interface ApiService {
		@FormUrlEncoded
		@POST("/api.php")
		void requestNeedData(@Field("API") String api, @Field("CLIENT_API") String client,
				@Field("CLIENT_OS") String os, @Field("CLIENT_VERSION") String version,
				@Field("TOKEN") String token, @Field("CITY_ID") String city_id,
				@Field("data") String data, Callback<JHRepo> callback);

		@FormUrlEncoded
		@POST("/api.php")
		void requestData(@Field("API") String api, @Field("CLIENT_API") String client,
				@Field("CLIENT_OS") String os, @Field("CLIENT_VERSION") String version,
				@Field("TOKEN") String token, @Field("CITY_ID") String city_id,
				Callback<JHRepo> callback);
	}

	/**
	 * Synchronized so concurrent callers cannot build two services or see a half-updated URL and
	 * service pair.
	 */
	public static synchronized ApiService apiService() {
		String url = System.getProperty("waimai.api", Api.API_URL);
		// Setting the property to a new address makes the next call build a fresh service; while
		// it is unchanged, the cached one is returned.
		if (service == null || !url.equals(serviceUrl)) {
			serviceUrl = url;
			service = new RestAdapter.Builder().setEndpoint(url)
					.setRequestInterceptor(new RequestInterceptor() {
						@Override
						public void intercept(RequestFacade request) {
							// The cookie is read at request time, so one stored after the service
							// was built is still sent.
							if (WaiMaiApplication.cookieStore != null) {
								request.addHeader("Cookie", WaiMaiApplication.cookieStore);
							}
						}
					}).build().create(ApiService.class);
		}
		return service;
	}
}
