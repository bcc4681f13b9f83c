/*
 * Account and pay operations of the user component. Every argument is a string, and commonCall
 * carries a function name with its parameters for operations that have no method of their own.
 */
package com.dranemex.game.sdk.base;

/**
 * The user component that KUser calls.
 */
public interface IKUser {
	void commonCall(String functionName, String functionParams);

	void exit();

	void login(String loginParams);

	void logout();

	void onEnterGameCompleted();

	void pay(String payParams);

	void showAccountCenter();

	void submitExtraData(String extraData);

	void switchLogin();
}
