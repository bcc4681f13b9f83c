package com.valmelor.fx.gamesdk.privacy;

public final class R {

    private R() {
    }

    public static final class id {

        private id() {
        }

        public static final int agree = 2131034118;
        public static final int disagree = 2131034130;
        public static final int privacy = 2131034152;
    }

    public static final class layout {
        private layout() {
        }

        public static final int dialog_privacy = 2131165184;
    }

    public static final class string {

        private string() {
        }

        public static final int privacy_content = 2131296259;
    }
}
