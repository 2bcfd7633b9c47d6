// The stand-in launcher: applies the mixin configs named in fabric.mod.json with the real Mixin,
// then starts the stand-in client (standin.Console) through a class loader that runs every class
// through the Mixin transformer.
package standin.boot;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launch {
    static TransformingLoader loader;

    private Launch() {}

    public static void main(String[] args) throws Throwable {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.isEmpty()) urls.add(new File(entry).toURI().toURL());
        }
        loader = new TransformingLoader(urls.toArray(new URL[0]), Launch.class.getClassLoader());

        MixinBootstrap.init();
        try (InputStream in = loader.getResourceAsStream("fabric.mod.json")) {
            for (JsonElement config : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("mixins")) {
                // Each entry must be a plain string here, whereas Fabric Loader also accepts
                // objects with config and environment keys; getAsString throws on such an object.
                Mixins.addConfiguration(config.getAsString());
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinService.startDefaultPhase();

        Thread.currentThread().setContextClassLoader(loader);
        try {
            loader.loadClass("standin.Console").getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
