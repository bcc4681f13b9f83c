/*
 * Holds the user component built by the factory and forwards game calls to it. Every forwarding
 * method returns quietly while the component is null, which is the case before init or when the
 * factory could not build type 1.
 */
package com.dranemex.game.sdk;

import com.dranemex.game.sdk.base.IKUser;

public class KUser {
	private static KUser instance = null;
	private IKUser userComponent;

	private KUser() {
	}

	public static KUser getInstance() {
		if (null == instance) {
			instance = new KUser();
		}
		return instance;
	}

	public void commonCall(String functionName, String functionParams) {
		if (null == userComponent) {
			return;
		}
		this.userComponent.commonCall(functionName, functionParams);
	}

	public void exit() {
		if (null == userComponent) {
			return;
		}
		this.userComponent.exit();
	}

	/**
	 * A null result passes the cast, but an object that does not implement IKUser would throw
	 * ClassCastException here. Calling init again replaces the component.
	 */
	public void init() {
		userComponent = (IKUser) KComponentFactory.getInstance().initComponent(
				KSDK.TYPE_USER);
	}

	public void login(String loginParams) {
		if (null == userComponent) {
			return;
		}
		this.userComponent.login(loginParams);
	}

	public void logout() {
		if (null == userComponent) {
			return;
		}
		this.userComponent.logout();
	}

	public void onEnterGameCompleted() {
		if (null == userComponent) {
			return;
		}
		this.userComponent.onEnterGameCompleted();
	}

	public void pay(String payParams) {
		if (null == userComponent) {
			return;
		}
		this.userComponent.pay(payParams);
	}

	public void showAccountCenter() {
		if (null == userComponent) {
			return;
		}
		this.userComponent.showAccountCenter();
	}

	public void submitExtraData(String extraData) {
		if (null == userComponent) {
			return;
		}
		this.userComponent.submitExtraData(extraData);
	}

	public void switchLogin() {
		if (null == userComponent) {
			return;
		}
		this.userComponent.switchLogin();
	}

}
