/*
 * Holds a shared Gson instance and reflection types for reading JSON into HashMap<String, Object>
 * or a list of such maps. Gson reads untyped numbers into such maps as Double, and the registered
 * serializer writes whole-valued Doubles back out without a fractional part.
 */
package com.pritaren.websocketclient.websocket.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class Global {
	public final static Gson gson;
	public final static Type type4Map = new TypeToken<HashMap<String, Object>>() {}.getType();
	public final static Type type4List = new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType();
	
	static {
		// 整数值的Double按整数输出
		gson = new GsonBuilder().registerTypeAdapter(Double.class,  new JsonSerializer<Double>() {
            public JsonElement serialize(Double src, Type typeOfSrc,  
                    JsonSerializationContext context) {  
                // Tests the int range first, then long: 3.0 becomes 3, 5.0E9 overflows int but
                // equals its long value and becomes 5000000000, and 2.5 stays 2.5.
                if (src == src.intValue()) {
                	
                	return new JsonPrimitive(src.intValue());  
                }  else if(src == src.longValue()) {
                	return new JsonPrimitive(src.longValue()); 
                }
                return new JsonPrimitive(src);  
            }  
		}).create();
	}
}
