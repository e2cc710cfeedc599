/*
 * Registers the /flying command tree, which needs permission level 2. Its subcommands print the
 * current settings, reload the config, set the debug flag and flip allMobsFly. Each subcommand
 * reads or writes the static Config fields directly. The event handlers read those fields on every
 * event, so a change applies at once without a restart. Every subcommand returns 1, which
 * Brigadier counts as one success.
 */
package com.belledex;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = BelleDex.MODID)
public class FlyingStatusCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The permission check on the root literal covers every subcommand added below it.
        LiteralArgumentBuilder<CommandSourceStack> flyingCommand = Commands.literal("flying")
            .requires(source -> source.hasPermission(2));

        flyingCommand.then(Commands.literal("status")
            .executes(FlyingStatusCommand::showStatus));

        flyingCommand.then(Commands.literal("reload")
            .executes(FlyingStatusCommand::reloadConfig));

        // The debug subcommand needs a true/false argument; without one it does not execute.
        flyingCommand.then(Commands.literal("debug")
            .then(Commands.argument("enabled", BoolArgumentType.bool())
                .executes(FlyingStatusCommand::setDebugMode)));

        flyingCommand.then(Commands.literal("toggle")
            .executes(FlyingStatusCommand::toggleAllMobsFly));

        // Registration happens on each RegisterCommandsEvent, so the tree is rebuilt whenever the
        // server rebuilds its dispatcher.
        dispatcher.register(flyingCommand);
    }

    /**
     * Passing false to sendSuccess sends the reply only to the caller and does not echo it to
     * other operators.
     */
    private static int showStatus(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // The § codes colour the chat text: §6 is gold, §a is green and §c is red.
        source.sendSuccess(() -> Component.literal("§6=== Icy Flying Mobs 状态 ==="), false);
        source.sendSuccess(() -> Component.literal("全局飞行: " + (Config.allMobsFly ? "§a开启" : "§c关闭")), false);
        source.sendSuccess(() -> Component.literal("模组生物飞行: " + (Config.moddedMobs ? "§a开启" : "§c关闭")), false);
        source.sendSuccess(() -> Component.literal("调试模式: " + (Config.debugMode ? "§a开启" : "§c关闭")), false);
        source.sendSuccess(() -> Component.literal("默认悬停高度: " + Config.hoverHeight), false);
        source.sendSuccess(() -> Component.literal("监守者飞行速度: " + Config.wardenFlySpeed), false);
        source.sendSuccess(() -> Component.literal("通用飞行速度: " + Config.genericFlySpeed), false);

        // A null list is shown as 0, so status still works before the lists are filled.
        int flyingMobsSize = Config.flyingMobs != null ? Config.flyingMobs.size() : 0;
        source.sendSuccess(() -> Component.literal("飞行白名单数量: " + flyingMobsSize), false);

        int neverFlySize = Config.neverFly != null ? Config.neverFly.size() : 0;
        source.sendSuccess(() -> Component.literal("飞行黑名单数量: " + neverFlySize), false);

        int entityParamsSize = Config.entityParamsMap != null ? Config.entityParamsMap.size() : 0;
        source.sendSuccess(() -> Component.literal("实体级配置数量: " + entityParamsSize), false);

        // This shows the global boost only; per-entity followRangeBoost values are not listed.
        source.sendSuccess(() -> Component.literal("索敌增强: " + (Config.enableFollowRangeBoost ? "§a开启" : "§c关闭") + " (+" + Config.followRangeBoostValue + ")"), false);

        source.sendSuccess(() -> Component.literal("和平模式保护: " + (Config.peacefulModeNoDamage ? "§a开启" : "§c关闭")), false);

        return 1;
    }

    private static int reloadConfig(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // Refreshes every runtime field from the loaded config, as onReload does; onLoad does not
        // read its event.
        Config.onLoad(null);
        BelleDex.LOGGER.info("[BelleDex] 配置已通过命令重新加载");
        source.sendSuccess(() -> Component.literal("§aIcy Flying Mobs 配置已重新加载!"), false);
        return 1;
    }

    private static int setDebugMode(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        boolean enabled = BoolArgumentType.getBool(context, "enabled");
        // Only the in-memory flag changes; it lasts until the next reload.
        Config.debugMode = enabled;
        source.sendSuccess(() -> Component.literal("调试模式 " + (enabled ? "§a已开启" : "§c已关闭")), false);
        return 1;
    }

    private static int toggleAllMobsFly(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // The flip applies on the next entity tick; entities that lose eligibility get their
        // gravity back through their FLYING_TAG.
        Config.allMobsFly = !Config.allMobsFly;
        source.sendSuccess(() -> Component.literal("全局飞行 " + (Config.allMobsFly ? "§a已开启" : "§c已关闭")), false);
        return 1;
    }
}
