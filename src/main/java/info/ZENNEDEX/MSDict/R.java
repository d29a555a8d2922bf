package info.ZENNEDEX.MSDict;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050000;
        public static final int blue=0x7f050001;
        public static final int blue1=0x7f050002;
        public static final int blue2=0x7f050003;
        public static final int blue25=0x7f050004;
        public static final int green=0x7f050005;
        public static final int grey05=0x7f050006;
        public static final int orange4=0x7f050007;
        public static final int orange5=0x7f050008;
        public static final int red=0x7f050009;
        public static final int yellow1=0x7f05000a;
        public static final int yellow2=0x7f05000b;
        public static final int white=0x7f05000c;
        public static final int white2=0x7f05000d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int DictView=0x7f0a0001;
        public static final int action_settings=0x7f0a000e;
        public static final int browseButtons=0x7f0a0005;
        public static final int buttonBrowseEnglish=0x7f0a0007;
        public static final int buttonBrowseVernacular=0x7f0a0006;
        public static final int buttonClear=0x7f0a0009;
        public static final int buttonSearchEnglish=0x7f0a000d;
        public static final int buttonSearchVernacular=0x7f0a000c;
        public static final int editBar=0x7f0a0008;
        public static final int editText=0x7f0a000a;
        public static final int listview=0x7f0a0000;
        public static final int menu_settings=0x7f0a000f;
        public static final int searchButtons=0x7f0a000b;
        public static final int textViewAppName=0x7f0a0003;
        public static final int textViewAppVersion=0x7f0a0004;
        public static final int titleBar=0x7f0a0002;
    }
    public static final class layout {
        public static final int activity_browse=0x7f030000;
        public static final int activity_display_entry=0x7f030001;
        public static final int activity_main=0x7f030002;
    }
    public static final class menu {
        public static final int browse=0x7f090000;
        public static final int display_entry=0x7f090001;
        public static final int main=0x7f090002;
        public static final int preferences=0x7f090003;
    }
    public static final class string {
        public static final int action_settings=0x7f070002;
        public static final int app_name=0x7f070000;
        public static final int app_version=0x7f070001;
        public static final int browseEnglish=0x7f070004;
        public static final int browseVernacular=0x7f070005;
        public static final int clear=0x7f070003;
        public static final int dict_preferences=0x7f07000f;
        public static final int display_preferences=0x7f070014;
        public static final int noNext=0x7f07000b;
        public static final int noPrevious=0x7f07000a;
        public static final int notFound=0x7f070009;
        public static final int searchEnglish=0x7f070006;
        public static final int searchVernacular=0x7f070007;
        public static final int summary_MDcheckbox_preference=0x7f070012;
        public static final int summary_SDcheckbox_preference=0x7f070013;
        public static final int summary_linguistic_preference=0x7f070016;
        public static final int title_MDcheckbox_preference=0x7f070010;
        public static final int title_SDcheckbox_preference=0x7f070011;
        public static final int title_activity_browse=0x7f07000d;
        public static final int title_activity_display_entry=0x7f07000c;
        public static final int title_activity_settings=0x7f07000e;
        public static final int title_linguistic_preference=0x7f070015;
        public static final int word=0x7f070008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class xml {
        public static final int display_preferences=0x7f040000;
        public static final int main_preferences=0x7f040001;
    }
}
