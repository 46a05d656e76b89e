// Stand-in (stubs/): our own small replacement for this Bukkit API type, only what the plugin calls.
package org.bukkit;

public final class Color {

    public static final Color RED = new Color(0xFF0000);
    public static final Color LIME = new Color(0x00FF00);
    public static final Color AQUA = new Color(0x00FFFF);
    public static final Color YELLOW = new Color(0xFFFF00);
    public static final Color FUCHSIA = new Color(0xFF00FF);
    public static final Color ORANGE = new Color(0xFFA500);
    public static final Color WHITE = new Color(0xFFFFFF);

    private final int rgb;

    private Color(int rgb) { this.rgb = rgb; }

    @Override
    public String toString() { return String.format("#%06X", rgb); }
}
