package com.valmelor.fx.gamesdk.internal.component;

import com.valmelor.fx.gamesdk.internal.plugin.PluginApi;

/**
 * Component registry used for store all components.
 */
@PluginApi
public abstract class ComponentRegistry {

    /**
     * Registry keys. Each name maps to at most one component.
     */
    public static final String COMPONENT_BASE = "com.valmelor.fx.gamesdk.COMPONENT_BASE";
    public static final String COMPONENT_HOST = "com.valmelor.fx.gamesdk.COMPONENT_HOST";
    public static final String COMPONENT_LOGIN = "com.valmelor.fx.gamesdk.COMPONENT_LOGIN";
    public static final String COMPONENT_CENTER = "com.valmelor.fx.gamesdk.COMPONENT_CENTER";
    public static final String COMPONENT_PAY = "com.valmelor.fx.gamesdk.COMPONENT_PAY";

    /**
     * Always returns the single ComponentRegistryImpl instance.
     */
    public static ComponentRegistry getInstance() {
        return ComponentRegistryImpl.getInstance();
    }

    /**
     * Get a registered component from registry.
     *
     * @param name The name of component.
     * @param <T> The concrete component type, auto cast form return value.
     * @return Return null if not found.
     */
    public abstract <T extends Component> T getComponent(String name);

    /**
     * Register a component to registry.
     *
     * @param name The name of component.
     * @param component The component instance.
     */
    public abstract void registerComponent(String name,
                                           Component component);

    /**
     * Register a component to registry, and use default factory to create instance.
     *
     * @param name The name of component.
     * @param cls The component class.
     */
    public abstract void registerComponent(String name,
                                           Class<? extends Component> cls);

}
