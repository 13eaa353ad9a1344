package com.elvano.zhiwu.gamecenter.platform;

/**
 * 为fusion插件新建一个R文件存放资源
 */
public final class R {
    private R() {
    }

    public static final class layout {
        //加载页面
        public static final int splash = 2131296307;
        public static final int activity_advice = 2131296284;
        //协议dialog
        public static final int protocol_base_dialog_bottom = 2131296302;
        public static final int protocol_dialog_content = 2131296303;
        public static final int dialog_protocol = 2131296285;

        private layout() {
        }
    }

    public static final class id {
        //启动页
        public static final int image_view_fusion_splash = 2131165266;

        //协议
        public static final int center_content = 2131165225;
        public static final int center_layout = 2131165227;
        public static final int base_okBtn = 2131165218;
        public static final int base_cancelBtn = 2131165217;
        public static final int uniform_dialog_title = 2131165343;

        public static final int approval_num = 2131165214;

        public static final int prompt_check_box = 2131165292;

        private id() {
        }
    }

    public static final class drawable{
        public static final int popup_full_bright_emui=2131099758;

        public static final int advice_splash = 2131099732;
        public static final int advice_splash_change = 2131099733;

        private drawable() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131558405;

        public static final int dialog = 2131558753;

        private style() {
        }
    }

    public static final class string {
        public static final int notip = 2131492920;
        public static final int approval = 2131492904;
        public static final int cancel = 2131492905;
        public static final int ok = 2131492921;
        public static final int protocol_content = 2131492922;
        public static final int protocol_title = 2131492923;

        private string() {
        }
    }

    public static final class color {
        public static final int dialog_title = 2130968614;

        private color() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131689478;

        private xml() {
        }
    }
}
