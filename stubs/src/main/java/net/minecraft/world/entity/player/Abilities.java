// Stand-in for Minecraft's Abilities, which the host provides.
package net.minecraft.world.entity.player;

public class Abilities {
    /** True in creative mode. */
    public boolean instabuild;
}
