/*
 * Loads /config.properties from the classpath on every call and returns the value for key, or null
 * when the key is absent or reading throws IOException.
 */
package com.pelrania.magazine.util;

import java.io.IOException;
import java.util.Properties;

public class PropertyUtil {

	public static final String getProperty(String key){
		String value = null;
		try {
			Properties p=new Properties();
			p.load(PropertyUtil.class.getResourceAsStream("/config.properties"));
			value = p.getProperty(key);
		} catch (IOException e) {
		}
		return value;
	}
}
