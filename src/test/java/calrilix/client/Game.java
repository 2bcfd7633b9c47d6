package calrilix.client;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Runs the stand-in client with the mod in a fresh JVM, the way the README starts it, in its own
 * game folder, and feeds it console lines.
 */
final class Game {
    final Path dir;

    Game() throws IOException {
        dir = Files.createTempDirectory("calrilix-game");
    }

    /** The client started with this JVM's class path in the game folder. */
    Process start() throws IOException {
        return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.boot.Launch")
                .directory(dir.toFile()).redirectErrorStream(true).start();
    }

    /** Starts the client, sends the lines and returns everything it printed. */
    String run(String... lines) throws Exception {
        Process p = start();
        try (Writer in = new OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) in.write(line + "\n");
        }
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
        return out;
    }

    /** The text a shot printed for the given file, up to the next shot. */
    static String shot(String out, String file) {
        int at = out.indexOf("shot " + file + "\n");
        if (at < 0) return "";
        int end = out.indexOf("\nshot ", at + 1);
        return end < 0 ? out.substring(at) : out.substring(at, end);
    }

    String file(String name) throws IOException {
        return Files.readString(dir.resolve(name));
    }
}
