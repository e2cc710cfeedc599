// Stand-in for Minecraft's Attribute, which the host provides.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId) {
}
