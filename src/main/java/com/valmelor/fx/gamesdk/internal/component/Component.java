package com.valmelor.fx.gamesdk.internal.component;

/**
 * Base interface for component.
 */
public interface Component {

    /**
     * Factory that create a component instance.
     */
    interface Factory {
        /**
         * Creates a component from its class. The registry uses this when registering by class.
         */
        Component create(Class<? extends Component> cls);
    }

}
