/*
 * Describes one request by a key used in logs, a URL, and a map of string parameters that callers
 * can add to.
 */
package com.obdera.framework.basetype;

import java.util.Map;

public interface RequestType {

	public String getKey();

	public void putParam(String key, String value);

	public Map<String, String> getParams();

	public String getUrl();

	public String name();
}
