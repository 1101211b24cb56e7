package com.dordeno.jallarix.ads;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0e0023;

        private string() {
        }
    }

    public static final class color {
        public static final int blue = 0x7f05003b;
        public static final int green = 0x7f0500f4;
        public static final int red = 0x7f050164;

        private color() {
        }
    }
}
