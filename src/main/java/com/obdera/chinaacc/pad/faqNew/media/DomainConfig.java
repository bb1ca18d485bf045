/*
 * Maps the configured "domain" property to a fixed numeric domain code, using the app code for one
 * domain; domains that match none of the checks get 16.
 */
package com.obdera.chinaacc.pad.faqNew.media;

import com.obdera.framework.util.ConfigManager;

public class DomainConfig {

	public static int getDomainCode(String appCode) {
		int domainID = 0;
		String domain = ConfigManager.getInstance().getProperties().getProperty("domain");
		if (domain.equals("@portal-a.example")) {
			domainID = 26;
		} else if (domain.equals("@portal-b.example")) {
			// For this domain only app codes "200" and "100" are mapped; any other app code keeps
			// 0.
			if (appCode.equals("200"))
			{
				domainID = 3;
			} else if (appCode.equals("100"))
			{
				domainID = 2;
			}
		} else if ((domain.equals("@portal-c.example"))
				|| domain.equals("@portal-d.example")) {
			domainID = 9;
		} else {
			domainID = 16;
		}
		return domainID;
	}
}
