// Stand-in for Minecraft's Difficulty, which the host provides.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
