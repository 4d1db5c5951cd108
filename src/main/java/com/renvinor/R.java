package com.renvinor;

public final class R {
    public static final class styleable {

        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] AdsAttrs;


        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] LoadingImageView;

        static {
            AdsAttrs = new int[]{R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
            LoadingImageView = new int[]{R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        }
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131230965;
    }


    public static final class string {
        public static final int accept = 2131034142;
        public static final int auth_google_play_services_client_facebook_display_name = 2131034147;
        public static final int auth_google_play_services_client_google_display_name = 2131034148;
        public static final int common_google_play_services_unknown_issue = 2131034131;
        public static final int create_calendar_message = 2131034154;
        public static final int create_calendar_title = 2131034155;
        public static final int decline = 2131034156;
        public static final int store_picture_message = 2131034170;
        public static final int store_picture_title = 2131034171;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296260;
    }
    public static final class id {
        public static final int adjust_height = 2131427373;
        public static final int adjust_width = 2131427374;
        public static final int none = 2131427342;
    }


    public static final class attr {

        public static final int adSize = 2130772000;
        public static final int adSizes = 2130772001;
        public static final int adUnitId = 2130772002;
        public static final int circleCrop = 2130772148;
        public static final int imageAspectRatio = 2130772147;
        public static final int imageAspectRatioAdjust = 2130772146;
    }
}
