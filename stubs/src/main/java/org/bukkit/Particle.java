// Stand-in (stubs/): our own small replacement for this Bukkit API type, only what the plugin calls.
package org.bukkit;

public enum Particle { FLAME, SMOKE, LARGE_SMOKE, PORTAL, CLOUD, EXPLOSION_EMITTER, HEART }
