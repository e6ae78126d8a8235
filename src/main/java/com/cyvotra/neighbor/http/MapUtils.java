/*
 * Builds a new mutable HashMap holding one key and value; callers may add more entries.
 */
package com.cyvotra.neighbor.http;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

	public static Map<String, Object> create(String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}
}
