/*
 * Wraps one private SharedPreferences file behind a lazily created instance and stores and reads
 * string values by tag, committing each write synchronously.
 */
package com.dranemex.helper.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class KSharedPreferences {
    private Context context;
    private SharedPreferences sPreferences = null;

    // 单例方法获取对象
    private static KSharedPreferences mKSharedPreferences; // 保存单例实例到静态变量

    private KSharedPreferences(Context context, String instanceName) {
        this.context = context;
        create(instanceName);
    }

    /**
     * The first call fixes both the Context and the file name; later calls with a different
     * instanceName still get the first file.
     */
    public static KSharedPreferences getInstance(Context context, String instanceName) {
        if (mKSharedPreferences == null) // 判断静态实例是否已被创建
        {
            mKSharedPreferences = new KSharedPreferences(context, instanceName);
        }
        return mKSharedPreferences;
    }

    public void create(String instanceName) {
        sPreferences = context.getSharedPreferences(instanceName, Context.MODE_PRIVATE);
    }

    /**
     * A null or empty tag returns null, while a tag with no stored value returns "", so callers
     * must handle both.
     */
    public String read(String tag) {
        if (TextUtils.isEmpty(tag)) {
            Logger.i("if you want to read sharedpreferences,must be tag is not empty...");
            return null;
        }

        return sPreferences.getString(tag, "");
    }

    public void save(String tag, String value) {
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(tag, value);
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }
}
