/*
 * Chooses the signing key mixed into each upload's pkey, based on the value in
 * BaseVolleyApplication.extraData.
 */
package com.obdera.datamanager.security;

import com.obdera.framework.BaseVolleyApplication;

public class DomainKeys {
	
	/**
	 * 根据域名获取相应的key(不同域名采用不同key提交参数)
	 * @return key
	 */
	public static String getKeyForDomain(){
		// Values are tested in order and the first match wins. Any value not listed, including
		// null, gets the default key, which is also the key for the first and fourth entries.
		if(BaseVolleyApplication.extraData=="@site-a.example"){
			return "SIGN_KEY_A";
		}else if(BaseVolleyApplication.extraData=="@site-b.example"){
			return "SIGN_KEY_B";
		}else if(BaseVolleyApplication.extraData=="@site-c.example"){
			return "SIGN_KEY_C";
		}else if(BaseVolleyApplication.extraData=="@site-d.example"){
			return "SIGN_KEY_A";
		}else if(BaseVolleyApplication.extraData=="@site-e.example"){
			return "SIGN_KEY_D";
		}else if(BaseVolleyApplication.extraData=="@site-f.example"){
			return "SIGN_KEY_E";
		}else if(BaseVolleyApplication.extraData=="@site-g.example"){
			return "SIGN_KEY_F";
		}else if(BaseVolleyApplication.extraData=="@site-h.example"){
			return "SIGN_KEY_G";
		}else if(BaseVolleyApplication.extraData=="@site-i.example"){
			return "SIGN_KEY_H";
		}else{
			//默认key
			return "SIGN_KEY_A";
		}
	}
	
}
