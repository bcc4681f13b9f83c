/*
 * Keeps components in a name-keyed map behind one eagerly created instance; registering by class
 * builds the instance through a lazily made reflective factory, then delegates to registering by
 * instance.
 */
package com.valmelor.fx.gamesdk.internal.component;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Default ComponentRegistry implement.
 */
class ComponentRegistryImpl extends ComponentRegistry {

    private static final ComponentRegistryImpl INSTANCE = new ComponentRegistryImpl();
    private static final String TAG = "KYGameFxSdk";

    private final Map<String, Component> components = new HashMap<>();
    private Component.Factory factory;

    private ComponentRegistryImpl() {

    }

    public static ComponentRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for an unknown name after logging; because of the unchecked cast, a wrong T
     * fails with ClassCastException at the caller.
     */
    @Override
    public <T extends Component> T getComponent(String name) {
        final Component component = components.get(name);
        if (component == null) {
            Log.e(TAG, "Component: " + name + " not found.");
        }
        //noinspection unchecked
        return (T) component;
    }

    @Override
    public void registerComponent(String name,
                                  Class<? extends Component> cls) {
        // Unlike the instance overload, a class registered under a taken name is skipped rather
        // than replacing the entry.
        if (components.get(name) != null) {
            Log.w(TAG, "Component: " + name + " has existed.");
            return;
        }
        if (factory == null) {
            factory = new ReflectiveComponentFactory();
        }
        final Component component = factory.create(cls);
        // When the factory yields null, nothing is registered, and a later lookup of this name
        // returns null.
        if (component == null) {
            Log.e(TAG, "Create component: " + cls + " failed.");
            return;
        }
        registerComponent(name, component);
    }

    @Override
    public void registerComponent(String name, Component component) {
        Log.d(TAG, "Register Component: " + name + "-" + component.getClass().getName());
        // put replaces any earlier entry of the same name, which is then logged.
        final Component oldComponent = components.put(name, component);
        if (oldComponent != null) {
            Log.d(TAG, "Replace component: " + oldComponent.getClass().getName());
        }
    }
}
