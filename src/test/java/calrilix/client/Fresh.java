package calrilix.client;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

/** Puts the mod back to a first start, in the test game folder, for tests that run in this JVM. */
final class Fresh {
    private static final JsonObject DEFAULTS = CalriLixConfig.toProfileJson();

    private Fresh() {}

    static Path config() {
        return FabricLoader.getInstance().getConfigDir();
    }

    static void reset() throws IOException {
        if (Files.exists(config())) {
            try (Stream<Path> files = Files.walk(config())) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        CalriLixConfig.applyProfile(DEFAULTS);
        CalriLixConfig.getInstance().setLanguage("en");
        CalriLixConfig.getInstance().setMenuKey(344);
        Files.writeString(config().resolve("calrilix-extras.json"), "{}");
        ChatExtras.load();
        ChatTabs.restore(null);
        ChatTabs.clearAll();
        // The main tab outlives a reset; showing it clears its unread marks.
        ChatTabs.setActive(ChatTabs.windows().get(0), 0);
        ChatUi.clearSearch();
        Minecraft mc = Minecraft.getInstance();
        if (mc.getWindow() == null) mc.createWindow();
        mc.disconnect();
    }

    /** Joins a server, so sounds have a player to play on. */
    static void join() {
        Minecraft.getInstance().connect(new ServerData("test", "play.example.net"));
    }

    /** What the action printed to standard output. */
    static String printed(Runnable action) {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString();
    }
}
