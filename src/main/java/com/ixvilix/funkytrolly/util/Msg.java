package com.ixvilix.funkytrolly.util;

import com.ixvilix.funkytrolly.FunkyTrolly;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/** Mensajes con color y helpers de prefijo, leyendo messages.* del config. */
public final class Msg {

    private Msg() {}

    /**
     * Stays null until init; until then, raw uses only the fallback.
     */
    private static FunkyTrolly plugin;

    public static void init(FunkyTrolly p) {
        plugin = p;
    }

    public static String color(String s) {
        if (s == null) return "";
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    /** Mensaje con color, sin prefijo. */
    public static String raw(String key, String fallback) {
        if (plugin == null) return color(fallback);
        // The key is prefixed with "messages."; a missing key uses the fallback, and either one is
        // colored.
        return color(plugin.getConfig().getString("messages." + key, fallback));
    }

    public static String prefix() {
        // The prefix itself can be overridden through messages.prefix.
        return raw("prefix", "&8[&cTroll&8]&r ");
    }

    /** Mensaje con color y prefijo antepuesto. */
    public static String get(String key, String fallback) {
        return prefix() + raw(key, fallback);
    }

    /** Envia un mensaje a un CommandSender. */
    public static void send(CommandSender to, String key, String fallback) {
        if (to == null) return;
        to.sendMessage(get(key, fallback));
    }

    /** Envia un mensaje sin buscar clave en config (texto directo, color). */
    public static void plain(CommandSender to, String text) {
        if (to == null) return;
        to.sendMessage(prefix() + color(text));
    }

    /** Reemplaza un placeholder; un valor null se toma como vacio. */
    public static String fill(String template, String key, String value) {
        if (template == null) return "";
        // Replaces every literal occurrence of key; it is not a regex.
        return template.replace(key, value == null ? "" : value);
    }

}
