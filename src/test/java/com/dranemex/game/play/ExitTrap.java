/*
 * Lets a test call code that ends the process. A temporary SecurityManager throws Exit from
 * checkExit, run catches it and returns the status, and the previous manager is restored in
 * finally, even when the block throws something else.
 */
package com.dranemex.game.play;

import java.security.Permission;

/**
 * Test helper: turns System.exit into an {@link Exit} thrown at the caller, for the block it runs.
 */
public final class ExitTrap {

    /**
     * As a SecurityException, it is the unchecked type checkExit may throw, and a catch can tell
     * it from other security errors by its type.
     */
    public static final class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            super("exit " + status);
            this.status = status;
        }
    }

    /** Runs the block and returns the exit status it asked for, or null when it did not exit. */
    public static Integer run(Runnable block) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }

            // Every other check is allowed, so installing this manager changes nothing but exit.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // If the block catches the Exit itself, run returns null as though no exit was asked
            // for.
            block.run();
            return null;
        } catch (Exit exit) {
            return exit.status;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
