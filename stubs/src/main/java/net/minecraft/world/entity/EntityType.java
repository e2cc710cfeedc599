// Stand-in for Minecraft's EntityType, which the host provides.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** Declared first, so the types below are registered before any lookup. */
    public static final Registry<EntityType<?>> REGISTRY = new Registry<>();

    public static final EntityType<Mob> ZOMBIE = new EntityType<>("minecraft:zombie", Mob::new, 20, 35, true);
    public static final EntityType<Mob> SKELETON = new EntityType<>("minecraft:skeleton", Mob::new, 20, 16, true);
    public static final EntityType<Mob> CREEPER = new EntityType<>("minecraft:creeper", Mob::new, 20, 16, true);
    public static final EntityType<Warden> WARDEN = new EntityType<>("minecraft:warden", Warden::new, 500, 24, true);
    public static final EntityType<Animal> COW = new EntityType<>("minecraft:cow", Animal::new, 10, 16, false);
    public static final EntityType<Villager> VILLAGER = new EntityType<>("minecraft:villager", Villager::new, 20, 48, false);
    public static final EntityType<Player> PLAYER = new EntityType<>("minecraft:player", Player::new, 20, 0, false);
    public static final EntityType<LivingEntity> ARMOR_STAND = new EntityType<>("minecraft:armor_stand", LivingEntity::new, 20, 0, false);

    private final ResourceLocation id;
    private final BiFunction<EntityType<T>, Level, T> factory;
    /**
     * Minecraft's EntityType holds no health, follow range or hostile flag; there attributes are
     * registered separately, while this stub fixes the stats per type.
     */
    final float maxHealth;
    /** Base FOLLOW_RANGE; 0 for a type without that attribute. */
    final double followRange;
    final boolean hostile;

    /** Registers the type under its id, as a mod registers its own. */
    public EntityType(String id, BiFunction<EntityType<T>, Level, T> factory, float maxHealth, double followRange, boolean hostile) {
        this.id = ResourceLocation.parse(id);
        this.factory = factory;
        this.maxHealth = maxHealth;
        this.followRange = followRange;
        this.hostile = hostile;
        // Minecraft's constructor registers nothing; there types enter the registry through a
        // separate registration call.
        REGISTRY.register(this.id, this);
    }

    public T create(Level level) {
        return factory.apply(this, level);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
