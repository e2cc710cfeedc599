/*
 * Loads the mod once into a temporary run directory, keeps the default config text and the first
 * load's collections, and posts RegisterCommandsEvent into one shared dispatcher. Each later test
 * rewrites the config file through config, then checks Config fields, mobs spawned into a fresh
 * Level, or command replies. Config is static, so every test that reads it first writes its own
 * config rather than relying on what an earlier test left behind.
 */
package com.belledex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Loads the mod once, as the game does, and drives it through the host's events, level and commands. */
class FlyingMobsTest {
    /**
     * Two types outside the minecraft namespace: whichMobsFly expects DRAGON to fly only while
     * moddedMobs is on, and MAID to stay grounded even then.
     */
    static final EntityType<Mob> DRAGON = new EntityType<>("othermod:dragon", Mob::new, 20, 16, false);
    static final EntityType<Mob> MAID = new EntityType<>("touhou_little_maid:maid", Mob::new, 20, 16, false);
    static final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    @TempDir
    static Path runDir;
    static ModLoader loader;
    static String defaultFile;
    static Set<EntityType<?>> loadedFlyingMobs;
    static Map<EntityType<?>, Config.EntityFlyParams> loadedParams;

    @BeforeAll
    static void loadMod() throws Exception {
        loader = new ModLoader(runDir);
        defaultFile = Files.readString(configFile());
        // onLoad replaces these collections, so later reloads leave the first load's intact.
        loadedFlyingMobs = Config.flyingMobs;
        loadedParams = Config.entityParamsMap;
        // Without this post the dispatcher stays empty, and every command call throws
        // CommandSyntaxException.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    static Path configFile() {
        return runDir.resolve("config/icy_flyingmobs-common.toml");
    }

    /** Writes the config file (missing values take their defaults) and lets the loader see the change. */
    static void config(String... lines) throws IOException {
        // Overwrites the whole file, so a setting that is not repeated falls back to its default,
        // as changedFileIsReloaded expects for allMobsFly.
        Files.writeString(configFile(), String.join("\n", lines));
        loader.checkConfigChanges();
    }

    static <T extends Entity> T spawn(Level level, EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * No tick runs, so this reports only the decision made when the mob joins the level at y 64.
     */
    static boolean flies(EntityType<?> type) {
        return spawn(new Level(Difficulty.NORMAL), type, 0, 64, 0).isNoGravity();
    }

    static double followRange(LivingEntity entity) {
        return entity.getAttribute(Attributes.FOLLOW_RANGE).getValue();
    }

    /**
     * A permission below the command's requirement leaves no matching node, so execute throws
     * rather than returning replies.
     */
    static List<String> command(int permission, String command) throws CommandSyntaxException {
        List<String> replies = new ArrayList<>();
        dispatcher.execute(command, new CommandSourceStack(permission, reply -> replies.add(reply.getString())));
        return replies;
    }

    static void assertParams(double speed, double range, double hover, Config.EntityFlyParams params) {
        assertEquals(List.of(speed, range, hover), List.of(params.flySpeed, params.followRangeBoost, params.hoverHeight));
    }

    @Test
    void loadingWritesTheDefaultFileAndFillsConfig() {
        // at holds the last index found and starts at -1, so each section must come after the one
        // before it.
        int at = -1;
        for (String section : List.of("[flight_control]", "[entity_params]", "[default_params]", "[follow_range]", "[peaceful_mode]", "[debug]")) {
            assertTrue(defaultFile.indexOf(section) > at, section);
            at = defaultFile.indexOf(section);
        }
        assertTrue(defaultFile.contains("#全局飞行开关 / Global Flight Toggle"));
        assertEquals(Set.of(EntityType.WARDEN), loadedFlyingMobs);
        assertParams(0.8, 30.0, 5.0, loadedParams.get(EntityType.WARDEN));
    }

    @Test
    void configReadingFillsDefaultsAndDropsInvalidLines() throws IOException {
        // Kept: zombie and the namespace-less skeleton as flyers, and the warden, zombie, skeleton
        // and creeper params, whose blank fields take defaults and whose ' 7' reads as 7. Dropped:
        // unknown ids, the misspelling, upper-case names and the five-field villager; the cow,
        // unknown, namespace-less zombie and upper-case Cow params do not take effect, which
        // leaves 4.
        config("[flight_control]", "flyingMobs = ['minecraft:zombie', 'minecraft:unknown', 'skeleton', 'zombei', 'Creeper']",
                "[entity_params]",
                "entityFlyingParams = ['minecraft:warden', 'minecraft:zombie|', 'minecraft:skeleton||40.0', 'minecraft:creeper|1.5|| 7',",
                "  'minecraft:villager|1|2|3|4', 'minecraft:cow|9.0', 'minecraft:unknown|1', 'zombie|1', 'minecraft:Cow|1']",
                "[default_params]", "wardenFlySpeed = 0.9", "genericFlySpeed = 0.4", "hoverHeight = 6.0",
                "[follow_range]", "followRangeBoostValue = 12.0");
        assertEquals(Set.of(EntityType.ZOMBIE, EntityType.SKELETON), Config.flyingMobs);
        assertEquals(4, Config.entityParamsMap.size());
        // The warden takes wardenFlySpeed 0.9, while other mobs take genericFlySpeed 0.4; every
        // entry without its own range gets followRangeBoostValue 12.
        assertParams(0.9, 12.0, 6.0, Config.entityParamsMap.get(EntityType.WARDEN));
        assertParams(0.4, 12.0, 6.0, Config.entityParamsMap.get(EntityType.ZOMBIE));
        assertParams(0.4, 40.0, 6.0, Config.entityParamsMap.get(EntityType.SKELETON));
        assertParams(1.5, 12.0, 7.0, Config.entityParamsMap.get(EntityType.CREEPER));
        // The dropped entries are also gone from the rewritten file.
        for (String dropped : List.of("minecraft:villager|", "zombei", "Creeper", "Cow")) {
            assertFalse(Files.readString(configFile()).contains(dropped), dropped);
        }
    }

    @Test
    void changedFileIsReloaded() throws IOException {
        config("[flight_control]", "allMobsFly = true", "[default_params]", "hoverHeight = 8.0");
        assertTrue(Config.allMobsFly);
        assertEquals(8.0, Config.hoverHeight);
        config("[default_params]", "hoverHeight = 2.0");
        assertFalse(Config.allMobsFly);
        assertEquals(2.0, Config.hoverHeight);
    }

    @Test
    void joiningMobLosesGravityAndGetsTheRangeBoostOnce() throws IOException {
        config();
        Level level = new Level(Difficulty.NORMAL);
        Mob warden = spawn(level, EntityType.WARDEN, 0, 64, 0);
        assertTrue(warden.isNoGravity());
        // Base 24 plus the default boost of 30; adding the warden to the level a second time must
        // not add the boost again.
        assertEquals(24 + 30, followRange(warden));
        level.addFreshEntity(warden);
        assertEquals(24 + 30, followRange(warden));
        Mob zombie = spawn(level, EntityType.ZOMBIE, 0, 64, 0);
        assertFalse(zombie.isNoGravity());
        // The zombie is not in the default list, so it stays grounded with its base range of 35.
        assertEquals(35, followRange(zombie));

        config("[follow_range]", "followRangeBoostAllMobs = true");
        assertEquals(35 + 20, followRange(spawn(level, EntityType.ZOMBIE, 0, 64, 0)));
        // enableFollowRangeBoost = false overrides followRangeBoostAllMobs, which leaves the base
        // ranges of 24 and 35.
        config("[follow_range]", "enableFollowRangeBoost = false", "followRangeBoostAllMobs = true");
        assertEquals(24, followRange(spawn(level, EntityType.WARDEN, 0, 64, 0)));
        assertEquals(35, followRange(spawn(level, EntityType.ZOMBIE, 0, 64, 0)));
    }

    @Test
    void flyingMobChasesItsTargetOrHovers() throws IOException {
        config("[entity_params]", "entityFlyingParams = ['minecraft:warden|0.8', 'minecraft:zombie|0.2']");
        Level level = new Level(Difficulty.NORMAL);
        spawn(level, EntityType.PLAYER, 3, 64, 4);
        Mob zombie = spawn(level, EntityType.ZOMBIE, 0, 64, 0);
        Mob warden = spawn(level, EntityType.WARDEN, -7, 64, 4);
        level.tick();
        // The player at (3, 64, 4) is 5 blocks from the zombie at the origin, so the unit
        // direction (0.6, 0.8) times the configured 0.2 gives 0.12 and 0.16; the yaw is atan2(4,
        // 3) in degrees minus 90, about -36.87, and the head follows it.
        assertEquals(0.12, zombie.getDeltaMovement().x(), 1e-9);
        assertEquals(0.16, zombie.getDeltaMovement().z(), 1e-9);
        assertEquals(-36.87, zombie.getYRot(), 0.01);
        assertEquals(zombie.getYRot(), zombie.yHeadRot);
        // The player is 10 blocks straight along +x from the warden, so all of its 0.8 goes to x.
        assertEquals(0.8, warden.getDeltaMovement().x(), 1e-9);
        assertEquals(0, warden.getYRot());

        Level empty = new Level(Difficulty.NORMAL);
        Mob low = spawn(empty, EntityType.ZOMBIE, 0, 64, 0);
        Mob high = spawn(empty, EntityType.ZOMBIE, 0, 80, 0);
        empty.tick();
        // With no player in this level, the zombie at 64 gets 0.1 upward and the one at 80 gets
        // 0.1 downward; 40 more ticks leave the low one at 67 with no vertical motion.
        assertEquals(0.1, low.getDeltaMovement().y());
        assertEquals(-0.1, high.getDeltaMovement().y());
        for (int i = 0; i < 40; i++) empty.tick();
        assertEquals(64 + 3, low.getY(), 0.1);
        assertEquals(0, low.getDeltaMovement().y());
    }

    @Test
    void peacefulModeCancelsSurvivalPlayersDamage() throws IOException {
        config();
        Level level = new Level(Difficulty.PEACEFUL);
        Player player = spawn(level, EntityType.PLAYER, 0, 64, 0);
        Mob zombie = spawn(level, EntityType.ZOMBIE, 2, 64, 0);
        // A survival player's hit on peaceful is refused: hurt returns false and health stays at
        // 20.
        assertFalse(zombie.hurt(new DamageSource(player), 5));
        assertEquals(20, zombie.getHealth());
        // Hits attributed to the zombie itself, to nobody, to a creative player, on easy, and with
        // peacefulModeNoDamage off all land; five 1-point hits take health from 20 down to 15.
        assertTrue(zombie.hurt(new DamageSource(zombie), 1));
        assertTrue(zombie.hurt(new DamageSource(null), 1));
        player.getAbilities().instabuild = true;
        assertTrue(zombie.hurt(new DamageSource(player), 1));
        player.getAbilities().instabuild = false;
        level.setDifficulty(Difficulty.EASY);
        assertTrue(zombie.hurt(new DamageSource(player), 1));
        level.setDifficulty(Difficulty.PEACEFUL);
        config("[peaceful_mode]", "peacefulModeNoDamage = false");
        assertTrue(zombie.hurt(new DamageSource(player), 1));
        assertEquals(15, zombie.getHealth());
    }

    @Test
    void peacefulModeHealsEveryFifthTick() throws IOException {
        config();
        Level level = new Level(Difficulty.PEACEFUL);
        Mob cow = spawn(level, EntityType.COW, 0, 64, 0);
        cow.setHealth(4);
        // Four ticks change nothing, and the fifth raises health from 4 to 10; on normal
        // difficulty, five ticks leave it at 4.
        for (int i = 0; i < 4; i++) level.tick();
        assertEquals(4, cow.getHealth());
        level.tick();
        assertEquals(10, cow.getHealth());
        level.setDifficulty(Difficulty.NORMAL);
        cow.setHealth(4);
        for (int i = 0; i < 5; i++) level.tick();
        assertEquals(4, cow.getHealth());
    }

    @Test
    void flyingCommands() throws Exception {
        config();
        Level level = new Level(Difficulty.NORMAL);
        Mob zombie = spawn(level, EntityType.ZOMBIE, 0, 70, 0);
        LivingEntity stand = spawn(level, EntityType.ARMOR_STAND, 0, 70, 9);
        stand.setNoGravity(true);
        // Operator level 4 passes the permission check that level 1 fails further down; the second
        // of the twelve lines shows global flight as off.
        List<String> status = command(4, "flying status");
        assertEquals(12, status.size());
        assertEquals("全局飞行: §c关闭", status.get(1));
        assertEquals(List.of("全局飞行 §a已开启"), command(4, "flying toggle"));
        assertTrue(Config.allMobsFly);
        level.tick();
        assertTrue(zombie.isNoGravity());
        assertEquals(List.of("调试模式 §a已开启"), command(4, "flying debug true"));
        assertTrue(Config.debugMode);
        // reload rereads the file, which still holds the defaults, so the toggle and debug changes
        // made by command are gone; after the next tick the zombie falls again, while the armor
        // stand keeps the NoGravity it was given by hand.
        assertEquals(List.of("§aIcy Flying Mobs 配置已重新加载!"), command(4, "flying reload"));
        assertFalse(Config.allMobsFly);
        assertFalse(Config.debugMode);
        level.tick();
        assertFalse(zombie.isNoGravity());
        assertTrue(stand.isNoGravity());
        assertThrows(CommandSyntaxException.class, () -> command(1, "flying status"));
        assertThrows(CommandSyntaxException.class, () -> command(4, "flying debug maybe"));
    }

    @Test
    void whichMobsFly() throws IOException {
        // With allMobsFly, moddedMobs and a creeper in neverFly, the player, cow, villager, MAID
        // and creeper stay grounded, while the zombie and DRAGON fly.
        config("[flight_control]", "allMobsFly = true", "moddedMobs = true", "neverFly = ['minecraft:creeper']");
        for (EntityType<?> type : List.of(EntityType.PLAYER, EntityType.COW, EntityType.VILLAGER, MAID, EntityType.CREEPER)) {
            assertFalse(flies(type), type.toString());
        }
        assertTrue(flies(EntityType.ZOMBIE));
        assertTrue(flies(DRAGON));
        config("[flight_control]", "allMobsFly = true");
        assertFalse(flies(DRAGON));
        // neverFly wins over flyingMobs for the zombie, and the skeleton flies from its
        // entityFlyingParams entry alone.
        config("[flight_control]", "flyingMobs = ['minecraft:zombie']", "neverFly = ['minecraft:zombie']",
                "[entity_params]", "entityFlyingParams = ['minecraft:skeleton']");
        assertFalse(flies(EntityType.ZOMBIE));
        assertTrue(flies(EntityType.SKELETON));
        assertFalse(flies(EntityType.CREEPER));
        assertFalse(flies(DRAGON));
        // moddedMobs alone lifts DRAGON but not the minecraft zombie.
        config("[flight_control]", "moddedMobs = true");
        assertTrue(flies(DRAGON));
        assertFalse(flies(EntityType.ZOMBIE));
    }
}
