/*
 * Holds report settings for an app. initReport reads ids and a secret from manifest meta-data,
 * opens preferences and, on first run, starts an install report. handleSubmitExtraData routes JSON
 * by its type. State lives in one lazily created instance, and the install flag is stored under
 * key "isInstall" in preferences "ksdk_sp".
 */
package com.dranemex.helper.utils;

import android.content.Context;

import com.dranemex.helper.Listener;

import org.json.JSONException;
import org.json.JSONObject;

public class KReport {

	public static String base_url = "http://xxxxxx.com";

	private int mAppID = 0;
	private int mChannelID = 0;
	private int mPackageID = 0;
	private String mAppSecret = "";

	private boolean isInitSuccess = false;
	private Context mContext;

	private static KReport mReport;
    private KSharedPreferences mSharedPreferences;
    private static String isInstall = "isInstall";
    
	public static KReport getInstance() {
		if (mReport == null) {
			mReport = new KReport();
		}

		return mReport;
	}

	public void handleSubmitExtraData(String reportData) {
		try {
			// Expects {"type": ..., "data": {...}}; unknown types are ignored, and malformed JSON
			// or a missing key is logged and swallowed.
			JSONObject extraData = new JSONObject(reportData);
			String type = extraData.getString("type");
			JSONObject dataJson = extraData.getJSONObject("data");

			if (type.equals("CreateAccount")) {
				reportCreateAccount(dataJson);
			} else if (type.equals("CreateRole")) {
				reportCreateRole(dataJson);
			}
		} catch (JSONException e) {
			Logger.w("handle report submit extra data failed, " + reportData);
			e.printStackTrace();
		}
	}

	public void reportInstall(final Listener.ReportInstallListener listener) {
	}

	public void reportCreateAccount(JSONObject params) {
	}

	public void reportCreateRole(JSONObject params) {
	}
	
    public void saveInstallState() {
        // Creates the preferences lazily, so this can be called even if initReport has not opened
        // them.
        if (mSharedPreferences == null) {
            mSharedPreferences = KSharedPreferences.getInstance(mContext, "ksdk_sp");
        }

        mSharedPreferences.save(isInstall, "installed");
    }

	public void initReport(final Context context) {
		mContext = context;
		
		// The three ids must be present and numeric: an absent key yields "", Integer.parseInt
		// then throws NumberFormatException, and isInitSuccess stays false.
		mAppID = Integer.parseInt(Helper.getMeteDataByKey(context, "ksdk.app_id"));
		mChannelID = Integer.parseInt(Helper.getMeteDataByKey(context, "ksdk.channel_id"));
		mPackageID = Integer.parseInt(Helper.getMeteDataByKey(context, "ksdk.package_id"));
		mAppSecret = Helper.getMeteDataByKey(context, "ksdk.app_secret");

		Logger.i("ksdk.appid = " + mAppID);
		isInitSuccess = true;
		
		mSharedPreferences = KSharedPreferences.getInstance(mContext, "ksdk_sp");
        
        String isInstalled = mSharedPreferences.read(isInstall);
        // Any non-empty stored value counts as installed; "installed" is written only from the
        // success callback, so a failed report is tried again on the next initReport.
        if (isInstalled == null || "".equals(isInstalled)) {
            reportInstall(new Listener.ReportInstallListener() {
                @Override
                public void onReportSuccess() {
                    getInstance().saveInstallState();
                }

                @Override
                public void onReportFailed() {

                }
            });
        }
	}

}
