// Stand-in for Minecraft's Level, which the host provides: a server level over flat ground.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class Level {
    /** Entities stand at this height on the flat ground. */
    private static final int SURFACE_Y = 64;

    private final List<Entity> entities = new ArrayList<>();
    private Difficulty difficulty;

    public Level(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public boolean isClientSide() {
        return false;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        // The height is always 64 whatever the heightmap type; Minecraft reads it from the blocks.
        return new BlockPos(pos.getX(), SURFACE_Y, pos.getZ());
    }

    public boolean addFreshEntity(Entity entity) {
        // The entity is always added and true returned; in NeoForge, cancelling this event keeps
        // it out.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity));
        entities.add(entity);
        return true;
    }

    public Entity getEntity(int id) {
        return entities.stream().filter(entity -> entity.getId() == id).findFirst().orElse(null);
    }

    public List<Player> players() {
        return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    /** Ticks each entity, then posts EntityTickEvent.Post for it. */
    public void tick() {
        for (Entity entity : List.copyOf(entities)) {
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
    }
}
