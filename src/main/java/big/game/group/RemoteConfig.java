package big.game.group;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

/**
 * Settings read from the web at start: the server hosts (one a line) and the "slot;text" show
 * line. The two addresses come from the system properties remote.servers and remote.show, read
 * at each fetch; with none set nothing is read.
 */
public class RemoteConfig {
    /**
     * Starts empty; nothing here fills it.
     */
    public static String[] hosts = new String[0];

    /**
     * Lines are trimmed and blank ones dropped. An unset property or a failed read gives an empty
     * list.
     */
    public static ArrayList readServerFromUrl() {
        ArrayList lines = new ArrayList();
        for (String line : readLines(System.getProperty("remote.servers"))) {
            if (line.trim().length() > 0) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    public static String readShowFromUrl() {
        ArrayList<String> lines = readLines(System.getProperty("remote.show"));
        // Only the first line counts. Nothing read gives "".
        return lines.isEmpty() ? "" : lines.get(0);
    }

    private static ArrayList<String> readLines(String address) {
        ArrayList<String> lines = new ArrayList<String>();
        if (address == null || address.length() == 0) {
            return lines;
        }
        // A failure partway through keeps the lines already read, and no error reaches the caller.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(address).openStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
        } catch (Exception ex) {
        }
        return lines;
    }
}
