// Stand-in for Minecraft's Attributes, which the host provides.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute FOLLOW_RANGE = new Attribute("attribute.name.generic.follow_range");
}
