package calrilix.client;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in client kept running in a fresh JVM, driven line by line, so a test can find a label
 * on screen and click it. Each command's output ends where the console answers "clipboard".
 */
final class Session implements AutoCloseable {
    private final Process process;
    private final Writer in;
    private final BufferedReader out;

    Session(Game game) throws Exception {
        process = game.start();
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        send("tick");
    }

    /** Joins a server, sends the lines, opens the menu with its key and goes to the page. */
    static Session menu(Game game, String page, String... first) throws Exception {
        Session s = new Session(game);
        s.send("join play.example.net");
        s.send(first);
        s.send("key 344");
        s.click(page);
        return s;
    }

    /** Sends the lines and returns what they printed. */
    String send(String... lines) throws Exception {
        for (String line : lines) in.write(line + "\n");
        in.write("clipboard\n");
        in.flush();
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("clipboard ")) sb.append(line).append('\n');
        return sb.toString();
    }

    /** The texts on screen now. */
    String screen() throws Exception {
        return send("shot .frame.png");
    }

    /**
     * Scrolls the open menu from its top until the text shows in the upper part of its body, or as
     * far as it goes; the text's x and y.
     */
    int[] find(String text) throws Exception {
        send("scroll 240 150 100");
        String last = null;
        for (int step = 0; step < 100; step++) {
            String now = screen();
            for (String line : now.split("\n")) {
                String[] part = line.trim().split(" ", 3);
                if (part.length == 3 && part[2].equals(text)) {
                    String[] xy = part[0].split(",");
                    int y = Integer.parseInt(xy[1]);
                    if (y >= 82 && y <= 150 || now.equals(last) && y < 204) return new int[] {Integer.parseInt(xy[0]), y};
                }
            }
            if (now.equals(last)) break;
            last = now;
            send("scroll 240 150 -3");
        }
        throw new AssertionError("not on screen: " + text + "\n" + last);
    }

    /** Whether the open menu shows the text anywhere along its scroll. */
    boolean has(String text) throws Exception {
        try {
            find(text);
            return true;
        } catch (AssertionError missing) {
            return false;
        }
    }

    /** Clicks where the text is drawn now, its last place on screen, without scrolling: a footer button. */
    String press(String text) throws Exception {
        String at = null;
        for (String line : screen().split("\n")) {
            String[] part = line.trim().split(" ", 3);
            if (part.length == 3 && part[2].equals(text)) at = part[0];
        }
        if (at == null) throw new AssertionError("not on screen: " + text);
        String[] xy = at.split(",");
        return send("click " + (Integer.parseInt(xy[0]) + 2) + " " + (Integer.parseInt(xy[1]) + 3));
    }

    String click(String text) throws Exception {
        int[] at = find(text);
        return send("click " + (at[0] + 2) + " " + (at[1] + 3));
    }

    /** Types into the field under a section title, in place of what it held. */
    String fill(String label, String value) throws Exception {
        return fill(label, 33, value);
    }

    /** Types into the field {@code below} px under the label, in place of what it held. */
    String fill(String label, int below, String value) throws Exception {
        int[] at = find(label);
        send("click " + (at[0] + 20) + " " + (at[1] + below), "key 269");
        for (int i = 0; i < 40; i++) in.write("key 259\n");
        return send("type " + value);
    }

    @Override
    public void close() throws Exception {
        in.write("quit\n");
        in.flush();
        in.close();
        if (!process.waitFor(30, TimeUnit.SECONDS)) process.destroyForcibly();
    }
}
