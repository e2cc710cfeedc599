// Stand-in for NeoForge's mod loader (FML), which the host provides: loads the mods on the class path.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ModLoader {
    private final Path configDir;
    private final List<ModContainer> mods = new ArrayList<>();
    /** The text of each config file as it was last read and corrected. */
    private final Map<ModConfig, String> loadedText = new HashMap<>();

    /** Loads every mod that a META-INF/neoforge.mods.toml on the class path declares; configs go to runDir/config. */
    public ModLoader(Path runDir) throws Exception {
        configDir = Files.createDirectories(runDir.resolve("config"));
        for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            URI uri = url.toURI();
            if (uri.getScheme().equals("jar")) FileSystems.newFileSystem(uri, Map.of());
            List<Class<?>> classes = classesIn(Path.of(uri).getParent().getParent());
            try (InputStream in = url.openStream()) {
                List<Config> declared = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).get("mods");
                for (Config mod : declared) load(mod.get("modId"), classes);
            }
        }
    }

    /** Constructs the @Mod class, registers its subscribers, loads its configs and runs common setup. */
    private void load(String modId, List<Class<?>> classes) throws Exception {
        Class<?> modClass = classes.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for the mod id '" + modId + "' of the mod metadata"));
        ModContainer container = new ModContainer(modId, BusBuilder.builder().build());
        // This stub requires exactly this constructor; NeoForge also accepts other parameter sets,
        // such as none or one with Dist.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(container.getEventBus(), container);
        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? container.getEventBus() : NeoForge.EVENT_BUS).register(c);
            }
        }
        for (ModConfig config : container.configs) {
            read(config, text(file(config)));
            container.getEventBus().post(new ModConfigEvent.Loading(config));
        }
        container.getEventBus().post(new FMLCommonSetupEvent());
        mods.add(container);
    }

    /** As NeoForge's file watcher: reads again each config file whose text changed on disk and posts Reloading. */
    public void checkConfigChanges() throws IOException {
        // Changes are seen only when this is called; NeoForge's watcher notices them by itself on
        // another thread.
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.configs) {
                String text = text(file(config));
                if (!text.equals(loadedText.get(config))) {
                    read(config, text);
                    mod.getEventBus().post(new ModConfigEvent.Reloading(config));
                }
            }
        }
    }

    /** Corrects the text read from the file, writing it back when that changed it (or it was missing). */
    private void read(ModConfig config, String text) throws IOException {
        String corrected = config.getSpec().load(text);
        if (!corrected.equals(text)) Files.writeString(file(config), corrected);
        loadedText.put(config, corrected);
    }

    private Path file(ModConfig config) {
        return configDir.resolve(config.getFileName());
    }

    private static String text(Path file) throws IOException {
        return Files.exists(file) ? Files.readString(file) : "";
    }

    private static List<Class<?>> classesIn(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString();
                if (name.endsWith(".class") && !name.contains("-")) {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader()));
                }
            }
        }
        return classes;
    }
}
