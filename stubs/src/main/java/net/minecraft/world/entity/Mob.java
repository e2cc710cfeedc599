// Stand-in for Minecraft's Mob, which the host provides.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** After moving, a hostile mob targets the nearest non-creative player within its current FOLLOW_RANGE. */
    @Override
    public void tick() {
        super.tick();
        if (!getType().hostile) return;
        double range = getAttribute(Attributes.FOLLOW_RANGE).getValue();
        double nearest = range * range;
        target = null;
        for (Player player : level().players()) {
            if (player.isAlive() && !player.getAbilities().instabuild && distanceToSqr(player) <= nearest) {
                nearest = distanceToSqr(player);
                target = player;
            }
        }
    }

    public LivingEntity getTarget() {
        return target;
    }
}
