package jp.brilatec.camerafragment;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070045;
        public static final int activity_vertical_margin=0x7f070046;
    }
    public static final class string {
        public static final int action_settings=0x7f0a0013;
        public static final int app_name=0x7f0a0012;
        public static final int hello_world=0x7f0a0014;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0124;

        public static final int AppTheme=0x7f0b0125;
    }
}
