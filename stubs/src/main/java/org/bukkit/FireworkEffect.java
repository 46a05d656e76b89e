// Stand-in (stubs/): our own small replacement for this Bukkit API type, only what the plugin calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {

    public enum Type { BALL_LARGE }

    private final Type type;
    private final List<Color> colors;
    private final List<Color> fades;
    private final boolean flicker;
    private final boolean trail;

    private FireworkEffect(Builder b) {
        type = b.type;
        colors = b.colors;
        fades = b.fades;
        flicker = b.flicker;
        trail = b.trail;
    }

    public static Builder builder() { return new Builder(); }

    @Override
    public String toString() {
        return type + " " + colors + " fading " + fades + (flicker ? " flicker" : "") + (trail ? " trail" : "");
    }

    public static final class Builder {

        /**
         * Bukkit's builder defaults to BALL instead.
         */
        private Type type = Type.BALL_LARGE;
        private final List<Color> colors = new ArrayList<Color>();
        private final List<Color> fades = new ArrayList<Color>();
        private boolean flicker;
        private boolean trail;

        public Builder with(Type type) { this.type = type; return this; }

        public Builder withColor(Color color) { colors.add(color); return this; }

        public Builder withFade(Color color) { fades.add(color); return this; }

        public Builder withFlicker() { flicker = true; return this; }

        public Builder withTrail() { trail = true; return this; }

        /**
         * Builds even with no colour, unlike Bukkit, which throws IllegalStateException when none
         * was added.
         */
        public FireworkEffect build() { return new FireworkEffect(this); }
    }
}
