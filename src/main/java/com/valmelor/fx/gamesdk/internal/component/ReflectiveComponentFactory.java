/*
 * Makes Component instances from their classes for Component.Factory users. A failure is logged
 * under the SDK's tag and reported as null, so callers must check the result.
 */
package com.valmelor.fx.gamesdk.internal.component;

import android.util.Log;

/**
 * Builds a component through its public no-argument constructor; null when that fails.
 */
class ReflectiveComponentFactory implements Component.Factory {

    @Override
    public Component create(Class<? extends Component> cls) {
        try {
            // Only a public no-argument constructor qualifies. A class without one, an abstract
            // class, or a constructor that throws all end in the catch below.
            return cls.getConstructor().newInstance();
        } catch (Exception e) {
            Log.e("KYGameFxSdk", "Cannot create component: " + cls, e);
            return null;
        }
    }
}
