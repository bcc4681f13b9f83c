/*
 * Replaces System.out with a recording stream on construction and echoes each println line to the
 * real stdout. close must be called, or later tests keep writing into this recorder.
 */
package com.dranemex.game.play;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: records what the Unity stand-in prints on stdout while a test runs.
 */
public final class UnityMessages {
    private final PrintStream original = System.out;
    private final ByteArrayOutputStream recorded = new ByteArrayOutputStream();

    public UnityMessages() {
        // autoFlush is on, so each line is in the buffer as soon as it is printed. Only
        // println(String) is echoed; other print calls are recorded but not shown.
        System.setOut(new PrintStream(recorded, true) {
            @Override
            public void println(String line) {
                super.println(line);
                original.println(line);
            }
        });
    }

    public String text() {
        return recorded.toString();
    }

    public void clear() {
        // reset empties the record but keeps the stream in place, so capture goes on.
        recorded.reset();
    }

    public void close() {
        System.setOut(original);
    }
}
