package com.talrira.benjibananas;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int com_google_firebase_crashlytics_build_ids_arch = 2130903040;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903041;
        public static int com_google_firebase_crashlytics_build_ids_lib = 2130903042;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int icon = 2131231122;
        public static int notification = 2131231301;
        public static int notification_large = 2131231310;
    }

    public static final class string {
        private string() {
        }

        public static int benjibananas_activity = 2131820588;
        public static int benjibananas_scheme_name = 2131820589;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820602;
        public static int com_google_firebase_crashlytics_version_control_info = 2131820603;
        public static int default_web_client_id = 2131820711;
        public static int gcm_defaultSenderId = 2131820883;
        public static int google_api_key = 2131820884;
        public static int google_app_id = 2131820885;
        public static int google_crash_reporting_api_key = 2131820886;
        public static int google_storage_bucket = 2131820887;
        public static int gp_service_app_id = 2131820888;
        public static int project_id = 2131820975;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_AppCompat_Light_NoActionBar_FullScreen = 2131886458;
    }

    public static final class xml {
        private xml() {
        }

        public static int network_security_config = 2132017159;
        public static int sharing = 2132017160;
    }
}
