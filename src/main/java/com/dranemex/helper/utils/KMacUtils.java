/*
 * Reads the device's hardware address from sysfs. It first runs a cat command on the wlan0 address
 * file, and if that yields nothing it reads the eth0 address file directly. Two reader helpers
 * turn a file or a Reader into one string.
 */
package com.dranemex.helper.utils;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;

public class KMacUtils {

    public static String getMac() {
        String mac = null;

        try {
            final String macAddressPath = "cat "
                    + "/sys/class" + File.separator + "net"
                    + File.separator + "wlan0" + File.separator
                    + "address ";

            final Process process = Runtime.getRuntime().exec(macAddressPath);
            final InputStreamReader ir = new InputStreamReader(process.getInputStream());
            final LineNumberReader input = new LineNumberReader(ir);

            // Stops after the first line read, even a blank one; a blank line leaves mac as "" and
            // triggers the fallback below.
            while (mac == null) {
                String txt = input.readLine();
                if (txt == null) {
                    break;
                }
                mac = txt.trim();
            }
            // Ends the command and closes its streams.
            process.destroy();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mac == null || "".equals(mac)) {
            try {
                // The eth0 value is upper-cased and cut to 17 characters, the length of six hex
                // pairs joined by five colons; a shorter or unreadable file lands in the catch and
                // yields "". Only this source is upper-cased.
                mac = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e1) {
                e1.printStackTrace();
                mac = "";
            }
        }

        return mac;
    }

    public static String loadFileAsString(final String filePath) throws Exception {
        final FileReader reader = new FileReader(filePath);

        final String text = loadReaderAsString(reader);
        reader.close();

        return text;
    }

    public static String loadReaderAsString(final Reader reader) throws Exception {
        final StringBuilder fileData = new StringBuilder();
        final char[] buf = new char[4096];
        int numRead = 0;
        // Appends chunks of up to 4096 chars until read returns -1 at end of input.
        while ((numRead = reader.read(buf)) >= 0) {
            fileData.append(buf, 0, numRead);
        }

        return fileData.toString();
    }

}
