/*
 * Checks the shared CalriLixConfig singleton in this JVM. load reads calrilix.json from the folder
 * Fresh.config names, and applyProfile copies settings from a JSON object. Fresh.reset runs before
 * each test, so the file and settings start from the profile defaults.
 */
package calrilix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigTest {
    /**
     * This is the same instance that load and applyProfile change, so reads after those calls see
     * the new values.
     */
    private final CalriLixConfig config = CalriLixConfig.getInstance();
    private final Path file = Fresh.config().resolve("calrilix.json");

    @BeforeEach
    void reset() throws IOException {
        Fresh.reset();
    }

    @Test
    void aMalformedFileIsNotApplied() throws IOException {
        // A JSON array instead of an object leaves the theme at the default Gray.
        Files.writeString(file, "[{\"theme\":\"Rose\"}]");
        CalriLixConfig.load();
        assertEquals("Gray", config.getTheme());
    }

    @Test
    void valuesAreClampedAndColorsMadeOpaque() throws IOException {
        // Transparency 150 becomes 100, spacing -3 becomes 0, compactDistance 99 becomes 20 and
        // bodyOpacity -5 becomes 0. A blank timePattern falls back to HH:mm, and accentColor 255
        // gains a full alpha byte as 0xFF0000FF.
        Files.writeString(file, "{\"panelTransparency\":150,\"accentColor\":255,\"chatSpacing\":-3,"
                + "\"patches\":{\"compactDistance\":99,\"bodyOpacity\":-5,\"timePattern\":\" \"}}");
        CalriLixConfig.load();
        assertEquals(100, config.getPanelTransparency());
        assertEquals(0xFF0000FF, config.getAccentColor());
        assertEquals(0, config.getChatSpacing());
        assertEquals(20, config.patches().compactDistance);
        assertEquals(0, config.patches().bodyOpacity);
        assertEquals("HH:mm", config.patches().timePattern);
    }

    @Test
    void theLightThemeIsAppliedAgainOnLoad() throws IOException {
        // Even with accentColor 1 in the file, loading the Light theme sets the accent to
        // 0xFF0090FF.
        Files.writeString(file, "{\"theme\":\"Light\",\"accentColor\":1}");
        CalriLixConfig.load();
        assertEquals(0xFF0090FF, config.getAccentColor());
    }

    @Test
    void aProfileLeavesTheLanguageAndTheMenuKey() {
        // The profile's language and menuKey are ignored, while its dimStrength of 7 is applied.
        CalriLixConfig.applyProfile(JsonParser.parseString("{\"language\":\"ru\",\"menuKey\":65,\"dimStrength\":7}")
                .getAsJsonObject());
        assertEquals("en", config.getLanguage());
        assertEquals(344, config.getMenuKey());
        assertEquals(7, config.getDimStrength());
    }
}
