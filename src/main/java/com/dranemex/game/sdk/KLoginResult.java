/*
 * Holds one login's user id, token, real-name flag and age, and serialises them into the JSON text
 * handed to Unity.
 */
package com.dranemex.game.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login result as Unity receives it after "SDK_LOGIN_RET~".
 */
public class KLoginResult {
	public String userId;
	public String token;
	public boolean realnameAuth;
	public int age;

	/**
	 * The fields as a JSON object, for example {"userId":"5","token":"t","realnameAuth":false,"age":0}.
	 */
	public String ToString() {
		JSONObject json = new JSONObject();
		// The keys are fixed and non-null. A null userId or token is left out of the JSON, because
		// put with a null value removes the key.
		try {
			json.put("userId", userId);
			json.put("token", token);
			json.put("realnameAuth", realnameAuth);
			json.put("age", age);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
