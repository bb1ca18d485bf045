/*
 * Builds endpoint URLs and signed query parameters for the analysis service, one case per
 * RequestType. getRequestUrl covers five types and returns the endpoint with buildParams applied,
 * while getExtraUrl covers three others and returns the bare endpoint. buildParams reads per-call
 * values from the type's extras and adds app key, channel or client id, device id and time. Each
 * pkey hashes a type-specific concatenation that ends in a fixed key string.
 */
package com.obdera.startup.watchdog.request;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.api.request.BaseApi;
import com.obdera.framework.api.request.IRequestType;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.SignatureUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;
import com.obdera.startup.device.DeviceIdHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
     * 
     * @ClassName: AnalysisApi 
     * @Description: 统计分析接口的地址与参数
     */
    public class AnalysisApi extends BaseApi{
    	private static AnalysisApi instance;
    
    	/**
    	 * The constructor records itself as instance, so an object created directly replaces the
    	 * shared one.
    	 */
    	public AnalysisApi(){
    		instance=this;
    	}
    	/**
    	 * Synchronized lazy creation of the shared instance.
    	 */
    	public synchronized static AnalysisApi getInstance(){
    		if(instance==null){
    			instance=new AnalysisApi();
    		}
    		return instance;
    	}

    	public String getRequestUrl(IRequestType reType) {
    		// The cast throws ClassCastException for any IRequestType that is not this enum.
    		RequestType requestType = (RequestType)reType;
    		String url = "";
    		switch (requestType) {
    		case REQUEST_TOKEN:
    			url = "http://manage.mobile.learning-portal.example/analysisApi/uploadToken.shtm";
    			break;
    		case REQUEST_MEMBERLEVEL:
    			url = "http://manage.mobile.learning-portal.example/analysisApi/updateAppMemberLevel.shtm";
    			break;
    		case REQUEST_FEEDBACK:
    			url = "http://manage.mobile.learning-portal.example/analysisApi/uploadFeedback.shtm";
    			break;
    		case REQUEST_USEITME:
    			url = "http://manage.mobile.learning-portal.example/analysisApi/uploadUseTime.shtm";
    			break;
    		case REQUEST_RECOMMEND:
    			url = "http://manage.mobile.learning-portal.example/analysisApi/getReccommendList.shtm";
    			break;
    	
    		default:
    			// Types not listed above leave url empty before buildUrl adds the parameters.
    			break;
    		}
    		String urlWithPara = StringUtil.buildUrl(url,
    				buildParams(reType));
    		
    		return urlWithPara;
    	}
    
    	/**
    	 * Returns endpoints without parameters for three types; the types handled by getRequestUrl
    	 * get "".
    	 */
    	public String getExtraUrl(IRequestType reType) {
    		RequestType requestType = (RequestType)reType;
    		String url = "";
    		switch (requestType) {
    		case REQUEST_CHECKSIGN:
    			url = "http://manage.mobile.learning-portal.example/analysisApi/checkSign.shtm";
    			break;
    		case REQUEST_REGIST:
    			url = "http://manage.mobile.learning-portal.example/analysisApi/user/insertUser.shtm";
    			break;
    		case REQUEST_PHONE:
    			url = "http://manage.mobile.learning-portal.example/analysisApi/batchUploadBaseInfo.shtm";
    			break;
    		default:
    			break;
    		}
    		return url;
    	}
    
    	/**
    	 * Precondition: for REGIST, PHONE, TOKEN, USEITME, MEMBERLEVEL and FEEDBACK the caller
    	 * must call putExtra first, because getExtras stays null until then and the get calls
    	 * below would throw.
    	 */
    	public Map<String, String> buildParams(IRequestType request) {
    		RequestType requestType = (RequestType)request;
    		Map<String, String> hashMap = new HashMap<String, String>();
    		String timestamp = DateUtil.formatTime(new Date());
    		String appkey = VersionUtil.getAppKey(BaseVolleyApplication.applicationContext);
    		String channelId = VersionUtil.getClientId(BaseVolleyApplication.applicationContext);
    		String deviceId = DeviceIdHelper.loadDeviceId(BaseVolleyApplication.applicationContext);
    		// Taken separately from timestamp, so the two can differ by a clock tick. Each case
    		// uses a single one for both time and pkey.
    		String requestTime = DateUtil.formatTime(new Date());
    		switch (requestType) {
    		case REQUEST_CHECKSIGN:
    			String sign = SignatureUtil
    					.getSignature(BaseVolleyApplication.applicationContext);
    			// pkey hashes appkey, sign, time and the key, in that order.
    			String keyCheck = HashUtil.hash(appkey + sign
    					+ requestTime + "YOUR_SIGN_KEY");
    			hashMap.put("time", requestTime);
    			hashMap.put("pkey", keyCheck);
    			hashMap.put("sign", sign);
    			hashMap.put("appkey", appkey);
    			return hashMap;
    		case REQUEST_REGIST:
    			String uidRegist = requestType.getExtras()
    					.get("uid");
    			String userName = requestType.getExtras()
    					.get("userName");
    			// Registration uses getChannelId, while channelId above comes from getClientId.
    			String channelIdRegist = VersionUtil.getChannelId(BaseVolleyApplication.applicationContext);
    			hashMap.put("time", timestamp);
    			hashMap.put("appKey", appkey);
    			hashMap.put("uid", uidRegist);
    			hashMap.put("memberid", userName);
    			hashMap.put("channelID", channelIdRegist);
    			String keyRegist = HashUtil.hash(uidRegist + channelIdRegist + appkey
    					+ timestamp + "YOUR_SIGN_KEY");
    			hashMap.put("pkey", keyRegist);
    			return hashMap;
    	
    		case REQUEST_PHONE:
    		    String content= requestType.getExtras()
    					.get("content");
    			hashMap.put("time", requestTime);
    			String pkeyPhone=  HashUtil.hash(requestTime+ "YOUR_SIGN_KEY");
    			hashMap.put("pkey", pkeyPhone);
    			hashMap.put("appkey", appkey);
    			hashMap.put("content", content);
    			return hashMap;
    		case REQUEST_TOKEN:
    			String xUid= requestType.getExtras()
    					.get("uid");
    			String xPlat= requestType.getExtras()
    					.get("platform");
    			hashMap.put("time", timestamp);
    			String xPkey=  HashUtil.hash(timestamp + "YOUR_SIGN_KEY");
    			// The token joins appkey and channelId with an underscore, so "k1" and "c9" give
    			// "k1_c9".
    			String token=appkey+"_"+channelId;
    			hashMap.put("pkey", xPkey);
    			hashMap.put("platform", xPlat);
    			hashMap.put("appkey", appkey);
    			hashMap.put("userid", xUid);
    			hashMap.put("token",token);
    			return hashMap;
    		case REQUEST_USEITME:
    			String usePkey=  HashUtil.hash(timestamp + "YOUR_SIGN_KEY");
    			String useTotaltime= requestType.getExtras()
    					.get("totaltime");
    			hashMap.put("time", timestamp);
    			hashMap.put("pkey",usePkey);
                hashMap.put("deviceid",deviceId);
                hashMap.put("appkey",appkey);
                hashMap.put("totaltime",useTotaltime);
    		    return hashMap;
    		case REQUEST_MEMBERLEVEL:
    			String unionMemberlevel= requestType.getExtras()
    					.get("unionID");
    			String keyMemberlevel =  HashUtil.hash(appkey + unionMemberlevel
    					+ deviceId + timestamp + "YOUR_SIGN_KEY");
    			hashMap.put("time", timestamp);
    			hashMap.put("appkey", appkey);
    			hashMap.put("deviceid", deviceId);
    			// The memberLevel parameter carries the unionID extra.
    			hashMap.put("memberLevel", unionMemberlevel);
    			hashMap.put("pkey", keyMemberlevel);
    			return hashMap;
    		case REQUEST_FEEDBACK:
    			String keyfeedback=  HashUtil.hash( timestamp + "YOUR_SIGN_KEY");
    			hashMap.put("time", timestamp);
                hashMap.put("pkey",keyfeedback);
    			// Feedback reads the device id through VersionUtil rather than DeviceIdHelper.
    			hashMap.put("deviceid", VersionUtil.getDeviceId(BaseVolleyApplication.applicationContext));
                hashMap.put("appkey",VersionUtil.getAppKey(BaseVolleyApplication.applicationContext));
                hashMap.put("version",VersionUtil.getVersionName(BaseVolleyApplication.applicationContext));
                hashMap.put("content",requestType.getExtras()
    			.get("content"));
                hashMap.put("email",requestType.getExtras()
    			.get("email"));
    			return hashMap;
    		// The app key comes from the APPKEY manifest meta-data, and the default stays if the
    		// package is not found. timestamp is reformatted here and used for both time and pkey,
    		// and preTime is sent empty.
    		case REQUEST_RECOMMEND://加上appKey
                String metaAppKey = "YOUR_APP_KEY";

                try {

                    ApplicationInfo appInfo = BaseVolleyApplication.applicationContext.getPackageManager()
                            .getApplicationInfo(BaseVolleyApplication.applicationContext.getPackageName(), PackageManager.GET_META_DATA);
                    metaAppKey = appInfo.metaData.getString("APPKEY");

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                timestamp = DateUtil.format(new Date());
                String recoPkey=  HashUtil.hash(timestamp +
                        metaAppKey   + "YOUR_SIGN_KEY");
                hashMap.put("pkey",recoPkey);
                hashMap.put("time", timestamp);
                hashMap.put("appKey",metaAppKey);
                hashMap.put("preTime","");
                return hashMap;

    		default:
    			return hashMap;
    		}

    	}
    
}
