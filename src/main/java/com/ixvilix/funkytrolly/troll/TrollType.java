/*
 * Catalogues each troll with a lowercase command id, a display name, a description, a category, a
 * toggle flag, a default duration in seconds and one or more icon names. Trolls.execute switches
 * on these constants to reach the code that performs each one, and Trolls.random draws from them.
 * TrollManager keys each victim's tasks and cleanups by getId, and turns those keys back into
 * constants through byId when it stops everything for a player. Only FREEZE and SHADOWMUTE set the
 * toggle flag, and both carry a duration of 0.
 */
package com.ixvilix.funkytrolly.troll;

import java.util.ArrayList;
import java.util.List;

/**
 * Every troll this plugin can inflict, with its default duration in
 * seconds. Entries whose `toggle` flag is set stay active until they
 * are undone.
 */
public enum TrollType {

    // --- Movement --------------------------------------------------------
    FREEZE("freeze", "Freeze", "Locks the victim in place until you release them.", Category.MOVEMENT, true, 0, "PACKED_ICE", "ICE"),
    LAUNCH("launch", "Launch", "Blasts them into orbit. Fall damage is disabled.", Category.MOVEMENT, false, 15, "FIREWORK_ROCKET", "FIREWORK"),
    ROCKET("rocket", "Rocket Ride", "Repeated boosts with firework noise, then a soft landing.", Category.MOVEMENT, false, 6, "TNT"),
    SPIN("spin", "Spin Cycle", "Their camera spins like a broken turret.", Category.MOVEMENT, false, 8, "COMPASS"),
    DRUNK("drunk", "Drunk Walk", "Heavy nausea plus tipsy stumbling.", Category.MOVEMENT, false, 30, "FERMENTED_SPIDER_EYE"),
    TREADMILL("treadmill", "Treadmill", "Every step forward shoves them back.", Category.MOVEMENT, false, 15, "SLIME_BLOCK", "PISTON", "PISTON_BASE"),
    SWAP("swap", "Swap", "Teleport-swaps them with a random online player.", Category.MOVEMENT, false, 0, "ENDER_PEARL"),
    BLINK("blink", "Blink", "Randomly blinks them a few blocks away.", Category.MOVEMENT, false, 20, "ENDER_EYE", "EYE_OF_ENDER"),
    HELICOPTER("helicopter", "Helicopter", "Lifts and spins them, then sets them down safely.", Category.MOVEMENT, false, 8, "FEATHER"),

    // --- Visual ----------------------------------------------------------
    FAKELAVA("fakelava", "Fake Lava", "Client-side lava floods the room. Nothing actually burns.", Category.VISUAL, false, 8, "LAVA_BUCKET"),
    CAGE("cage", "Fake Cage", "Traps them in a glass box that does not really exist.", Category.VISUAL, false, 10, "GLASS"),
    SINKHOLE("sinkhole", "Sinkhole", "The floor visually vanishes under their feet.", Category.VISUAL, false, 7, "GRAVEL"),
    NUKE("nuke", "Fake Nuke", "Fuse, blast, scorched ground. Zero damage.", Category.VISUAL, false, 6, "TNT"),
    BLIND("blind", "Lights Out", "Blindness with a suitably ominous message.", Category.VISUAL, false, 15, "INK_SACK", "INK_SAC", "COAL"),
    GHOST("ghost", "Ghost Town", "Every other player disappears from their screen.", Category.VISUAL, false, 30, "SKULL_ITEM", "SKELETON_SKULL"),
    FAKECRASH("fakecrash", "Fake Crash", "A fake 'Saving chunks' freeze, then the punchline.", Category.VISUAL, false, 6, "REDSTONE_BLOCK"),
    HEARTS("hearts", "Secret Admirer", "Heart particles and anonymous love letters.", Category.VISUAL, false, 12, "RED_ROSE", "POPPY"),
    EARTHQUAKE("earthquake", "Earthquake", "The ground shakes violently under them.", Category.VISUAL, false, 10, "DIRT"),
    FIREWORKS("fireworks", "Firework Show", "Harmless fireworks burst all around them.", Category.VISUAL, false, 10, "FIREWORK_ROCKET", "FIREWORK"),

    // --- Social ----------------------------------------------------------
    FAKEBAN("fakeban", "Fake Ban", "Kicks them with a very convincing ban screen.", Category.SOCIAL, false, 0, "BARRIER", "BEDROCK"),
    FAKEOP("fakeop", "Fake OP", "Congratulates them on a promotion that never happened.", Category.SOCIAL, false, 0, "GOLDEN_APPLE"),
    FAKEJOIN("fakejoin", "Phantom Players", "Fake join and leave messages only they can see.", Category.SOCIAL, false, 25, "PAPER"),
    /**
     * SHADOWMUTE is the second of the two toggle entries; like FREEZE it stays active until undone
     * and keeps a duration of 0.
     */
    SHADOWMUTE("shadowmute", "Shadow Mute", "Their chat only ever reaches themselves.", Category.SOCIAL, true, 0, "NAME_TAG"),
    FAKEWARN("fakewarn", "Fake Anticheat", "Escalating anticheat warnings ending in a joke.", Category.SOCIAL, false, 20, "IRON_CHESTPLATE"),

    // --- Items -----------------------------------------------------------
    SCRAMBLE("scramble", "Scramble Bag", "Shuffles their inventory. Undo puts it all back.", Category.ITEMS, false, 60, "CHEST"),
    BUTTERFINGERS("butterfingers", "Butterfingers", "They keep dropping whatever they hold.", Category.ITEMS, false, 20, "SLIME_BALL"),
    HOTBAR("hotbar", "Hotbar Roulette", "Their selected slot keeps changing on its own.", Category.ITEMS, false, 15, "HOPPER"),

    // --- Mobs ------------------------------------------------------------
    CREEPER("creeper", "Fake Creeper", "A creeper appears behind them and stays behind them, whichever way they turn.", Category.MOBS, false, 8, "CREEPER_HEAD", "SKULL_ITEM"),
    SWARM("swarm", "Baby Swarm", "Harmless baby zombies mob them, then vanish.", Category.MOBS, false, 20, "ZOMBIE_HEAD", "SKULL_ITEM"),
    ARROWRAIN("arrowrain", "Arrow Rain", "Harmless arrows rain down from the sky.", Category.MOBS, false, 10, "BOW"),
    SNOWBALLS("snowballs", "Snowball Fight", "Snowballs pelt them from every angle.", Category.MOBS, false, 10, "SNOW_BALL", "SNOWBALL"),
    ANVILS("anvils", "Anvil Rain", "Anvils drop around them and vanish before they land.", Category.MOBS, false, 10, "ANVIL");

    /**
     * Groups the trolls; each constant wraps a label string that getDisplay returns exactly as
     * written, with its leading '&' code included.
     */
    public enum Category {

        MOVEMENT("&bMovement"),
        VISUAL("&dVisual"),
        SOCIAL("&eSocial"),
        ITEMS("&6Items"),
        MOBS("&aMobs");

        private final String display;

        Category(String display) {
            this.display = display;
        }

        public String getDisplay() {
            return display;
        }
    }

    /**
     * All set once by the constructor and never changed afterwards; id is the key used for
     * lookups, permission nodes and TrollManager's session maps, so it must stay unique across
     * constants.
     */
    private final String id;
    private final String display;
    private final String description;
    private final Category category;
    /**
     * True only for constants that remain in effect until undone rather than running for a set
     * time.
     */
    private final boolean toggle;
    private final int defaultSeconds;
    /**
     * Icon names kept in the order given; several constants list more than one, e.g. LAUNCH gives
     * FIREWORK_ROCKET then FIREWORK, and every entry here supplies at least one.
     */
    private final String[] icons;

    /**
     * Runs once per constant when the enum loads; the trailing varargs arrive as the icons array.
     */
    TrollType(String id, String display, String description, Category category, boolean toggle, int defaultSeconds, String... icons) {
        this.id = id;
        this.display = display;
        this.description = description;
        this.category = category;
        this.toggle = toggle;
        this.defaultSeconds = defaultSeconds;
        this.icons = icons;
    }

    public String getId() {
        return id;
    }

    public String getDisplay() {
        return display;
    }

    public String getDescription() {
        return description;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isToggle() {
        return toggle;
    }

    public int getDefaultSeconds() {
        return defaultSeconds;
    }

    public String[] getIcons() {
        return icons;
    }

    /**
     * Builds the node from the id, so FREEZE yields funkytrolly.type.freeze; renaming an id
     * changes its permission as well.
     */
    public String getPermission() {
        return "funkytrolly.type." + id;
    }

    /** Looks a type up by its command id, case-insensitively. */
    public static TrollType byId(String id) {
        // A null id returns null rather than throwing, and so does any id that matches no
        // constant.
        if (id == null) {
            return null;
        }
        // Linear scan in declaration order; because the ids are all distinct, at most one constant
        // can match, e.g. 'Freeze' or 'FREEZE' both give FREEZE.
        for (TrollType type : values()) {
            if (type.id.equalsIgnoreCase(id)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Returns a new list on each call, in declaration order from freeze to anvils, so callers may
     * change it without affecting the enum.
     */
    public static List<String> ids() {
        List<String> ids = new ArrayList<String>();
        for (TrollType type : values()) {
            ids.add(type.id);
        }
        return ids;
    }

}
