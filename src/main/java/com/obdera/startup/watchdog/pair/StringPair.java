/*
 * Serializable pair of public, mutable string fields holding one key and its value.
 */
package com.obdera.startup.watchdog.pair;

import java.io.Serializable;

/**
 * String的键值对
 * 
 */
public class StringPair implements Serializable{
	public String key = "";
	public String value = "";

	public StringPair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
