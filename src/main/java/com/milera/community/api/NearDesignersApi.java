/*
 * Requests one page of nearby designers. It sends the signed-in user's id, when that id is
 * positive, plus the latitude and longitude the caller supplies as strings. setPageInfo records
 * the page size and page number so that getKVKey offers a cache key for the first page only.
 * parseResponse decodes the server's PageWrapper form with Gson. It then copies the status code,
 * the description and the converted Page into a new SimpleResponse.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.PageApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.entity.Page;
import com.milera.base.lang.KeyValueCacheable;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.PageWrapper;
import com.milera.community.api.entity.UserDesigner;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;

/**
 * 附近的设计师
 */
public class NearDesignersApi extends PageApi<UserDesigner> implements KeyValueCacheable {

	public NearDesignersApi() {
		super("http://api.community.example/client/v2.1/getNearDesigners.do");
		// The session is read once, at construction. If it gives no positive id, no uid parameter
		// is sent and uid stays 0, which still appears in the cache key as 0.
		int userId = SessionManager.getInstance().getUserId();
		if(userId>0) {
			putParam("uid", userId);
			uid = userId;
		}
	}
	
	public void setLocation(String latitude, String longitude) {
		putParam("latitude", latitude);
		putParam("longitude", longitude);
	}
	
	private int uid;
	private int pageSize;
	private int pageNo;
	@Override
	public void setPageInfo(int pageSize, int pageNo) {
		super.setPageInfo(pageSize, pageNo);
		// These copies exist only for getKVKey; the base class receives the same values first.
		this.pageSize = pageSize;
		this.pageNo = pageNo;
	}
	
	@Override
	public String getKVKey() {
		// Only a first page with a positive size is cacheable. For example, uid 42, size 20, page
		// 1 gives near_designers_42_20, while page 2 gives null.
		return pageSize>0 && pageNo==1 ? "near_designers_"+uid+"_"+pageSize : null;
	}
	
	@Override
	protected SimpleApiResponse<Page<UserDesigner>> parseResponse(HttpApiRequest request, String responseString, From from) throws Exception {
		SimpleApiResponse<Page<UserDesigner>> baseApiResponse = new SimpleApiResponse<Page<UserDesigner>>();
		baseApiResponse.setFrom(from);
		
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<PageWrapper<UserDesigner>>>() {}.getType();
		SimpleResponse<PageWrapper<UserDesigner>> entityWrapper = gson.fromJson(responseString, type);
		
		// A null wrapper, such as from an empty body, leaves the response entity unset.
		if(entityWrapper!=null) {
			SimpleResponse<Page<UserDesigner>> entity = new SimpleResponse<Page<UserDesigner>>();
			entity.setStatusCode(entityWrapper.getStatusCode());
			entity.setStatusDesc(entityWrapper.getStatusDesc());
			if(entityWrapper.getData()!=null) {
				// toPage converts the wire form into the Page type that PageApi works with.
				// Missing data leaves data null but still keeps the status fields.
				entity.setData(entityWrapper.getData().toPage());
			}
			baseApiResponse.setEntity(entity);
		}
		
		return baseApiResponse;
	}

}
