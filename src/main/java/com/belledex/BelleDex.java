package com.belledex;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(BelleDex.MODID)
public class BelleDex
{
    /**
     * Must match the mod id declared in the mod metadata file, or the loader will not construct
     * this class.
     */
    public static final String MODID = "icy_flyingmobs";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * FML calls this once at load and supplies this mod's own event bus and container.
     */
    public BelleDex(IEventBus modEventBus, ModContainer modContainer)
    {
        modEventBus.addListener(this::commonSetup);

        // Register the Config class for its mod bus events
        modEventBus.register(Config.class);

        // Register our mod's ModConfigSpec so that FML can create and load the config file for us
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    private void commonSetup(final FMLCommonSetupEvent event)
    {
        LOGGER.info("Icy Flying Mobs Mod Loaded!");
        // Logs the Config.flyingMobs value as read when common setup runs.
        LOGGER.info("Flying mobs configured: {}", Config.flyingMobs);
    }

}
