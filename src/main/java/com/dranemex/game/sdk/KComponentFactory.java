/*
 * Keeps a table from integer component types to class names and builds components from it by
 * reflection. init stores the activity and registers type 1 as the UserHandler class.
 * initComponent looks the type up, loads the class and calls its constructor that takes one
 * Activity, passing the activity held by KSDK rather than the one stored here. An unknown type, a
 * missing class or any constructor failure returns null, so callers must handle null.
 */
package com.dranemex.game.sdk;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import com.dranemex.helper.utils.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KComponentFactory {
	private Activity mActivity;
	/**
	 * A later put with the same type replaces the earlier class name, so the last registration for
	 * a type wins.
	 */
	private Map<Integer, String> supportedComponents;

	public static KComponentFactory instance = null;

	private KComponentFactory() {
		supportedComponents = new HashMap<Integer, String>();
	}

	private String getComponentName(int type) {
		if (isSupportComponent(type)) {
			return supportedComponents.get(type);
		}
		return null;
	}

	public static KComponentFactory getInstance() {
		if (null == instance) {
			instance = new KComponentFactory();
		}
		return instance;
	}

	private boolean isSupportComponent(int type) {
		if (supportedComponents.containsKey(type)) {
			return true;
		}
		return false;
	}

	/**
	 * Attributes are read by position, not by name: index 0 is the class name and index 1 is the
	 * type, so attribute order in the asset matters. A non-numeric type throws
	 * NumberFormatException out of this method. Entries parsed before an XML error stay
	 * registered.
	 */
	private void loadComponentInfo() {
		String info = KTools.readFromAssets("ksdk_plugin_config.xml");
		Logger.i("plugin info:", info);
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			int event = -1;
			xmlPullParser.setInput(new StringReader(info));
			event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (XmlPullParser.START_TAG == event) {
					if ("plugin".equals(xmlPullParser.getName())) {
						String name = xmlPullParser.getAttributeValue(0);
						int type = Integer.parseInt(xmlPullParser
								.getAttributeValue(1));
						supportedComponents.put(type, name);
						Log.i("ksdk_plugin", " plugin : " + type + " ; name : "
								+ name);
					}
				}
				event = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadDefaultComponentInfo() {
		supportedComponents.put(1, "com.dranemex.helper.UserHandler");
	}

	/**
	 * Must run before initComponent, or every type is reported as unsupported.
	 */
	public void init(Activity activity) {
		mActivity = activity;
		loadDefaultComponentInfo();
	}

	@SuppressWarnings("rawtypes")
	public Object initComponent(int type) {
		Class clazz;
		try {
			if (isSupportComponent(type)) {
				clazz = Class.forName(getComponentName(type));
			} else {
				Log.e("KSDK", "the config of TQSDK is not support plugin type "
						+ type);
				return null;
			}
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return null;
		}
		Constructor constructor;
		try {
			// The class must declare a constructor taking exactly one Activity. For example, type
			// 1 resolves to UserHandler, whose UserHandler(Activity) matches.
			constructor = clazz.getDeclaredConstructor(Activity.class);
			return constructor.newInstance(KSDK.getInstance().getContext());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
