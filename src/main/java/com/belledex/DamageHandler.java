package com.belledex;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Handles peaceful mode protection:
 * - Players (except creative) cannot harm entities in peaceful difficulty.
 * - Living entities in peaceful difficulty are healed back to full health.
 */
@EventBusSubscriber(modid = BelleDex.MODID)
public class DamageHandler {

    /**
     * Cancel incoming damage from non-creative players in peaceful mode.
     */
    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        if (!Config.peacefulModeNoDamage) return;

        LivingEntity entity = event.getEntity();
        // Only peaceful difficulty is affected; on any other difficulty damage passes through
        // unchanged.
        if (entity.level().getDifficulty() != Difficulty.PEACEFUL) return;

        // This is the attributed source entity, not the direct one. Damage with no source entity
        // (null) or a non-player source is never cancelled.
        Entity sourceEntity = event.getSource().getEntity();
        if (sourceEntity instanceof Player player) {
            // Creative (instabuild) players keep their normal ability to deal damage.
            if (player.getAbilities().instabuild) return;
            event.setCanceled(true);
            if (Config.debugMode) {
                BelleDex.LOGGER.info("[BelleDex Debug] Damage blocked in peaceful mode: {} -> {} (damage was {})",
                    player.getName().getString(), entity.getName().getString(), event.getOriginalAmount());
            }
        }
    }

    /**
     * In peaceful mode, heal all living entities (except creative players) back to full health,
     * throttled to every 5 ticks.
     */
    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        if (!Config.peacefulModeNoDamage) return;
        // Health is only changed on the server side.
        if (entity.level().isClientSide()) return;
        if (entity.level().getDifficulty() != Difficulty.PEACEFUL) return;
        if (entity instanceof Player player && player.getAbilities().instabuild) return;
        // Entities that are already dying are skipped so they are not set back to full health.
        if (entity.isDeadOrDying() || !entity.isAlive() || entity.getHealth() <= 0) return;

        // This runs only on ticks 0, 5, 10 and so on, so damage taken between checks can stay for
        // up to 4 ticks.
        if (entity.tickCount % 5 != 0) return;
        if (entity.getHealth() < entity.getMaxHealth()) {
            float hpBefore = entity.getHealth();
            entity.setHealth(entity.getMaxHealth());
            // Logging also needs tickCount to be a multiple of 100, so it happens at most once per
            // 100 ticks per entity and only on a tick that heals.
            if (Config.debugMode && entity.tickCount % 100 == 0) {
                BelleDex.LOGGER.info("[BelleDex Debug] Entity healed in peaceful mode: {} ({} -> {})",
                    entity.getName().getString(), hpBefore, entity.getMaxHealth());
            }
        }
    }
}
