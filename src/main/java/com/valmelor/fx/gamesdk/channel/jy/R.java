package com.valmelor.fx.gamesdk.channel.jy;

public final class R {

    private R() {
    }

    public static final class layout {
        public static final int dialog_privacy = 0x7f070000;

        private layout() {
        }
    }

    public static final class id {
        public static final int agree = 0x7f050006;
        public static final int disagree = 0x7f050012;
        public static final int privacy = 0x7f050028;

        private id() {
        }
    }

    public static final class string {
        public static final int privacy_content = 0x7f090003;

        private string() {
        }
    }
}
