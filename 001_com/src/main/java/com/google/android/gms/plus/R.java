package com.google.android.gms.plus;

public final class R {

    private R() {
    }

    /**
     * Drawable resource IDs.
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int ic_plusone_medium_off_client = 2130837687;
        public static final int ic_plusone_small_off_client = 2130837688;
        public static final int ic_plusone_standard_off_client = 2130837689;
        public static final int ic_plusone_tall_off_client = 2130837690;
    }
}
