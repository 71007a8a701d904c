package com.lv.imanara.issuereport;

public final class R {
    private R() {}

    public static final class array {
        public static int report_target_email_for_debug = 0x7f030005;

        private array() {}
    }

    public static final class drawable {
        public static int ic_sentiment_dissatisfied_black_24dp = 0x7f080100;

        private drawable() {}
    }

    public static final class string {
        public static int app_name = 0x7f130029;
        public static int notification_channel_id = 0x7f130123;
        public static int report_failed_to_take_screenshot = 0x7f1301e4;
        public static int report_notification_description = 0x7f1301e5;
        public static int report_notification_title = 0x7f1301e6;
        public static int report_wait_a_moment = 0x7f1301e7;

        private string() {}
    }
}
