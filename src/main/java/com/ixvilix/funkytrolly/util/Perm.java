package com.ixvilix.funkytrolly.util;

import com.ixvilix.funkytrolly.troll.TrollType;

import org.bukkit.command.CommandSender;

/** Chequeos centralizados de permisos. Acepta tanto el root nuevo como el legado. */
public final class Perm {

    private Perm() {}

    public static final String ROOT = "funkytrolly";
    public static final String LEGACY = "trollplus";

    /** true si el sender tiene el nodo o su variante legada (trollplus.* = equivalente a funkytrolly.*). */
    public static boolean has(CommandSender s, String node) {
        if (s == null) return false;
        // Either root grants the node, e.g. "admin" checks funkytrolly.admin and then
        // trollplus.admin.
        return s.hasPermission(ROOT + "." + node) || s.hasPermission(LEGACY + "." + node);
    }

    public static boolean canUse(CommandSender s, TrollType t) {
        if (s == null || t == null) return false;
        // The specific type, type.* or admin each grant use, and each is checked under both roots.
        return has(s, "type." + t.getId()) || has(s, "type.*") || has(s, "admin");
    }

    /**
     * Always built on the new root, never the legacy one.
     */
    public static String node(String sub) { return ROOT + "." + sub; }
}
