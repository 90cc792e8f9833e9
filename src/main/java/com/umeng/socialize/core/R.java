package com.umeng.socialize.core;

public final class R {
    private R() {
    }

    public static final class style {
        /**
         * Theme.UMDefault
         */
        public static final int Theme_UMDefault = 2131755518;
        public static final int umeng_socialize_popup_dialog = 2131755710;

        private style() {
        }
    }

    public static final class string {
        public static final int umeng_socialize_sharetodouban = 2131689806;
        public static final int umeng_socialize_sharetolinkin = 2131689807;
        public static final int umeng_socialize_sharetorenren = 2131689808;
        public static final int umeng_socialize_sharetosina = 2131689809;
        public static final int umeng_socialize_sharetotencent = 2131689810;
        public static final int umeng_socialize_sharetotwitter = 2131689811;

        private string() {
        }
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131493284;
        public static final int umeng_socialize_oauth_dialog = 2131493288;
        public static final int umeng_socialize_share = 2131493289;

        private layout() {
        }
    }

    public static final class id {
        public static final int progress_bar_parent = 2131297461;
        public static final int root = 2131297614;
        public static final int socialize_image_view = 2131297804;
        public static final int socialize_text_view = 2131297805;
        public static final int umeng_back = 2131298118;
        public static final int umeng_del = 2131298119;
        public static final int umeng_image_edge = 2131298120;
        public static final int umeng_share_btn = 2131298121;
        public static final int umeng_share_icon = 2131298122;
        public static final int umeng_socialize_follow = 2131298123;
        public static final int umeng_socialize_follow_check = 2131298124;
        public static final int umeng_socialize_share_bottom_area = 2131298125;
        public static final int umeng_socialize_share_edittext = 2131298126;
        public static final int umeng_socialize_share_titlebar = 2131298127;
        public static final int umeng_socialize_share_word_num = 2131298128;
        public static final int umeng_socialize_titlebar = 2131298129;
        public static final int umeng_title = 2131298130;
        public static final int umeng_web_title = 2131298131;
        public static final int webView = 2131298172;

        private id() {
        }
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2131231611;
        public static final int umeng_socialize_btn_bg = 2131231612;
        public static final int umeng_socialize_copy = 2131231613;
        public static final int umeng_socialize_copyurl = 2131231614;
        public static final int umeng_socialize_delete = 2131231615;
        public static final int umeng_socialize_edit_bg = 2131231616;
        public static final int umeng_socialize_menu_default = 2131231618;
        public static final int umeng_socialize_more = 2131231619;
        public static final int umeng_socialize_share_music = 2131231622;
        public static final int umeng_socialize_share_video = 2131231623;
        public static final int umeng_socialize_share_web = 2131231624;

        private drawable() {
        }
    }
}
