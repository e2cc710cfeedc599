// Stand-in for NeoForge's ModConfigSpec, which the host provides; night-config reads and writes the TOML.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ModConfigSpec {
    private final Map<List<String>, String> sectionComments;
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(Builder builder) {
        this.sectionComments = builder.sectionComments;
        this.values = builder.values;
    }

    /**
     * Reads the TOML text into the values: a value of the wrong type or missing gets its default, a
     * number out of range is clamped and list elements that fail the validator are dropped. Returns
     * the corrected text, with every section and value in the order they were defined, and their
     * comments.
     */
    public String load(String toml) {
        // NeoForge's ModConfigSpec has no method taking TOML text; there the loader corrects an
        // already parsed config.
        CommentedConfig read = TomlFormat.instance().createParser().parse(toml);
        CommentedConfig corrected = TomlFormat.newConfig(LinkedHashMap::new);
        sectionComments.forEach((path, comment) -> {
            corrected.set(path, corrected.createSubConfig());
            corrected.setComment(path, comment);
        });
        for (ConfigValue<?> value : values) {
            value.load(read.get(value.path));
            corrected.set(value.path, value.get());
            corrected.setComment(value.path, value.comment);
        }
        return TomlFormat.instance().createWriter().writeToString(corrected);
    }

    public static class Builder {
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        /** The comment of the next section or value. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            sectionComments.put(List.copyOf(currentPath), takeComment());
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(this, name, defaultValue);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(this, name, defaultValue, min, max);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return new ConfigValue<>(this, name, raw -> raw instanceof List<?> list
                    ? (List<? extends T>) list.stream().filter(elementValidator).toList()
                    : defaultValue);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(this);
        }

        private String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        /** Turns the value read from the file, or null, into the value to use. */
        private final Function<Object, T> check;
        private T value;

        ConfigValue(Builder builder, String name, Function<Object, T> check) {
            List<String> path = new ArrayList<>(builder.currentPath);
            path.add(name);
            this.path = List.copyOf(path);
            this.comment = builder.takeComment();
            this.check = check;
            builder.values.add(this);
        }

        private void load(Object raw) {
            value = check.apply(raw);
        }

        @Override
        public T get() {
            // Null before the first load here; NeoForge throws IllegalStateException when a value
            // is read before its config is loaded.
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String name, boolean defaultValue) {
            super(builder, name, raw -> raw instanceof Boolean b ? b : defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder builder, String name, double defaultValue, double min, double max) {
            super(builder, name, raw -> raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : defaultValue);
        }
    }
}
