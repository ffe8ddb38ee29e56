/*
 * Sends a user's token, sex, profession and city to the register endpoint and reports the outcome
 * as a Boolean response. The city id is resolved into a province and city pair before it is sent.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.data.ZcoolCityManager;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;

import java.lang.reflect.Type;

/**
 * 修改个人信息
 */
public class PerfectUserInfoApi extends SimpleApi<Boolean> {

	public PerfectUserInfoApi() {
		super("http://api.community.example/client/v2.1/register.do");
	}
	
	public void setToken(String token) {
		// Each setter only adds a request parameter; the request carries whichever ones were set.
		putParam("token", token);
	}

	public void setSex(int sex) {
		putParam("sex", sex);
	}
	
	public void setProfession(int profession) {
		putParam("profession", profession);
	}
	
	public void setCity(int city) {
		// The id must be one that the city manager can resolve, because the lookup result is read
		// directly.
		ZcoolCityManager.CityItem cityItem = ZcoolCityManager.getInstance().getCity(city);
		// The province is the city's parent id, so one call fills both parameters.
		putParam("province", cityItem.parentId);
		putParam("city", cityItem.id);
	}

	@Override
	protected SimpleApiResponse<Boolean> parseResponse(HttpApiRequest request, String responseString, From from) throws Exception {
		SimpleApiResponse<Boolean> baseApiResponse = new SimpleApiResponse<Boolean>();
		baseApiResponse.setFrom(from);
		
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<Boolean>>() {}.getType();
		SimpleResponse<Boolean> entity = gson.fromJson(responseString, type);
		if (entity != null) {
			// Data is forced to TRUE whenever any body was parsed, so callers tell success apart
			// by the status code, not by the data.
			entity.setData(Boolean.TRUE);
		}
		baseApiResponse.setEntity(entity);
		
		return baseApiResponse;
	}
	
}
