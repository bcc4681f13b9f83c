package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (the engine is not part of this project). It is a
 * plain FrameLayout; messages to the game's objects are printed on stdout as
 * "object.method: message".
 */
public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /**
     * Prints, where Unity calls the method on that GameObject in its scene.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println(object + "." + method + ": " + message);
    }
}
