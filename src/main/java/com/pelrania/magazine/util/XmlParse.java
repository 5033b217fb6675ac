package com.pelrania.magazine.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an asset screen file. Every element named startTag becomes one bean of the given class;
 * each attribute is stored in the bean field of the same name (int fields are parsed, others kept
 * as text). Attributes without a field are ignored.
 */
public class XmlParse {

	/**
	 * The stream is closed even when parsing fails, so callers must not reuse it.
	 */
	public <T> List<T> getXmlList(InputStream is, Class<T> clazz, String startTag) throws Exception {
		List<T> list = new ArrayList<T>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Matching is by tag name alone. Nested elements with the same name also become
				// beans.
				if (event == XmlPullParser.START_TAG && startTag.equals(parser.getName())) {
					// clazz needs an accessible no-argument constructor.
					T bean = clazz.newInstance();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						setField(bean, parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					list.add(bean);
				}
				event = parser.next();
			}
		} finally {
			is.close();
		}
		return list;
	}

	private void setField(Object bean, String name, String value) throws Exception {
		Field field;
		try {
			// getDeclaredField sees only the class's own fields, not inherited ones.
			field = bean.getClass().getDeclaredField(name);
		} catch (NoSuchFieldException e) {
			return;
		}
		field.setAccessible(true);
		if (field.getType() == int.class) {
			// " 12" gives 12. A non-numeric value throws NumberFormatException and ends the whole
			// parse.
			field.setInt(bean, Integer.parseInt(value.trim()));
		} else {
			// Any non-int field receives the string. A field of another type makes set() throw.
			field.set(bean, value);
		}
	}
}
