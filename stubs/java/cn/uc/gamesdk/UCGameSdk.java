package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.open.OrderInfo;
import cn.tornevia.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the channel's sign-in and billing SDK (a service that is not rebuilt here). Each
 * call answers later on the main thread, through the registered receivers' {@link Subscribe}
 * methods: init 1, login 4 with a
 * session token made here, logout 13, exit 15; pay records its params, then answers 7 (order
 * created) and 8 (the user left the pay screen): billing answers unpaid.
 */
public class UCGameSdk {
    private static final UCGameSdk DEFAULT = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private SDKParams lastPayParams;

    public static UCGameSdk defaultSdk() {
        return DEFAULT;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void initSdk(Activity activity, SDKParams params) {
        // The UC SDK can also report an init failure; this stub never does, and ignores the
        // activity and params.
        dispatch(1);
    }

    public void login(Activity activity, SDKParams params) {
        // Answers at once with a made-up token and shows no sign-in screen, unlike the UC SDK.
        dispatch(4, "st" + UUID.randomUUID().toString().replace("-", ""));
    }

    public void logout(Activity activity, SDKParams params) {
        dispatch(13);
    }

    public void exit(Activity activity, SDKParams params) {
        dispatch(15);
    }

    public void pay(Activity activity, SDKParams params) {
        lastPayParams = params;
        System.err.println("channel pay " + params + ": not paid");
        OrderInfo order = new OrderInfo();
        // Never takes a payment; the UC SDK shows its own pay screen and answers after the user
        // acts.
        dispatch(7, order);
        dispatch(8, order);
    }

    /** The params of the last pay call, or null. */
    public SDKParams getLastPayParams() {
        return lastPayParams;
    }

    private void dispatch(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> deliver(event, args));
    }

    private void deliver(int event, Object[] args) {
        for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null && subscribe.event() == event) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver, args);
                    } catch (InvocationTargetException e) {
                        if (e.getCause() instanceof RuntimeException) {
                            throw (RuntimeException) e.getCause();
                        }
                        throw new IllegalStateException("event " + event, e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("event " + event, e);
                    }
                }
            }
        }
    }
}
