/*
 * Decides which living entities fly and moves them. When an entity joins the level, an eligible
 * one gets its gravity turned off and a follow-range modifier. Eligibility is checked again on
 * every tick. A tagged entity that is no longer eligible gets its gravity back. A mob with a
 * target flies straight at it, and one without a target hovers above the ground. shouldFly applies
 * hard exclusions first, then the neverFly list, then allMobsFly, then the flyingMobs list, the
 * entityParamsMap keys and the modded-namespace switch. Per-entity params override the speed,
 * hover height and follow-range boost. Config is read on each call, so a command change applies on
 * the next tick.
 */
package com.belledex;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = BelleDex.MODID)
public class FlyingMobHandler {

    // Little Maid ResourceLocation: namespace="touhou_little_maid", path="maid"
    private static final ResourceLocation LITTLE_MAID = ResourceLocation.fromNamespaceAndPath("touhou_little_maid", "maid");

    // 索敌范围增强 Attribute 修饰符 ID
    private static final ResourceLocation FOLLOW_RANGE_ID =
        ResourceLocation.fromNamespaceAndPath(BelleDex.MODID, "follow_range_boost");

    // Marks an entity whose NoGravity flag this mod set; the tag is saved with the flag.
    private static final String FLYING_TAG = BelleDex.MODID + ".flying";

    /**
     * Handle entity joining world - enable flying if applicable
     */
    @SubscribeEvent
    public static void onEntityJoinWorld(EntityJoinLevelEvent event) {
        // Only living entities are handled; any other entity joining the level is ignored.
        if (event.getEntity() instanceof LivingEntity livingEntity) {
            if (shouldFly(livingEntity)) {
                // The tag is added only if gravity was still on, so the tick handler later
                // restores gravity only on entities whose flag this mod changed.
                if (!livingEntity.isNoGravity()) livingEntity.addTag(FLYING_TAG);
                livingEntity.setNoGravity(true);
                // 启用索敌范围增强
                boostFollowRange(livingEntity);
                if (Config.debugMode) {
                    ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(livingEntity.getType());
                    BelleDex.LOGGER.info("[BelleDex Debug] 飞行已启用: {}", id);
                }
            } else if (Config.enableFollowRangeBoost && Config.followRangeBoostAllMobs) {
                // 地面生物也可选择增强索敌范围
                boostFollowRange(livingEntity);
            }
        }
    }

    /**
     * Handle living entity tick - implement flying behavior
     */
    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity livingEntity)) return;
        if (!shouldFly(livingEntity)) {
            // An entity that this mod made fly gets its gravity back once it may no longer fly
            // (for example after /flying toggle or a new neverFly entry).
            if (livingEntity.removeTag(FLYING_TAG)) livingEntity.setNoGravity(false);
            return;
        }

        // This is re-applied every tick, so entities that become eligible after joining (for
        // example after /flying toggle) also lose gravity. A flag that was already set is not
        // this mod's, and stays when the entity may no longer fly.
        if (!livingEntity.isNoGravity()) livingEntity.addTag(FLYING_TAG);
        livingEntity.setNoGravity(true);

        // Only a Mob has a target, so any other eligible living entity just keeps gravity off with
        // no steering.
        if (livingEntity instanceof Mob mob) {
            if (mob.getTarget() != null) {
                LivingEntity target = mob.getTarget();
                double dx = target.getX() - mob.getX();
                double dy = target.getY() - mob.getY();
                double dz = target.getZ() - mob.getZ();
                // This is the straight-line distance; for example dx=3, dy=0, dz=4 gives 5.
                double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

                // At 0.5 blocks or closer the mob is left alone, which also keeps the division
                // below away from a near-zero distance.
                if (distance > 0.5) {
                    double speed = getFlySpeed(mob);
                    // The unit direction is scaled by speed, and the whole velocity is replaced
                    // every tick. Example: dx=3, distance=5, speed=0.3 gives an x velocity of
                    // 0.18.
                    mob.setDeltaMovement(
                        (dx / distance) * speed,
                        (dy / distance) * speed,
                        (dz / distance) * speed
                    );

                    // Warden doesn't rotate towards target
                    if (!(mob instanceof Warden)) {
                        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
                        // This is yaw in degrees; a target due +X (dx=1, dz=0) gives atan2(-1,0) =
                        // -90°.
                        float yaw = (float) (Mth.atan2(-dx, dz) * (180.0 / Math.PI));
                        // A target above the mob (dy>0) gives a negative pitch, which means
                        // looking up.
                        float pitch = (float) -(Mth.atan2(dy, horizontalDistance) * (180.0 / Math.PI));
                        mob.setYRot(yaw);
                        mob.setXRot(pitch);
                        // Head and body yaw are set along with the entity yaw so the whole model
                        // faces the target.
                        mob.yHeadRot = yaw;
                        mob.yBodyRot = yaw;
                    }
                }
            } else {
                // No target - hover at configured height above ground
                applyHover(mob);
            }
        }
    }

    /**
     * Get fly speed for a mob, respecting per-entity config first,
     * then Warden special config, then generic speed.
     */
    private static double getFlySpeed(Mob mob) {
        // First check per-entity config
        if (Config.entityParamsMap != null) {
            // A per-entity entry wins even for a Warden.
            Config.EntityFlyParams params = Config.entityParamsMap.get(mob.getType());
            if (params != null) {
                return params.flySpeed;
            }
        }

        // Check Warden special speed
        if (mob instanceof Warden) {
            return Config.wardenFlySpeed;
        }

        // Generic speed
        return Config.genericFlySpeed;
    }

    /**
     * Get follow range boost for an entity, respecting per-entity config first.
     */
    private static double getFollowRangeBoost(LivingEntity entity) {
        // The lookup order matches getFlySpeed: the per-entity value first, then the global
        // default.
        if (Config.entityParamsMap != null) {
            Config.EntityFlyParams params = Config.entityParamsMap.get(entity.getType());
            if (params != null) {
                return params.followRangeBoost;
            }
        }
        return Config.followRangeBoostValue;
    }

    /**
     * 增强实体的索敌范围（Attributes.FOLLOW_RANGE）
     */
    private static void boostFollowRange(LivingEntity entity) {
        // Both join paths pass through this switch, so disabling it stops every follow-range
        // change.
        if (!Config.enableFollowRangeBoost) return;

        // Entity types without a FOLLOW_RANGE attribute are skipped with no log.
        if (entity.getAttribute(Attributes.FOLLOW_RANGE) != null) {
            AttributeInstance attributeInstance = entity.getAttribute(Attributes.FOLLOW_RANGE);
            // 先移除已有的修饰符（防止重复添加）
            if (attributeInstance.getModifier(FOLLOW_RANGE_ID) != null) {
                // Replacing the modifier, instead of keeping the old one, makes a changed boost
                // value take effect the next time the entity joins.
                attributeInstance.removeModifier(FOLLOW_RANGE_ID);
            }
            double boostValue = getFollowRangeBoost(entity);
            // ADD_VALUE adds a flat amount to the base. For example, base 16 plus boost 32 gives
            // 48 when no other modifiers apply.
            attributeInstance.addPermanentModifier(new AttributeModifier(
                FOLLOW_RANGE_ID,
                boostValue,
                AttributeModifier.Operation.ADD_VALUE
            ));
            if (Config.debugMode) {
                ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
                BelleDex.LOGGER.info("[BelleDex Debug] 索敌范围增强: {} (+{})", id, boostValue);
            }
        }
    }

    /**
     * 无目标时悬停在指定距离的高度
     */
    private static void applyHover(Mob mob) {
        double currentY = mob.getY();
        // This is the surface height of the mob's column, ignoring leaves, so over trees the hover
        // is measured from below the canopy.
        double groundY = mob.level().getHeightmapPos(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            mob.blockPosition()
        ).getY();

        double hoverHeight = getHoverHeight(mob);
        double hoverY = groundY + hoverHeight;
        // Example: ground 64 and hover height 5 give a target of 69; a mob at 71 gets dy=-2 and
        // sinks at 0.1 per tick.
        double dy = hoverY - currentY;

        // The 0.1-block dead band stops the mob from bouncing above and below the target height.
        if (Math.abs(dy) > 0.1) {
            double hoverSpeed = 0.1;
            mob.setDeltaMovement(
                mob.getDeltaMovement().x(),
                Math.signum(dy) * hoverSpeed,
                mob.getDeltaMovement().z()
            );
        } else {
            // Only the vertical velocity is controlled here; the horizontal motion from the mob's
            // own movement stays as it is.
            mob.setDeltaMovement(
                mob.getDeltaMovement().x(),
                0,
                mob.getDeltaMovement().z()
            );
        }
    }

    /**
     * 获取悬停高度（支持实体级覆盖）
     */
    private static double getHoverHeight(Mob mob) {
        // The lookup order matches the other getters: the per-entity hover height first, then the
        // global value.
        if (Config.entityParamsMap != null) {
            Config.EntityFlyParams params = Config.entityParamsMap.get(mob.getType());
            if (params != null) {
                return params.hoverHeight;
            }
        }
        return Config.hoverHeight;
    }

    /**
     * Check if a living entity should fly.
     *
     * <p>如果实体在 {@code entityParamsMap} 中有配置，则自动允许飞行，无需手动加入
     * {@code flyingMobs} 列表。黑名单 {@code neverFly} 仍然优先。</p>
     */
    private static boolean shouldFly(LivingEntity entity) {
        // Players, animals and villagers are refused before any list is checked, so no config
        // entry can make them fly.
        if (entity instanceof Player) {
            if (Config.debugMode) BelleDex.LOGGER.info("[BelleDex Debug] 已阻止（玩家）: {}", entity.getType());
            return false;
        }
        if (entity instanceof Animal) {
            if (Config.debugMode) BelleDex.LOGGER.info("[BelleDex Debug] 已阻止（动物）: {}", entity.getType());
            return false;
        }
        if (entity instanceof Villager) {
            if (Config.debugMode) BelleDex.LOGGER.info("[BelleDex Debug] 已阻止（村民）: {}", entity.getType());
            return false;
        }

        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // An entity type with no registry key cannot fly.
        if (entityId == null) return false;

        if (LITTLE_MAID.equals(entityId)) {
            if (Config.debugMode) BelleDex.LOGGER.info("[BelleDex Debug] 已阻止（小女仆）: {}", entityId);
            return false;
        }

        // The blacklist is checked before allMobsFly, flyingMobs and entityParamsMap, so it
        // overrides all of them.
        if (Config.neverFly != null && Config.neverFly.contains(entity.getType())) {
            if (Config.debugMode) BelleDex.LOGGER.info("[BelleDex Debug] 已加入黑名单: {}", entityId);
            return false;
        }

        // With allMobsFly on, the remaining lists are not consulted. Every vanilla entity that got
        // this far flies, and a modded one flies only if moddedMobs is on.
        if (Config.allMobsFly) {
            boolean isMinecraft = "minecraft".equals(entityId.getNamespace());
            if (!isMinecraft && !Config.moddedMobs) {
                if (Config.debugMode) BelleDex.LOGGER.info("[BelleDex Debug] 已阻止（模组生物，moddedMobs=false）: {}", entityId);
                return false;
            }
            return true;
        }

        // An explicit whitelist entry lets the entity fly whatever its namespace.
        if (Config.flyingMobs != null && Config.flyingMobs.contains(entity.getType())) {
            return true;
        }

        // 实体级参数管理自动白名单
        if (Config.entityParamsMap != null && Config.entityParamsMap.containsKey(entity.getType())) {
            // Having a per-entity params entry is enough to make the entity fly.
            if (Config.debugMode)
                BelleDex.LOGGER.info("[BelleDex Debug] 已允许（实体级参数自动白名单 / Auto-whitelisted by per-entity params）: {}", entityId);
            return true;
        }

        // With moddedMobs on, every non-vanilla entity that got this far flies, even when
        // allMobsFly is off.
        if (!"minecraft".equals(entityId.getNamespace()) && Config.moddedMobs) {
            if (Config.debugMode) BelleDex.LOGGER.info("[BelleDex Debug] 已允许（模组生物）: {}", entityId);
            return true;
        }

        // This is reached by a vanilla entity that is in no list while allMobsFly is off.
        if (Config.debugMode) BelleDex.LOGGER.info("[BelleDex Debug] 不在白名单中: {}", entityId);
        return false;
    }
}
