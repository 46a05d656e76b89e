/*
 * Version-tolerant helpers for a Bukkit plugin that never touch a Material constant directly and
 * reach any API that differs across server versions through reflection. The detected minor version
 * is parsed once and cached in minorVersion; isLegacy and sound read it to pick between old and
 * new names. Material names resolve through a shared cache. Most helpers try the newer API first,
 * then an older overload, and swallow every Throwable so a missing method becomes a no-op or a
 * null/false result. Titles fall through four stages: two sendTitle overloads, raw title packets,
 * then plain chat.
 */
package com.ixvilix.funkytrolly.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Compatibilidad entre versiones de Bukkit.
 * Nunca referenciamos Material.X directamente: resolvemos por nombre String con
 * Material.getMaterial (devuelve null si no existe), con cache. Lo que cambia
 * entre versiones se hace por reflexion y siempre con fallback seguro para no
 * tumbar nada.
 */
public final class Compat {

    private Compat() {}

    /**
     * Keyed by the whole candidate list joined with '|', so ("RED_WOOL","WOOL") and ("WOOL") are
     * cached separately; only non-null results are stored.
     */
    private static final Map<String, Material> MATERIAL_CACHE = new HashMap<>();
    /**
     * -2 means not parsed yet and -1 means the version could not be read; any other value is the
     * parsed minor number.
     */
    private static int minorVersion = -2; // -2 = no resuelto aun

    // ------------------------------------------------------------------------------------------
    // VERSION / MATERIAL
    // ------------------------------------------------------------------------------------------

    /** Segundo numero de la version de MC: "1.13.2" -> 13; sin info => -1 (asume moderno). */
    public static int minor() {
        if (minorVersion != -2) return minorVersion;
        // Setting -1 before parsing means a failed parse is remembered, so minor() never parses
        // again after its first call.
        minorVersion = -1;
        try {
            String bv = Bukkit.getBukkitVersion(); // "1.12.2-R0.1-SNAPSHOT"
            if (bv != null) {
                // Takes the text before the first '-', then its second dot part:
                // "1.12.2-R0.1-SNAPSHOT" gives "1.12.2", then ["1","12","2"], so 12.
                String[] split = bv.split("-")[0].split("\\.");
                if (split.length >= 2) minorVersion = Integer.parseInt(split[1]);
            }
        } catch (Throwable ignored) {}
        // Second source, used only when getBukkitVersion gave nothing usable: the "MC: 1.x" marker
        // inside the full server version text.
        if (minorVersion == -1) {
            try {
                String v = Bukkit.getVersion(); // "... (MC: 1.7.10)"
                int idx = v == null ? -1 : v.indexOf("MC: 1.");
                if (idx >= 0) {
                    String rest = v.substring(idx + "MC: ".length());
                    StringBuilder num = new StringBuilder();
                    // Starts at index 2 to skip the "1." prefix and reads digits until the first
                    // non-digit: "1.7.10)" reads '7', stops at '.', so 7.
                    for (int i = 2; i < rest.length(); i++) {
                        char c = rest.charAt(i);
                        if (c < '0' || c > '9') break;
                        num.append(c);
                    }
                    if (num.length() > 0) minorVersion = Integer.parseInt(num.toString());
                }
            } catch (Throwable ignored) {}
        }
        return minorVersion;
    }

    /** true si la version conocida es anterior a 1.13 (API legacy). */
    public static boolean isLegacy() { int m = minor(); return m > 0 && m < 13; }

    /**
     * Resuelve un Material probando los nombres en orden.
     * NUNCA lanza excepcion: si ninguno existe cae a STONE.
     */
    public static Material material(String... names) {
        // The cache key keeps the order of the names because resolution picks the first name that
        // exists.
        StringBuilder keyB = new StringBuilder();
        for (String n : names) keyB.append(n).append('|');
        String key = keyB.toString();
        Material cached = MATERIAL_CACHE.get(key);
        if (cached != null) return cached;

        // Names are tried in the order given, and an exception on one name just moves on to the
        // next.
        for (String n : names) {
            try {
                Material m = Material.getMaterial(n);
                if (m != null) {
                    MATERIAL_CACHE.put(key, m);
                    return m;
                }
            } catch (Throwable ignored) {}
        }
        // fallback duro: STONE
        Material fallback = Material.getMaterial("STONE");
        // If even STONE does not resolve, the null is returned without being cached, so a later
        // call tries again.
        if (fallback == null) {
            return fallback;
        }
        MATERIAL_CACHE.put(key, fallback);
        return fallback;
    }

    // ------------------------------------------------------------------------------------------
    // ITEM / META
    // ------------------------------------------------------------------------------------------

    /** ItemStack con nombre/lore; si el ItemMeta falla se devuelve el item sin tocar (defensivo). */
    public static ItemStack item(Material mat, String name, List<String> lore) {
        // Amount is fixed at 1; name and lore are applied only when given, so a null leaves the
        // default.
        ItemStack is = new ItemStack(mat, 1);
        try {
            ItemMeta meta = is.getItemMeta();
            if (meta != null) {
                if (name != null) meta.setDisplayName(name);
                if (lore != null) meta.setLore(lore);
                // The edited meta only takes effect once it is written back onto the stack.
                is.setItemMeta(meta);
            }
        } catch (Throwable ignored) {}
        return is;
    }

    // ------------------------------------------------------------------------------------------
    // TITLE
    // ------------------------------------------------------------------------------------------

    /** sendTitle por reflexion con fallback a paquetes NMS y por ultimo a chat. */
    public static void title(Player p, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Nulls become empty strings so every stage receives non-null text and the chat fallback
        // can skip empty lines.
        String t = title == null ? "" : title;
        String s = subtitle == null ? "" : subtitle;
        // 1) API moderna sendTitle(String,String,int,int,int)
        try {
            // getMethod throws when the 5-argument overload is absent, which drops through to the
            // next stage; the return stops at the first stage that works.
            Method m = Player.class.getMethod("sendTitle", String.class, String.class, int.class, int.class, int.class);
            m.invoke(p, t, s, fadeIn, stay, fadeOut);
            return;
        } catch (Throwable ignored) {}
        // 2) API corta sendTitle(String,String)
        try {
            Method m2 = Player.class.getMethod("sendTitle", String.class, String.class);
            m2.invoke(p, t, s);
            return;
        } catch (Throwable ignored) {}
        // 3) Legacy 1.8
        if (legacyTitle(p, t, s, fadeIn, stay, fadeOut)) return;
        // 4) Fallback: chat
        if (!t.isEmpty()) p.sendMessage(t);
        // Reached only when all three title mechanisms failed; each non-empty line goes out as a
        // separate chat message.
        if (!s.isEmpty()) p.sendMessage(s);
    }

    /**
     * Builds the three server-internal title packets by reflection and sends them straight to the
     * player's connection; returns false on any failure so title() falls back to chat.
     */
    private static boolean legacyTitle(Player p, String title, String sub, int fadeIn, int stay, int fadeOut) {
        try {
            String verPkg = Bukkit.getServer().getClass().getPackage().getName();
            // The last dot-separated segment of the server implementation's package is the
            // versioned package name that the internal classes live under.
            String version = verPkg.substring(verPkg.lastIndexOf('.') + 1);
            String nms = "net.minecraft.server." + version + ".";
            Class<?> chatCls = Class.forName(nms + "IChatBaseComponent");
            Class<?> serCls = Class.forName(nms + "IChatBaseComponent$ChatSerializer");
            Class<?> packetCls = Class.forName(nms + "PacketPlayOutTitle");
            Class<?> actionCls = Class.forName(nms + "PacketPlayOutTitle$EnumTitleAction");
            Class<?> packetBase = Class.forName(nms + "Packet");

            // The static serializer method "a" turns the JSON text from json() into a chat
            // component.
            Method aMethod = serCls.getMethod("a", String.class);
            Object titleComp = aMethod.invoke(null, json(title));
            Object subComp = aMethod.invoke(null, json(sub));

            // enumValue matches by name ignoring case, and a null result here makes the
            // constructor call below throw, so the whole path reports false.
            Object timesAction = enumValue(actionCls, "TIMES");
            Object titleAction = enumValue(actionCls, "TITLE");
            Object subAction = enumValue(actionCls, "SUBTITLE");

            // The TIMES packet carries the fade-in, stay and fade-out ticks; the two shorter
            // constructors carry only the action and the text.
            Object timesPacket = packetCls.getConstructor(actionCls, chatCls, int.class, int.class, int.class)
                    .newInstance(timesAction, titleComp, fadeIn, stay, fadeOut);
            Object titlePacket = packetCls.getConstructor(actionCls, chatCls).newInstance(titleAction, titleComp);
            Object subPacket = packetCls.getConstructor(actionCls, chatCls).newInstance(subAction, subComp);

            // getHandle gives the server-side player object, whose playerConnection field holds
            // sendPacket.
            Object handle = p.getClass().getMethod("getHandle").invoke(p);
            Object conn = handle.getClass().getField("playerConnection").get(handle);
            Method send = conn.getClass().getMethod("sendPacket", packetBase);
            // Timings go out before the title and subtitle, so the client has them when the text
            // arrives.
            send.invoke(conn, timesPacket);
            send.invoke(conn, titlePacket);
            send.invoke(conn, subPacket);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Wraps text as a JSON object with one "text" field, escaping only quote and backslash: say
     * "hi" becomes {"text":"say \"hi\""}.
     */
    private static String json(String s) {
        StringBuilder sb = new StringBuilder("{\"text\":\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') sb.append('\\');
            sb.append(c);
        }
        return sb.append("\"}").toString();
    }

    private static Object enumValue(Class<?> enumCls, String name) {
        // getEnumConstants returns null for a class that is not an enum, which leads to the null
        // result below.
        Object[] values = enumCls.getEnumConstants();
        if (values != null) {
            // The name match ignores case, and the first constant that matches wins.
            for (Object v : values) if (((Enum<?>) v).name().equalsIgnoreCase(name)) return v;
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // SOUND (nombre plano, version-aware)
    // ------------------------------------------------------------------------------------------

    /**
     * Reproduce por nombre plano via Player#playSound(Location,String,float,float).
     * No usa el enum Sound. Si algo falla NO tira nada.
     */
    private static void playKey(Player p, Location loc, String key, float volume, float pitch) {
        // A null key, which sound() can pass when the chosen name is null, plays nothing.
        if (key == null) return;
        try {
            // Uses the String-named playSound overload, so sounds are named by their key and never
            // taken from the Sound enum.
            Method m = Player.class.getMethod("playSound", Location.class, String.class, float.class, float.class);
            m.invoke(p, loc, key, volume, pitch);
        } catch (Throwable ignored) {}
    }

    /** Elige el nombre segun version: legacy antes de 1.9, newest en 1.13+ (si hay), si no modern. */
    public static void sound(Player p, Location loc, float volume, float pitch, String legacy, String modern, String newest) {
        // An unknown version (-1) fails both tests below and gets the modern name, the same as 1.9
        // to 1.12.
        int m = minor();
        String key;
        // Minor 1 through 8 uses the legacy key, e.g. "random.explode" for an explosion.
        if (m > 0 && m < 9) {
            key = legacy;
        } else if (m >= 13 && newest != null) {
            // Only when the caller supplied a newest key and the server is 1.13 or later;
            // soundFirework on minor 14 plays "entity.firework_rocket.launch".
            key = newest;
        } else {
            key = modern;
        }
        playKey(p, loc, key, volume, pitch);
    }

    public static void soundExplosion(Player p, Location loc, float volume, float pitch) {
        sound(p, loc, volume, pitch, "random.explode", "entity.generic.explode", null);
    }

    public static void soundFuse(Player p, Location loc, float volume, float pitch) {
        sound(p, loc, volume, pitch, "game.tnt.primed", "entity.tnt.primed", null);
    }

    public static void soundZombie(Player p, Location loc, float volume, float pitch) {
        sound(p, loc, volume, pitch, "mob.zombie.say", "entity.zombie.ambient", null);
    }

    public static void soundAnvil(Player p, Location loc, float volume, float pitch) {
        sound(p, loc, volume, pitch, "random.anvil_land", "block.anvil.land", null);
    }

    public static void soundLevelUp(Player p, Location loc, float volume, float pitch) {
        sound(p, loc, volume, pitch, "random.levelup", "entity.player.levelup", null);
    }

    public static void soundClick(Player p, Location loc, float volume, float pitch) {
        sound(p, loc, volume, pitch, "random.click", "ui.button.click", null);
    }

    public static void soundGhast(Player p, Location loc, float volume, float pitch) {
        sound(p, loc, volume, pitch, "mob.ghast.scream", "entity.ghast.scream", null);
    }

    public static void soundFirework(Player p, Location loc, float volume, float pitch) {
        // The only preset here with a third name, so on 1.13+ it is the only one that does not use
        // the modern name.
        sound(p, loc, volume, pitch, "fireworks.launch", "entity.firework.launch", "entity.firework_rocket.launch");
    }

    public static void soundGlass(Player p, Location loc, float volume, float pitch) {
        sound(p, loc, volume, pitch, "dig.glass", "block.glass.break", null);
    }

    public static void soundLava(Player p, Location loc, float volume, float pitch) {
        sound(p, loc, volume, pitch, "liquid.lavapop", "block.lava.pop", null);
    }

    public static void soundPortal(Player p, Location loc, float volume, float pitch) {
        sound(p, loc, volume, pitch, "portal.travel", "block.portal.travel", null);
    }

    public static void soundWither(Player p, Location loc, float volume, float pitch) {
        sound(p, loc, volume, pitch, "mob.wither.spawn", "entity.wither.spawn", null);
    }

    public static void soundBurp(Player p, Location loc, float volume, float pitch) {
        sound(p, loc, volume, pitch, "random.burp", "entity.player.burp", null);
    }

    public static void soundCreeperHiss(Player p, Location loc, float volume, float pitch) {
        sound(p, loc, volume, pitch, "mob.creeper.say", "entity.creeper.primed", null);
    }

    /** Enciende un creeper por reflexion; no-op si la entidad no lo es. */
    public static void ignite(Entity entity) {
        try {
            // If the entity is not a creeper, invoke throws an argument error that is caught, so
            // nothing happens.
            Method m = Class.forName("org.bukkit.entity.Creeper").getMethod("setIgnited", boolean.class);
            m.invoke(entity, Boolean.TRUE);
        } catch (Throwable ignored) {}
    }

    // ------------------------------------------------------------------------------------------
    // PARTICLE (por reflexion, Particle enum; fallback a Effect en 1.7/1.8)
    // ------------------------------------------------------------------------------------------

    /** Particula simple en la ubicacion (para jugador). Si no existe o version vieja, no hace nada. */
    public static void particle(Player p, Location loc, int count, double dx, double dy, double dz, String... names) {
        try {
            Class<?> pCls = Class.forName("org.bukkit.Particle");
            // Tries each candidate Particle name in order and keeps the first that exists on this
            // server.
            Object pe = null;
            for (String n : names) {
                pe = enumValue(pCls, n);
                if (pe != null) break;
            }
            // No matching name means nothing is spawned; a missing Particle class already ended
            // the method at forName.
            if (pe == null) return;
            // Player#spawnParticle shows the particles only to that player, not to everyone
            // nearby.
            Method m = Player.class.getMethod("spawnParticle", pCls, Location.class, int.class, double.class, double.class, double.class);
            m.invoke(p, pe, loc, count, dx, dy, dz);
        } catch (Throwable ignored) {
            // 1.7/1.8: particulas se omiten (no critico).
        }
    }

    /** Particula por el MUNDO (sin jugador). */
    private static boolean worldParticle(Location loc, int count, double dx, double dy, double dz, double speed, String... names) {
        // Returns true only when the particle was really spawned, so callers can fall back to
        // legacyEffect on false.
        try {
            World w = loc.getWorld();
            // A location with no world cannot spawn anything and reports failure.
            if (w == null) return false;
            Class<?> pCls = Class.forName("org.bukkit.Particle");
            Object pe = null;
            for (String n : names) {
                pe = enumValue(pCls, n);
                if (pe != null) break;
            }
            if (pe == null) return false;
            // This overload carries an extra speed argument after the three offsets.
            Method m = World.class.getMethod("spawnParticle", pCls, Location.class, int.class, double.class, double.class, double.class, double.class);
            m.invoke(w, pe, loc, count, dx, dy, dz, speed);
            return true;
        } catch (Throwable ignored) {}
        return false;
    }

    /** Legacy 1.7/1.8: World#playEffect(Location, Effect(nombre), dataInt). */
    private static boolean legacyEffect(Location loc, int data, String... effectNames) {
        // Plays the first Effect constant that matches one of the names; false on no world, no
        // match or any reflection failure.
        try {
            World w = loc.getWorld();
            if (w == null) return false;
            Class<?> effCls = Class.forName("org.bukkit.Effect");
            Object eff = null;
            for (String n : effectNames) {
                eff = enumValue(effCls, n);
                if (eff != null) break;
            }
            if (eff == null) return false;
            Method play = World.class.getMethod("playEffect", Location.class, effCls, int.class);
            play.invoke(w, loc, eff, data);
            return true;
        } catch (Throwable ignored) {}
        return false;
    }

    /** Humo ligero (wisp) para el mundo. SMOKE_NORMAL / SMOKE. */
    public static void smokeWisp(Location loc, int count) {
        // Candidate names are listed with the newer name first, then the older one.
        if (worldParticle(loc, count, 0.02, 0.02, 0.02, 0.005, "SMOKE_NORMAL", "SMOKE")) return;
        // 1.7/1.8: Effect.SMOKE con dato de direccion 4.
        for (int i = 0; i < count; i++) legacyEffect(loc, 4, "SMOKE");
    }

    /** Nube de humo espesa. Prueba SMOKE_LARGE/LARGE_SMOKE y luego humo normal. */
    public static void smokeCloud(Location loc, int count) {
        // Large smoke variants are tried first; if neither exists the normal smoke names are used,
        // so the cloud still appears on servers lacking large smoke.
        if (worldParticle(loc, count, 0.12, 0.08, 0.12, 0.01,
                "SMOKE_LARGE", "LARGE_SMOKE", "SMOKE_NORMAL", "SMOKE")) return;
        // 1.7/1.8: humo denso simulado con varios Effect.SMOKE.
        for (int i = 0; i < count; i++) legacyEffect(loc, 4, "SMOKE");
    }

    /** Brasa ambiental (FLAME); en 1.7/1.8 usa Effect.MOBSPAWNER_FLAMES. */
    public static void ember(Location loc) {
        // A single particle with zero offsets and speed, so it stays at loc.
        if (worldParticle(loc, 1, 0.0, 0.0, 0.0, 0.0, "FLAME")) return;
        // 1.7/1.8: Effect.MOBSPAWNER_FLAMES es el mas parecido a una brasa.
        legacyEffect(loc, 0, "MOBSPAWNER_FLAMES");
    }

    // ------------------------------------------------------------------------------------------
    // FAKE BLOCK
    // ------------------------------------------------------------------------------------------

    /** Hace visible por el jugador un bloque de mentira (se revierte con restoreBlock). */
    public static void fakeBlock(Player p, Location loc, Material mat) {
        // 1.13+: Player#sendBlockChange(Location, BlockData)
        try {
            // createBlockData exists only on newer APIs; when it is missing, the legacy
            // Material-plus-byte overload is used below.
            Method bd = Material.class.getMethod("createBlockData");
            Object data = bd.invoke(mat);
            Class<?> blockDataCls = Class.forName("org.bukkit.block.data.BlockData");
            Method send = Player.class.getMethod("sendBlockChange", Location.class, blockDataCls);
            send.invoke(p, loc, data);
            return;
        } catch (Throwable ignored) {}
        // legacy: sendBlockChange(Location, Material, byte)
        try {
            // Data byte 0 is sent, so the fake block shows the material's base variant.
            Method send = Player.class.getMethod("sendBlockChange", Location.class, Material.class, byte.class);
            send.invoke(p, loc, mat, (byte) 0);
        } catch (Throwable ignored) {}
    }

    /** Devuelve el bloque real al jugador. Intenta recuperar via API moderna, con fallback legacy. */
    public static void restoreBlock(Player p, Location loc) {
        // Reads the block as it is now and sends it back to the player only, replacing the fake
        // sent by fakeBlock.
        try {
            Block real = loc.getBlock();
            // 1.13+: getBlockData()
            try {
                // The modern path returns as soon as it succeeds; any failure inside falls through
                // to the legacy calls in the same outer try.
                Method gbd = Block.class.getMethod("getBlockData");
                Object data = gbd.invoke(real);
                Class<?> blockDataCls = Class.forName("org.bukkit.block.data.BlockData");
                Method send = Player.class.getMethod("sendBlockChange", Location.class, blockDataCls);
                send.invoke(p, loc, data);
                return;
            } catch (Throwable ignored) {}
            // legacy: getType() + getData() deprecado
            Method getData = Block.class.getMethod("getData");
            Object data = getData.invoke(real);
            Method send = Player.class.getMethod("sendBlockChange", Location.class, Material.class, byte.class);
            // Sends the real type and its raw data value together so the variant shown matches the
            // real block.
            send.invoke(p, loc, real.getType(), data);
        } catch (Throwable ignored) {
            // si nada funciona, el cliente ve el fake hasta que el bloque cambie; no crasheamos.
        }
    }

    // ------------------------------------------------------------------------------------------
    // VISIBILIDAD / MANO
    // ------------------------------------------------------------------------------------------

    /** Oculta un jugador a otro. */
    public static void hidePlayer(Plugin plugin, Player viewer, Player target) {
        // The overload that also takes the plugin is tried first; the single-argument form is the
        // older API.
        try {
            Method m = Player.class.getMethod("hidePlayer", Plugin.class, Player.class);
            m.invoke(viewer, plugin, target);
            return;
        } catch (Throwable ignored) {}
        try {
            Method m = Player.class.getMethod("hidePlayer", Player.class);
            m.invoke(viewer, target);
        } catch (Throwable ignored) {}
    }

    /**
     * Same two-stage order as hidePlayer, so a player should be shown again through the same
     * helper that hid them.
     */
    public static void showPlayer(Plugin plugin, Player viewer, Player target) {
        try {
            Method m = Player.class.getMethod("showPlayer", Plugin.class, Player.class);
            m.invoke(viewer, plugin, target);
            return;
        } catch (Throwable ignored) {}
        try {
            Method m = Player.class.getMethod("showPlayer", Player.class);
            m.invoke(viewer, target);
        } catch (Throwable ignored) {}
    }

    /** Item en mano principal (PlayerInventory#getItemInMainHand, legacy getItemInHand). */
    public static ItemStack heldItem(Player p) {
        // Main-hand getter first; the whole-inventory getItemInHand on Player is the older form.
        try {
            Method m = PlayerInventory.class.getMethod("getItemInMainHand");
            return (ItemStack) m.invoke(p.getInventory());
        } catch (Throwable ignored) {}
        try {
            Method m = Player.class.getMethod("getItemInHand"); // 1.7/1.8
            return (ItemStack) m.invoke(p);
        } catch (Throwable ignored) {}
        // Null when neither getter exists or both fail, so callers must check for it.
        return null;
    }

    /**
     * Writes through whichever of the two setters exists, mirroring heldItem's order.
     */
    public static void setHeldItem(Player p, ItemStack it) {
        try {
            Method m = PlayerInventory.class.getMethod("setItemInMainHand", ItemStack.class);
            m.invoke(p.getInventory(), it);
            return;
        } catch (Throwable ignored) {}
        try {
            Method m = Player.class.getMethod("setItemInHand", ItemStack.class); // 1.7/1.8
            m.invoke(p, it);
        } catch (Throwable ignored) {}
    }

    /** Pone baby a un zombi; si no, prueba Ageable#setBaby(). */
    public static void setBaby(Entity entity) {
        // If the entity is not a zombie the invoke throws, and the catch then tries the
        // no-argument Ageable setBaby.
        try {
            Method m = Class.forName("org.bukkit.entity.Zombie").getMethod("setBaby", boolean.class);
            m.invoke(entity, Boolean.TRUE);
        } catch (Throwable ignored) {
            try {
                Method m = Class.forName("org.bukkit.entity.Ageable").getMethod("setBaby");
                m.invoke(entity);
            } catch (Throwable ignored2) {}
        }
    }

    // ------------------------------------------------------------------------------------------
    // ENTITY HELPERS
    // ------------------------------------------------------------------------------------------

    /** setSilent por reflexion; no-op si no existe. */
    public static void setSilent(Entity e, boolean silent) {
        // Reflection keeps this call working on servers where Entity has no setSilent; there it
        // does nothing.
        try {
            Method m = Entity.class.getMethod("setSilent", boolean.class);
            m.invoke(e, silent);
        } catch (Throwable ignored) {}
    }

    /** setAI por reflexion; no-op si no existe o no es LivingEntity. */
    public static void setAI(Entity e, boolean ai) {
        // Invoking on an entity that is not a LivingEntity throws an argument error that is
        // caught, so only living entities change.
        try {
            Method m = LivingEntity.class.getMethod("setAI", boolean.class);
            m.invoke(e, ai);
        } catch (Throwable ignored) {}
    }

    /** setGravity por reflexion; no-op si no existe. */
    public static void setGravity(Entity e, boolean gravity) {
        // Does nothing on servers where Entity lacks setGravity.
        try {
            Method m = Entity.class.getMethod("setGravity", boolean.class);
            m.invoke(e, gravity);
        } catch (Throwable ignored) {}
    }

    /** Glow. No-op silencioso si no existe. */
    public static void setGlowing(Entity e, boolean glow) {
        // Does nothing on servers where Entity lacks setGlowing.
        try {
            Method m = Entity.class.getMethod("setGlowing", boolean.class);
            m.invoke(e, glow);
        } catch (Throwable ignored) {}
    }

    /** Genera un FallingBlock que no suelta item; null si no se pudo. */
    public static Entity fallingBlock(Location loc, Material mat) {
        // Returns null when the location has no world, and also when both spawn overloads below
        // fail.
        World w = loc.getWorld();
        if (w == null) return null;
        // 1.13+: spawnFallingBlock(Location, BlockData)
        try {
            Method bd = Material.class.getMethod("createBlockData");
            Object data = bd.invoke(mat);
            Class<?> blockDataCls = Class.forName("org.bukkit.block.data.BlockData");
            Method spawn = World.class.getMethod("spawnFallingBlock", Location.class, blockDataCls);
            Object fb = spawn.invoke(w, loc, data);
            // noDrop runs on the new entity before it is returned, so it never turns into an item
            // when it lands.
            noDrop(fb);
            return (Entity) fb;
        } catch (Throwable ignored) {}
        // legacy: spawnFallingBlock(Location, Material, byte)
        try {
            // The legacy spawn uses data byte 0, the same as fakeBlock.
            Method spawn = World.class.getMethod("spawnFallingBlock", Location.class, Material.class, byte.class);
            Object fb = spawn.invoke(w, loc, mat, (byte) 0);
            noDrop(fb);
            return (Entity) fb;
        } catch (Throwable ignored) {}
        return null;
    }

    private static void noDrop(Object fallingBlock) {
        try {
            // Fails silently if the object is not a falling block or the method is missing,
            // leaving item drops on.
            Method m = Class.forName("org.bukkit.entity.FallingBlock").getMethod("setDropItem", boolean.class);
            m.invoke(fallingBlock, Boolean.FALSE);
        } catch (Throwable ignored) {}
    }

    // ------------------------------------------------------------------------------------------
    // POTION EFFECTS (por nombre plano, probando variantes)
    // ------------------------------------------------------------------------------------------

    /** Resuelve un PotionEffectType por nombre, probando variantes. null si no existe. */
    public static PotionEffectType potion(String... names) {
        // Names are tried in order and the first that resolves wins, so each constant array lists
        // the old name first, then the new one.
        for (String n : names) {
            try {
                // getByName is looked up by reflection; a failed lookup or call moves on to the
                // next name.
                Method getByName = PotionEffectType.class.getMethod("getByName", String.class);
                Object pt = getByName.invoke(null, n);
                if (pt != null) return (PotionEffectType) pt;
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /** Aplica un efecto con la duracion (ticks) y amplifier dados, sin particulas si la API lo permite. */
    public static void effect(LivingEntity le, int duration, int amplifier, String... potionNames) {
        // An unknown effect name means nothing is applied.
        PotionEffectType type = potion(potionNames);
        if (type == null) return;
        // Primero con ambient/particulas=false via constructor extendido; si no existe, constructor corto.
        PotionEffect eff = null;
        // The 5-argument constructor passes false for ambient and for particles, hiding the
        // effect's particles where supported.
        try {
            eff = PotionEffect.class
                    .getConstructor(PotionEffectType.class, int.class, int.class, boolean.class, boolean.class)
                    .newInstance(type, duration, amplifier, Boolean.FALSE, Boolean.FALSE);
        } catch (Throwable ignored) {}
        // Falls back to duration and amplifier only, which keeps the default particles; if that
        // fails too, no effect is added.
        if (eff == null) {
            try {
                eff = new PotionEffect(type, duration, amplifier);
            } catch (Throwable ignored) { return; }
        }
        try { le.addPotionEffect(eff); } catch (Throwable ignored) {}
    }

    /**
     * Removes whichever effect type resolves first from the names; unknown names do nothing.
     */
    public static void clearEffect(LivingEntity le, String... potionNames) {
        PotionEffectType type = potion(potionNames);
        if (type == null) return;
        try { le.removePotionEffect(type); } catch (Throwable ignored) {}
    }

    // Candidatos por version para los efectos que usamos.
    public static final String[] BLINDNESS = {"BLINDNESS"};
    /**
     * Each array lists the older effect name first and the newer one second, for potion() to try
     * in that order.
     */
    public static final String[] NAUSEA = {"CONFUSION", "NAUSEA"};
    public static final String[] SLOWNESS = {"SLOW", "SLOWNESS"};
    public static final String[] MINING_FATIGUE = {"SLOW_DIGGING", "MINING_FATIGUE"};
    public static final String[] JUMP = {"JUMP", "JUMP_BOOST"};
    public static final String[] INVISIBILITY = {"INVISIBILITY"};
    public static final String[] NIGHT_VISION = {"NIGHT_VISION"};
    public static final String[] LEVITATION = {"LEVITATION"};

    // ------------------------------------------------------------------------------------------
    // MISC
    // ------------------------------------------------------------------------------------------

    /** Lista de todos los jugadores online; vacia si falla. */
    public static List<Player> onlinePlayers() {
        // A new list is returned on every call, so callers can change it freely; it stays empty
        // when getOnlinePlayers fails.
        List<Player> out = new ArrayList<>();
        try {
            for (Player p : Bukkit.getOnlinePlayers()) out.add(p);
        } catch (Throwable ignored) {}
        return out;
    }
}
