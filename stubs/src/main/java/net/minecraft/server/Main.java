// Stand-in for Minecraft's dedicated server, which the host provides: loads the mods, runs a level, takes console commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class Main {
    public static void main(String[] args) throws Exception {
        ModLoader loader = new ModLoader(Path.of(args.length > 0 ? args[0] : "run"));
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        Level level = new Level(Difficulty.NORMAL);
        CommandSourceStack console = new CommandSourceStack(4, message -> System.out.println(message.getString()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("Done! Type a command, or stop");
        for (String line; (line = in.readLine()) != null && !(line = line.trim()).equals("stop"); ) {
            if (line.startsWith("/")) line = line.substring(1);
            if (line.isEmpty()) continue;
            try {
                loader.checkConfigChanges();
                run(line, level, dispatcher, console);
            } catch (CommandSyntaxException | RuntimeException e) {
                System.out.println(e instanceof CommandSyntaxException ? e.getMessage() : "Error: " + e);
            }
        }
    }

    private static void run(String line, Level level, CommandDispatcher<CommandSourceStack> dispatcher, CommandSourceStack console)
            throws CommandSyntaxException {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "summon" -> {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(words[1]));
                if (type == null) throw new IllegalArgumentException("Unknown entity type " + words[1]);
                Entity entity = type.create(level);
                entity.setPos(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                level.addFreshEntity(entity);
                System.out.println("Summoned " + type + " with id " + entity.getId());
            }
            case "tick" -> {
                int ticks = Integer.parseInt(words[1]);
                // Minecraft's server ticks the level by itself twenty times a second; here the
                // level advances only through this command.
                for (int i = 0; i < ticks; i++) level.tick();
                System.out.println("Ran " + ticks + " ticks");
            }
            case "difficulty" -> {
                level.setDifficulty(Difficulty.valueOf(words[1].toUpperCase(Locale.ROOT)));
                System.out.println("The difficulty is " + level.getDifficulty());
            }
            case "gamemode" -> {
                Player player = (Player) entity(level, words[2]);
                // Minecraft's gamemode changes the game type, and other abilities with it, and
                // takes a player selector; this takes a numeric entity id and flips only
                // instabuild.
                player.getAbilities().instabuild = switch (words[1]) {
                    case "creative" -> true;
                    case "survival" -> false;
                    default -> throw new IllegalArgumentException("Unknown game mode " + words[1]);
                };
                System.out.println("Set the game mode of " + player.getId() + " to " + words[1]);
            }
            case "damage" -> {
                LivingEntity target = (LivingEntity) entity(level, words[1]);
                Entity attacker = words.length > 4 && words[3].equals("by") ? entity(level, words[4]) : null;
                boolean taken = target.hurt(new DamageSource(attacker), Float.parseFloat(words[2]));
                System.out.println((taken ? "Damage taken" : "Damage not taken") + ", health " + target.getHealth() + "/" + target.getMaxHealth());
            }
            // Minecraft's data get entity prints the entity's NBT; this ignores words[1] and
            // words[2] and prints a fixed one-line summary.
            case "data" -> System.out.println(describe((LivingEntity) entity(level, words[3])));
            default -> dispatcher.execute(line, console);
        }
    }

    private static Entity entity(Level level, String id) {
        Entity entity = level.getEntity(Integer.parseInt(id));
        if (entity == null) throw new IllegalArgumentException("No entity with id " + id);
        return entity;
    }

    private static String describe(LivingEntity entity) {
        AttributeInstance followRange = entity.getAttribute(Attributes.FOLLOW_RANGE);
        LivingEntity target = entity instanceof Mob mob ? mob.getTarget() : null;
        return String.format(Locale.ROOT,
                "%s: Pos [%.2f, %.2f, %.2f] Motion [%.3f, %.3f, %.3f] Rotation [%.1f, %.1f] Health %.1f/%.1f NoGravity %b FOLLOW_RANGE %s Target %s",
                entity.getType(), entity.getX(), entity.getY(), entity.getZ(),
                entity.getDeltaMovement().x(), entity.getDeltaMovement().y(), entity.getDeltaMovement().z(),
                entity.getYRot(), entity.getXRot(), entity.getHealth(), entity.getMaxHealth(), entity.isNoGravity(),
                followRange == null ? "none" : followRange.getValue(), target == null ? "none" : target.getId());
    }
}
