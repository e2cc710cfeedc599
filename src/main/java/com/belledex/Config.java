/*
 * Declares a NeoForge config spec in six named sections and, on each load or reload, copies its
 * values into public static fields for the rest of the mod to read. Static field initializers and
 * static blocks run top to bottom, so each push/pop block decides which section the defines after
 * it belong to. onLoad reads the plain values first and then turns the entity-ID strings into
 * registry entity types. It builds the per-entity parameter map last, because missing segments
 * fall back to the default speeds, boost and hover height it has just read. onReload reruns the
 * same steps.
 */
package com.belledex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All state is static: the spec objects are built once when the class initializes, and the plain
 * runtime fields are rewritten on every load or reload.
 */
public class Config {
    /**
     * The one builder shared by every static initializer below. Each define is placed under
     * whichever section was pushed last, so moving a field declaration past a static block moves
     * its key into a different section of the config file.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // ==================== 一、全局飞行控制 ====================
    static {
        // Opens the flight_control section. The comment passed here is attached to the section
        // itself, and the four defines that follow become keys under it.
        BUILDER.comment(
                "",
                "========================================",
                "  Icy Flying Mobs - 飞行生物模组配置 / Flying Mobs Mod Config",
                "========================================",
                "",
                "【一、全局飞行控制 / Global Flight Control】",
                "控制哪些生物可以飞行。 / Controls which mobs can fly.",
                "优先级规则 / Priority: neverFly(黑名单) > 玩家/动物/村民/小女仆(内置黑名单) > allMobsFly(全局开关) > flyingMobs(白名单) = entityFlyingParams(实体级参数自动白名单) > moddedMobs(模组生物白名单)",
                "注意 / Note: 只要实体出现在【二】entityFlyingParams 中，就自动获得飞行许可，无需重复填入 flyingMobs。",
                "Note: Any entity listed in [二] entityFlyingParams is automatically whitelisted for flight; no need to also add to flyingMobs.",
                ""
        ).push("flight_control");
    }

    /**
     * The spec only holds this flag; onLoad copies it into allMobsFly without looking at it.
     */
    private static final ModConfigSpec.BooleanValue ALL_MOBS_FLY = BUILDER
            .comment(
                    "",
                    "全局飞行开关 / Global Flight Toggle",
                    "  true  = 所有怪物都能飞行（受内置黑名单和neverFly限制） / All mobs can fly (limited by built-in blacklist and neverFly)",
                    "  false = 只有 flyingMobs 白名单中的怪物能飞行 / Only mobs in flyingMobs list can fly",
                    "默认值 / Default: false",
                    ""
            )
            .define("allMobsFly", false);

    /**
     * Accepts an empty list. Each element must pass validateEntityName, so a bare name such as
     * "warden" is accepted and treated as "minecraft:warden".
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> FLYING_MOB_STRINGS = BUILDER
            .comment(
                    "",
                    "飞行白名单 / Flying Mob Whitelist",
                    "当 allMobsFly = false 时，此列表中的怪物能飞行；另外【二】entityFlyingParams 中的实体会自动加入白名单，无需重复填写。",
                    "When allMobsFly=false, mobs in this list can fly; entities in [二] entityFlyingParams are also auto-whitelisted, no need to duplicate.",
                    "格式 / Format: ['minecraft:warden', 'minecraft:zombie', 'minecraft:skeleton']",
                    "默认值 / Default: ['minecraft:warden']",
                    ""
            )
            .defineListAllowEmpty("flyingMobs", List.of("minecraft:warden"), Config::validateEntityName);

    /**
     * Checked the same way as flyingMobs, but with an empty default. onLoad builds a separate set
     * from it and does not compare it with the whitelist.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> NEVER_FLY_STRINGS = BUILDER
            .comment(
                    "",
                    "飞行黑名单 / Flying Mob Blacklist",
                    "此列表中的生物永远不会飞行，优先级最高。 / Mobs in this list will never fly, highest priority.",
                    "格式 / Format: ['minecraft:creeper', 'minecraft:spider']",
                    "默认值 / Default: [] (空 / empty)",
                    "内置黑名单（无需手动添加）/ Built-in blacklist (no need to add manually): 玩家(Player), 动物(Animal), 村民(Villager), 车万女仆模组小女仆(Touhou Little Maid)",
                    ""
            )
            .defineListAllowEmpty("neverFly", List.of(), Config::validateEntityName);

    /**
     * Read in onLoad like the other flags; nothing in this class reads it after that.
     */
    private static final ModConfigSpec.BooleanValue MODDED_MOBS = BUILDER
            .comment(
                    "",
                    "模组生物飞行开关，实际无用，填好飞行白名单即可 / Modded Mobs Flight Toggle",
                    "当 allMobsFly = true 时，此选项控制是否允许其他模组的生物飞行。 / When allMobsFly=true, controls whether modded mobs can fly.",
                    "  true  = 模组生物也能飞行 / Modded mobs can fly",
                    "  false = 只有原版生物能飞行 / Only vanilla mobs can fly",
                    "当 allMobsFly = false 时，若设为 true，则所有模组生物默认能飞行。 / When allMobsFly=false, if set to true, all modded mobs can fly by default.",
                    "默认值 / Default: false",
                    ""
            )
            .define("moddedMobs", false);

    // ==================== 二、实体级飞行参数自定义 ====================
    static {
        // Closes flight_control before entity_params is opened. Without this pop the new section
        // would be nested inside the previous one, and every key path below would change.
        BUILDER.pop();
        BUILDER.comment(
                "",
                "【二、实体级飞行参数自定义 / Per-Entity Flying Parameters】",
                "为特定实体单独配置飞行速度、索敌距离和悬停高度，支持弹性格式（1~4段，缺段自动使用默认值）。",
                "Configure fly speed, follow range boost, and hover height per entity. Flexible format (1~4 segments; missing values use defaults).",
                "",
                "格式说明 / Format rules (segments separated by '|'):",
                "  支持1~4段 / 1~4 segments supported (段1=实体ID必填 / segment 1 = EntityID is required):",
                "    1段 (少用): 'entityID'                          → 所有参数使用默认值 / All parameters use defaults",
                "    2段:        'entityID|flySpeed'                 → 只指定速度，索敌和悬停用默认值 / Speed only, range and hover use defaults",
                "    3段:        'entityID|flySpeed|followRangeBoost'→ 速度+索敌，悬停用默认值 / Speed + range, hover uses default",
                "    4段:        'entityID|flySpeed|followRangeBoost|hoverHeight' → 完整指定 / Full specification",
                "",
                "各参数含义及范围 / Parameter definitions and ranges:",
                "  - 实体ID / EntityID:            如 / e.g. minecraft:warden",
                "  - 飞行速度 / FlySpeed:           0.1~5.0, 速度越快追逐越猛（0.5约为玩家行走速度）/ Faster = more aggressive chase (0.5 ~= player walking speed)",
                "  - 增加的索敌距离 / FollowRangeBoost:  0.0~100.0, 在原版基础上额外增加的追踪范围（格）/ Extra tracking range (blocks) added to vanilla default",
                "  - 悬停高度 / HoverHeight:        0.0~20.0, 无目标时离地面的悬停高度（格）/ Hover height above ground when idle (blocks)",
                "",
                "默认值来源 / Default value sources:",
                "  - 飞行速度 / FlySpeed:           监守者/Warden = wardenFlySpeed（三）; 其他生物/others = genericFlySpeed（三）",
                "  - 增加的索敌距离 / FollowRangeBoost:  followRangeBoostValue（四）",
                "  - 悬停高度 / HoverHeight:        hoverHeight（三）",
                "",
                "未在此列表中的可飞行实体将使用【三、默认飞行参数】中的设置。 / Entities not listed here will use [三、Default Parameters].",
                "",
                "示例 / Examples:",
                "  entityFlyingParams = [",
                "    'minecraft:warden|0.8|30.0|5.0',    # 完整4段 / Full 4 segments",
                "    'minecraft:zombie|0.5',              # 只填速度，其他默认 / Speed only, rest default",
                "    'minecraft:skeleton|0.4|25.0',       # 速度+索敌，悬停默认 / Speed+range, hover default",
                "    'minecraft:creeper',                   # 所有默认 / All defaults (等同于未单独配置 / same as unconfigured)",
                "  ]",
                ""
        ).push("entity_params");
    }

    /**
     * Each line must pass validateEntityParam. The default is one complete four-segment Warden
     * entry.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> ENTITY_FLYING_PARAMS = BUILDER
            .comment(
                    "实体级飞行参数列表 / Per-entity flying parameter list"
            )
            .defineListAllowEmpty("entityFlyingParams", List.of("minecraft:warden|0.8|30.0|5.0"), Config::validateEntityParam);

    // ==================== 三、默认飞行参数 ====================
    static {
        // Closes entity_params. Every push in this class is followed by exactly one pop: six of
        // each, the last one just before the spec is built.
        BUILDER.pop();
        BUILDER.comment(
                "",
                "【三、默认飞行参数 / Default Flying Parameters】",
                "当实体未在 entityFlyingParams 中单独配置时，使用以下默认值。 / Used when entity is not configured in entityFlyingParams.",
                ""
        ).push("default_params");
    }

    /**
     * The builder enforces the range 0.1 to 5.0 here, the same bounds validateEntityParam applies
     * to the speed segment. onLoad uses this value only as the Warden fallback when the speed
     * segment is missing or cannot be parsed.
     */
    private static final ModConfigSpec.DoubleValue WARDEN_FLY_SPEED = BUILDER
            .comment(
                    "",
                    "监守者默认飞行速度 / Warden Default Fly Speed",
                    "仅当监守者未在 entityFlyingParams 中配置时生效。 / Only used when Warden is not in entityFlyingParams.",
                    "范围 / Range: 0.1~5.0",
                    "默认值 / Default: 0.8",
                    ""
            )
            .defineInRange("wardenFlySpeed", 0.8, 0.1, 5.0);

    /**
     * The fallback speed for every entity type other than the Warden, both in entity lines without
     * a speed and in the stored genericFlySpeed field.
     */
    private static final ModConfigSpec.DoubleValue GENERIC_FLY_SPEED = BUILDER
            .comment(
                    "",
                    "其他怪物默认飞行速度 / Generic Default Fly Speed",
                    "所有未单独配置的飞行怪物使用此速度。 / Used for all flying mobs not configured in entityFlyingParams.",
                    "范围 / Range: 0.1~5.0",
                    "默认值 / Default: 0.5",
                    ""
            )
            .defineInRange("genericFlySpeed", 0.5, 0.1, 5.0);

    /**
     * Its range of 0.0 to 20.0 matches the hover segment check in validateEntityParam. onLoad uses
     * it as the fallback for entity lines with fewer than four segments.
     */
    private static final ModConfigSpec.DoubleValue HOVER_HEIGHT = BUILDER
            .comment(
                    "",
                    "默认悬停高度 / Default Hover Height",
                    "无目标时怪物离地面的悬停高度（格）。 / Hover height above ground when mob has no target (blocks).",
                    "范围 / Range: 0.0~20.0",
                    "默认值 / Default: 3.0",
                    ""
            )
            .defineInRange("hoverHeight", 3.0, 0.0, 20.0);

    // ==================== 四、索敌范围增强 ====================
    static {
        // Closes default_params and opens follow_range, which holds the three follow-range
        // settings.
        BUILDER.pop();
        BUILDER.comment(
                "",
                "【四、索敌范围增强 / Follow Range Boost】",
                "增强怪物的追踪范围，让飞行怪物更容易发现并追逐玩家。 / Boost mob tracking range so flying mobs can spot and chase players more easily.",
                ""
        ).push("follow_range");
    }

    /**
     * onLoad stores this flag in enableFollowRangeBoost without changing it.
     */
    private static final ModConfigSpec.BooleanValue ENABLE_FOLLOW_RANGE_BOOST = BUILDER
            .comment(
                    "",
                    "是否启用索敌范围增强 / Enable Follow Range Boost",
                    "  true  = 增强飞行怪物的追踪范围 / Boost tracking range for flying mobs",
                    "  false = 使用原版追踪范围 / Use vanilla tracking range",
                    "默认值 / Default: true",
                    ""
            )
            .define("enableFollowRangeBoost", true);

    /**
     * onLoad stores this flag in followRangeBoostAllMobs without changing it.
     */
    private static final ModConfigSpec.BooleanValue FOLLOW_RANGE_BOOST_ALL_MOBS = BUILDER
            .comment(
                    "",
                    "索敌增强作用范围 / Follow Range Boost Scope",
                    "  true  = 对所有生物生效 / Apply to all mobs",
                    "  false = 仅对飞行生物生效 / Apply only to flying mobs",
                    "默认值 / Default: false",
                    ""
            )
            .define("followRangeBoostAllMobs", false);

    /**
     * Besides being stored in followRangeBoostValue, this is the rangeBoost fallback for entity
     * lines that have fewer than three segments or an empty third segment.
     */
    private static final ModConfigSpec.DoubleValue FOLLOW_RANGE_BOOST_VALUE = BUILDER
            .comment(
                    "",
                    "默认索敌范围增加量 / Default Follow Range Boost Amount",
                    "在原版追踪范围基础上额外增加的格数。 / Extra blocks added to vanilla tracking range.",
                    "注意: 若实体在 entityFlyingParams 中配置了索敌距离，则以实体级配置为准。 / Note: If entity has followRangeBoost in entityFlyingParams, that value takes priority.",
                    "范围 / Range: 0.0~100.0",
                    "默认值 / Default: 20.0",
                    ""
            )
            .defineInRange("followRangeBoostValue", 20.0, 0.0, 100.0);

    // ==================== 五、和平模式保护 ====================
    static {
        // Closes follow_range and opens peaceful_mode, which holds a single flag.
        BUILDER.pop();
        BUILDER.comment(
                "",
                "【五、和平模式保护 / Peaceful Mode Protection】",
                "在和平难度下保护生物，玩家无法造成伤害，且生物持续回血。 / Protect mobs in peaceful difficulty: players cannot deal damage, and mobs regenerate health.",
                ""
        ).push("peaceful_mode");
    }

    /**
     * onLoad copies this value into peacefulModeNoDamage without changing it.
     */
    private static final ModConfigSpec.BooleanValue PEACEFUL_MODE_NO_DAMAGE = BUILDER
            .comment(
                    "",
                    "和平模式伤害保护 / Peaceful Mode Damage Protection",
                    "  true  = 和平模式下玩家无法对生物造成伤害，且生物自动回满血 / Players cannot damage mobs in peaceful, and mobs auto-heal to full",
                    "  false = 和平模式下正常造成伤害 / Normal damage in peaceful mode",
                    "创造模式玩家不受此限制。 / Creative mode players are not affected by this.",
                    "默认值 / Default: true",
                    ""
            )
            .define("peacefulModeNoDamage", true);

    // ==================== 六、调试模式 ====================
    static {
        // Closes peaceful_mode and opens debug.
        BUILDER.pop();
        BUILDER.comment(
                "",
                "【六、调试模式 / Debug Mode】",
                "输出详细调试信息到控制台，用于排查问题。 / Output detailed debug info to console for troubleshooting.",
                ""
        ).push("debug");
    }

    /**
     * onLoad reads this before the debug dump at the end of the method, so the dump is printed
     * only when the freshly loaded value is true.
     */
    private static final ModConfigSpec.BooleanValue DEBUG_MODE = BUILDER
            .comment(
                    "",
                    "调试模式开关 / Debug Mode Toggle",
                    "  true  = 输出调试信息（飞行状态、配置加载、索敌增强等）/ Output debug info (flight status, config loading, range boost, etc.)",
                    "  false = 不输出调试信息 / No debug output",
                    "默认值 / Default: false",
                    "也可通过游戏内命令 /flying debug true/false 动态切换 / Can also toggle via in-game command: /flying debug true/false",
                    ""
            )
            .define("debugMode", false);

    static {
        // Final pop, which brings the builder back to the root before the spec is built.
        BUILDER.pop();
    }

    /**
     * Built after every static block above has run, because it comes last in textual order. It is
     * package-private, so registering it with the mod happens somewhere else in the package.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    // ==================== 运行时字段 ====================
    public static boolean allMobsFly;
    /**
     * All runtime fields stay at their Java defaults (null for the collections) until the first
     * Loading event. onLoad fills new collections and only then puts them in place of these, so a
     * reader never sees a half-filled one, and a reader holding an old reference keeps seeing the
     * old contents.
     */
    public static Set<EntityType<?>> flyingMobs;
    /**
     * Built from neverFly in the same way as flyingMobs: a new set that is swapped in after it is
     * filled.
     */
    public static Set<EntityType<?>> neverFly;
    /**
     * Copied directly from MODDED_MOBS on each load.
     */
    public static boolean moddedMobs;
    /**
     * Also the fallback speed for a Warden entry in entityFlyingParams that gives no speed.
     */
    public static double wardenFlySpeed;
    /**
     * Also the fallback speed for every other entity entry that gives no speed.
     */
    public static double genericFlySpeed;
    /**
     * Also the fallback hover height for any entity entry with fewer than four usable segments.
     */
    public static double hoverHeight;
    /**
     * Gates the summary log at the end of onLoad; it is set again from the file on every load or
     * reload.
     */
    public static boolean debugMode;
    public static boolean enableFollowRangeBoost;
    public static boolean followRangeBoostAllMobs;
    /**
     * Also the fallback for the third segment of entity entries.
     */
    public static double followRangeBoostValue;
    public static boolean peacefulModeNoDamage;
    /**
     * Keyed by entity type, so when two lines name the same entity, the one that comes later in
     * the list replaces the earlier entry.
     */
    public static Map<EntityType<?>, EntityFlyParams> entityParamsMap;

    /**
     * Immutable holder for one entity's resolved values: every field is final and set once in the
     * constructor.
     */
    public static class EntityFlyParams {
        public final double flySpeed;
        public final double followRangeBoost;
        public final double hoverHeight;

        /**
         * No bounds are checked here. The range checks exist only in validateEntityParam; onLoad
         * passes parsed or fallback values straight through.
         */
        public EntityFlyParams(double flySpeed, double followRangeBoost, double hoverHeight) {
            this.flySpeed = flySpeed;
            this.followRangeBoost = followRangeBoost;
            this.hoverHeight = hoverHeight;
        }
    }

    /**
     * Rejects anything that is not a String. A name without ':' is in the "minecraft" namespace.
     * The name must be a valid resource location registered in the built-in entity type registry.
     */
    private static boolean validateEntityName(final Object obj) {
        // Binds the object to entityName only when it is a String, so a number or a nested list in
        // the TOML list is rejected.
        if (!(obj instanceof String entityName)) return false;
        // tryParse returns null for malformed text, for example characters not allowed in a
        // resource location, so bad input ends up false here and no exception is thrown.
        ResourceLocation id = ResourceLocation.tryParse(entityName);
        return id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id);
    }

    /**
     * 弹性验证实体参数格式 (1~4段)
     * 支持: 'entityID' | 'entityID|flySpeed' | 'entityID|flySpeed|followRangeBoost' | 'entityID|flySpeed|followRangeBoost|hoverHeight'
     */
    private static boolean validateEntityParam(final Object obj) {
        // Same non-String rejection as validateEntityName. Unlike that method, the first segment
        // must contain ':', so a bare name such as "warden" is rejected here.
        if (!(obj instanceof String line)) return false;
        // The limit of -1 keeps trailing empty segments, so "minecraft:warden|0.8||5.0" splits
        // into four parts with an empty third. An empty segment counts as missing rather than
        // invalid.
        String[] parts = line.split("\\|", -1);
        // More than four segments rejects the whole line, for example "minecraft:warden|1|2|3|4".
        if (parts.length < 1 || parts.length > 4) return false;

        // 验证实体ID (必填)
        if (!parts[0].contains(":")) return false;
        // The ID must be a valid resource location, already in the built-in entity type registry
        // when the value is validated.
        ResourceLocation id = ResourceLocation.tryParse(parts[0]);
        // parts[0] is not trimmed, so a line with a leading space before the entity ID fails
        // tryParse and is rejected.
        if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) return false;

        // 验证其他字段 (可选)
        if (parts.length >= 2) {
            // Trimming allows spaces around numbers. A segment that is empty after trimming skips
            // the check, which matches onLoad using the fallback for it.
            String s = parts[1].trim();
            if (!s.isEmpty()) {
                try {
                    double speed = Double.parseDouble(s);
                    // The bounds are inclusive: 0.1 and 5.0 pass, while 0.05 or 5.01 reject the
                    // whole line.
                    if (speed < 0.1 || speed > 5.0) return false;
                } catch (NumberFormatException e) { return false; }
            }
        }
        if (parts.length >= 3) {
            String s = parts[2].trim();
            if (!s.isEmpty()) {
                try {
                    double range = Double.parseDouble(s);
                    // Inclusive bounds of 0.0 to 100.0, the same as followRangeBoostValue.
                    if (range < 0.0 || range > 100.0) return false;
                } catch (NumberFormatException e) { return false; }
            }
        }
        if (parts.length >= 4) {
            String s = parts[3].trim();
            if (!s.isEmpty()) {
                try {
                    double hover = Double.parseDouble(s);
                    // Inclusive bounds of 0.0 to 20.0, the same as hoverHeight.
                    if (hover < 0.0 || hover > 20.0) return false;
                } catch (NumberFormatException e) { return false; }
            }
        }
        // Reached only when the ID resolves and every non-empty numeric segment parsed within its
        // bounds.
        return true;
    }

    /**
     * Rebuilds every runtime field from the spec. The order matters: the default speeds, hover
     * height and followRangeBoostValue are assigned before the entity lines are parsed, because
     * their parsing reads them as fallbacks.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent.Loading event) {
        // 全局配置
        allMobsFly = ALL_MOBS_FLY.get();

        // 飞行白名单
        Set<EntityType<?>> newFlyingMobs = new HashSet<>();
        // Lines that resolve to null are skipped, and duplicate names collapse into one entry of
        // the set.
        FLYING_MOB_STRINGS.get().forEach((entityName) -> {
            EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(entityName));
            if (entityType != null) {
                newFlyingMobs.add(entityType);
            }
        });
        // Assigned only after the loop has finished.
        flyingMobs = newFlyingMobs;

        // 飞行黑名单
        Set<EntityType<?>> newNeverFly = new HashSet<>();
        // Built exactly like the whitelist, with its own new set.
        NEVER_FLY_STRINGS.get().forEach((entityName) -> {
            EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(entityName));
            if (entityType != null) {
                newNeverFly.add(entityType);
            }
        });
        neverFly = newNeverFly;

        moddedMobs = MODDED_MOBS.get();

        // 默认飞行参数
        wardenFlySpeed = WARDEN_FLY_SPEED.get();
        // Must be set before the entity-parameter loop, where non-Warden entries fall back to it.
        genericFlySpeed = GENERIC_FLY_SPEED.get();
        // Must be set before the entity-parameter loop, where entries with fewer than four
        // segments fall back to it.
        hoverHeight = HOVER_HEIGHT.get();

        // 调试模式
        debugMode = DEBUG_MODE.get();

        // 索敌范围增强
        enableFollowRangeBoost = ENABLE_FOLLOW_RANGE_BOOST.get();
        followRangeBoostAllMobs = FOLLOW_RANGE_BOOST_ALL_MOBS.get();
        // Must be set before the entity-parameter loop, where rangeBoost starts from this value.
        followRangeBoostValue = FOLLOW_RANGE_BOOST_VALUE.get();

        // 和平模式
        peacefulModeNoDamage = PEACEFUL_MODE_NO_DAMAGE.get();

        // 实体级飞行参数 (弹性格式: 1~4段)
        Map<EntityType<?>, EntityFlyParams> newEntityParamsMap = new HashMap<>();
        // Parsing follows validateEntityParam segment by segment, but a number that fails to parse
        // here silently keeps its fallback instead of rejecting the line.
        ENTITY_FLYING_PARAMS.get().forEach((String line) -> {
            // Split with -1 for the same reason as in the validator, so empty segments are kept
            // and treated as missing.
            String[] parts = line.split("\\|", -1);
            if (parts.length < 1 || parts.length > 4) return;

            // parts[0] is passed without trimming, exactly as the validator saw it.
            EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(parts[0]));
            if (entityType == null) return;

            // 段1: 实体ID (必填)
            // 段2: 飞行速度 (可选, 使用实体类型对应默认值)
            // The fallback speed depends on the entity. The Warden falls back to wardenFlySpeed
            // (0.8 by default), and every other type falls back to genericFlySpeed (0.5 by
            // default).
            double speed = EntityType.WARDEN.equals(entityType) ? wardenFlySpeed : genericFlySpeed;
            // Example with default settings: "minecraft:zombie|0.5" gives speed 0.5, rangeBoost
            // 20.0 and hover 3.0, while "minecraft:warden||30.0" gives speed 0.8, rangeBoost 30.0
            // and hover 3.0.
            if (parts.length >= 2) {
                String s = parts[1].trim();
                if (!s.isEmpty()) {
                    // A value that cannot be parsed leaves speed at the Warden or generic
                    // fallback, and no error is logged.
                    try { speed = Double.parseDouble(s); } catch (NumberFormatException ignored) {}
                }
            }

            // 段3: 索敌距离增加值 (可选, 使用 followRangeBoostValue 默认值)
            double rangeBoost = followRangeBoostValue;
            if (parts.length >= 3) {
                String s = parts[2].trim();
                if (!s.isEmpty()) {
                    // A value that cannot be parsed leaves followRangeBoostValue in place.
                    try { rangeBoost = Double.parseDouble(s); } catch (NumberFormatException ignored) {}
                }
            }

            // 段4: 悬停高度 (可选, 使用 hoverHeight 默认值)
            double hover = hoverHeight;
            if (parts.length >= 4) {
                String s = parts[3].trim();
                if (!s.isEmpty()) {
                    // A value that cannot be parsed leaves the default hoverHeight in place.
                    try { hover = Double.parseDouble(s); } catch (NumberFormatException ignored) {}
                }
            }

            // put replaces any earlier entry for the same type, so the last matching line in the
            // list wins.
            newEntityParamsMap.put(entityType, new EntityFlyParams(speed, rangeBoost, hover));
        });
        // Swapped in only after every line has been processed, the same as the two sets.
        entityParamsMap = newEntityParamsMap;

        // Logs a summary of the values just loaded; nothing here changes state.
        if (debugMode) {
            BelleDex.LOGGER.info("[BelleDex Debug] 配置加载完成 / Config loaded:");
            BelleDex.LOGGER.info("[BelleDex Debug] allMobsFly = {}", allMobsFly);
            BelleDex.LOGGER.info("[BelleDex Debug] moddedMobs = {}", moddedMobs);
            BelleDex.LOGGER.info("[BelleDex Debug] hoverHeight(默认/default) = {}", hoverHeight);
            BelleDex.LOGGER.info("[BelleDex Debug] wardenFlySpeed = {}", wardenFlySpeed);
            BelleDex.LOGGER.info("[BelleDex Debug] genericFlySpeed = {}", genericFlySpeed);
            // These counts are taken after resolution and de-duplication, so they can be smaller
            // than the number of strings in the file.
            BelleDex.LOGGER.info("[BelleDex Debug] flyingMobs 白名单数量/whitelist count = {}", flyingMobs.size());
            BelleDex.LOGGER.info("[BelleDex Debug] neverFly 黑名单数量/blacklist count = {}", neverFly.size());
            BelleDex.LOGGER.info("[BelleDex Debug] entityParamsMap 实体级配置数量/per-entity count = {}", entityParamsMap.size());
            BelleDex.LOGGER.info("[BelleDex Debug] enableFollowRangeBoost = {}", enableFollowRangeBoost);
            BelleDex.LOGGER.info("[BelleDex Debug] followRangeBoostAllMobs = {}", followRangeBoostAllMobs);
            BelleDex.LOGGER.info("[BelleDex Debug] followRangeBoostValue = {}", followRangeBoostValue);
            BelleDex.LOGGER.info("[BelleDex Debug] peacefulModeNoDamage = {}", peacefulModeNoDamage);
            entityParamsMap.forEach((type, params) -> {
                // Converts each type back to its registry ID, so the log shows names and not
                // object references.
                ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
                BelleDex.LOGGER.info("[BelleDex Debug]   实体级配置/per-entity: {} -> 速度/speed={}, 索敌+/range+{}, 悬停/hover={}",
                        id, params.flySpeed, params.followRangeBoost, params.hoverHeight);
            });
        }
    }

    /**
     * A reload is handled by rerunning the full load, so every field and map is rebuilt from
     * scratch and lines removed from the file no longer appear.
     */
    @SubscribeEvent
    static void onReload(final ModConfigEvent.Reloading event) {
        // Wraps the reloaded config in a new Loading event only to reuse onLoad; onLoad never
        // reads the event parameter.
        onLoad(new ModConfigEvent.Loading(event.getConfig()));
    }
}
