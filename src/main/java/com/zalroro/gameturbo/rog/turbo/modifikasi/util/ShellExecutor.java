/*
 * Runs one command with Runtime.exec and returns its standard output, with each collected line
 * followed by CRLF. On any exception the stack trace is printed and the exception message is
 * appended to whatever output was gathered so far.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class ShellExecutor {
    public final String execute(String command) {
        StringBuffer output = new StringBuffer();

        String line;
        try {
            // Runtime.exec(String) splits the command on whitespace and starts it without a shell,
            // so pipes and redirection are not interpreted.
            Process p = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            line = reader.readLine();
            while (line != null) {
                output.append(line + "\r\n");
                line = reader.readLine();
                // Stops at the next line that mentions "Hardware" and returns only that line
                if (line != null && SystemInfo.containsText(line, "Hardware")) {
                    reader.close();
                    p.waitFor();
                    return line;
                }
            }
            reader.close();
            p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            output.append(e.getMessage());
        }
        return output.toString();
    }
}
