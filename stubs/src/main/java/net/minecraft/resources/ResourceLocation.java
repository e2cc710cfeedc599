// Stand-in for Minecraft's ResourceLocation, which the host provides.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    /** Parses "namespace:path"; without a namespace the id is in "minecraft". Throws for a character the host does not allow. */
    public static ResourceLocation parse(String id) {
        ResourceLocation parsed = tryParse(id);
        if (parsed == null) throw new IllegalArgumentException("Non [a-z0-9_.-/] character in resource location: " + id);
        return parsed;
    }

    /** As parse, but null for a character the host does not allow. */
    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        ResourceLocation parsed = colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
        return parsed.namespace.matches("[a-z0-9_.-]*") && parsed.path.matches("[a-z0-9_./-]*") ? parsed : null;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public String getNamespace() {
        return namespace;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
