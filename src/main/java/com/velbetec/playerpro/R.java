package com.velbetec.playerpro;

/**
 * Wrapper class for application resource IDs.
 */
public final class R
{
    private R() {}

    /**
     * color resource IDs.
     */
    public static final class color {
        private color() {}
        public static int black = 0x7f030002;
    }

    /**
     * drawable resource IDs.
     */
    public static final class drawable {
        private drawable() {}
        public static int banner = 0x7f050001;
    }

    /**
     * string resource IDs.
     */
    public static final class string {
        private string() {}
        public static int app_name = 0x7f0b0001;
    }

    /**
     * style resource IDs.
     */
    public static final class style {
        private style() {}
        public static int AppTheme = 0x7f0c0000;
    }
}
