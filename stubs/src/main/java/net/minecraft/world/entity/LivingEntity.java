// Stand-in for Minecraft's LivingEntity, which the host provides.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health;
    public float yHeadRot;
    public float yBodyRot;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = type.maxHealth;
        // This stub only ever creates FOLLOW_RANGE; Minecraft also gives each living entity
        // MAX_HEALTH, ARMOR and other attributes.
        if (type.followRange > 0) attributes.put(Attributes.FOLLOW_RANGE, new AttributeInstance(type.followRange));
    }

    /** Null for an attribute this type does not have. */
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** Posts LivingIncomingDamageEvent; the health is taken only when no listener cancelled it. */
    public boolean hurt(DamageSource source, float amount) {
        if (isDeadOrDying()) return false;
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount)).isCanceled()) return false;
        // Takes the full amount, with no armor or invulnerability time as in Minecraft.
        setHealth(health - amount);
        return true;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return getType().maxHealth;
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    public boolean isAlive() {
        return !isDeadOrDying();
    }
}
