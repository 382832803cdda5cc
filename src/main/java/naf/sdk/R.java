package naf.sdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131492893;
        public static final int hours_ago = 2131492894;
        public static final int just_now = 2131492895;
        public static final int minutes_ago = 2131492896;

        private string() {
        }
    }

    public static final class layout {
        public static final int naf_commonsdk_cut = 2131296284;
        public static final int naf_commonsdk_ndialog = 2131296285;
        public static final int naf_commonsdk_tencent_login = 2131296286;
        public static final int naf_commonsdk_wdialog = 2131296287;

        private layout() {
        }
    }

    public static final class id {
        public static final int confi = 2131165229;
        public static final int daqian_img_btn_close = 2131165236;
        public static final int daqian_webview = 2131165237;
        public static final int img = 2131165260;
        public static final int ll = 2131165271;
        public static final int login = 2131165273;
        public static final int login_by_qq = 2131165274;
        public static final int login_by_wx = 2131165275;
        public static final int naf_common_sv_content = 2131165282;
        public static final int naf_commonsdk_dialog_re = 2131165283;
        public static final int naf_commonsdk_line = 2131165284;
        public static final int naf_commonsdk_tv_comfi = 2131165285;
        public static final int naf_commonsdk_tv_content = 2131165286;
        public static final int naf_commonsdk_tv_title = 2131165287;
        public static final int rl_confrim = 2131165542;
        public static final int root = 2131165544;
        public static final int tv_msg = 2131165593;
        public static final int tv_title = 2131165595;

        private id() {
        }
    }

    public static final class drawable {
        public static final int naf_commonsdk_dialog_bg = 2131099731;
        public static final int naf_commonsdk_dialog_close = 2131099732;
        public static final int naf_commonsdk_dialog_tip = 2131099733;
        public static final int naf_commonsdk_qq_icon = 2131099734;
        public static final int naf_commonsdk_qq_picon = 2131099735;
        public static final int naf_commonsdk_wechat_icon = 2131099736;

        private drawable() {
        }
    }

}
