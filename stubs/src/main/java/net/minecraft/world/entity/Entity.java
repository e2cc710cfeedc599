// Stand-in for Minecraft's Entity, which the host provides.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final EntityType<?> type;
    private final Level level;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean noGravity;
    private final Set<String> tags = new HashSet<>();
    private float yRot;
    private float xRot;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** Moves by the motion; without NoGravity it falls by 0.08 a tick. Nothing passes below the ground. */
    public void tick() {
        tickCount++;
        // In Minecraft, motion is scaled by drag and friction each tick and blocks stop it; here x
        // and z motion never decay, only gravity changes y, and only the heightmap column stops a
        // fall.
        setPos(x + deltaMovement.x(), y + deltaMovement.y(), z + deltaMovement.z());
        double groundY = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, blockPosition()).getY();
        double motionY = noGravity ? deltaMovement.y() : deltaMovement.y() - 0.08;
        if (y <= groundY) {
            y = groundY;
            motionY = Math.max(motionY, 0);
        }
        deltaMovement = new Vec3(deltaMovement.x(), motionY, deltaMovement.z());
    }

    public int getId() {
        return id;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public Component getName() {
        return Component.literal(type.toString());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public double distanceToSqr(Entity other) {
        double dx = other.x - x, dy = other.y - y, dz = other.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** False when the entity already has the tag. */
    public boolean addTag(String tag) {
        // Minecraft also refuses a tag once the entity has 1024; here there is no limit.
        return tags.add(tag);
    }

    /** False when the entity did not have the tag. */
    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }
}
