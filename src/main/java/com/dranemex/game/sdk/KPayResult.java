/*
 * Supplies the body of a pay result: ToString builds a new empty JSONObject on each call.
 */
package com.dranemex.game.sdk;

import org.json.JSONObject;

/**
 * A pay result as Unity receives it after "SDK_PAY_RET~". It carries no fields, so it is "{}".
 */
public class KPayResult {

	public String ToString() {
		return new JSONObject().toString();
	}
}
