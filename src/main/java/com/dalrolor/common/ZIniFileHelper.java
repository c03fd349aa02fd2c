/*
 * Parses a UTF-8 INI stream into named sections of string key/value pairs in the constructor, then
 * answers lookups from that map. Lines before the first header are dropped, and a header that
 * repeats replaces the earlier section.
 */
package com.dalrolor.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取INI配置文件: [Section] 下的 Key=Value
 */
public class ZIniFileHelper {
	/**
	 * Section name to that section's key-to-value map, all filled by the constructor.
	 */
	private Map<String, Map<String, String>> m_Sections = new HashMap<String, Map<String, String>>();

	public ZIniFileHelper(InputStream inputStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		Map<String, String> section = null;
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.startsWith("[") && line.endsWith("]")) {
				section = new HashMap<String, String>();
				m_Sections.put(line.substring(1, line.length() - 1).trim(), section);
			} else if (section != null && line.indexOf('=') > 0 && !line.startsWith(";")) {
				// Splits at the first '=', so "a=b=c" stores key "a" with value "b=c", and a
				// repeated key keeps its last value.
				section.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
			}
		}
		reader.close();
	}

	public Object get(String section, String key, Object defaultValue) {
		Map<String, String> values = m_Sections.get(section);
		// Either a missing section or a missing key falls back; a stored value is always returned
		// as a String.
		if (values == null || !values.containsKey(key)) {
			return defaultValue;
		}
		return values.get(key);
	}
}
