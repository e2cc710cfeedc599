// Stand-in for Minecraft's BuiltInRegistries, which the host provides.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;

public class BuiltInRegistries {
    /** Reading EntityType.REGISTRY initialises EntityType, which registers the vanilla types first. */
    public static final Registry<EntityType<?>> ENTITY_TYPE = EntityType.REGISTRY;
}
