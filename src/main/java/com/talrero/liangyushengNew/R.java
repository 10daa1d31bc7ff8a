package com.talrero.liangyushengNew;

/**
 * Automatically generated file. DO NOT MODIFY
 */
@SuppressWarnings("all")
public final class R {
    public static final class array {
        public static final int background=0x7f040003;
        public static final int colors=0x7f040000;
        public static final int fontsize=0x7f040002;
        public static final int linespaceing=0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050001;
        public static final int black_end=0x7f05000d;
        public static final int black_start=0x7f05000c;
        public static final int blue_badges_mayor=0x7f050010;
        public static final int blue_end=0x7f050005;
        public static final int blue_start=0x7f050004;
        public static final int color_bright_green=0x7f050014;
        public static final int color_score_list_adapter_highlight=0x7f050012;
        public static final int color_score_mayor_section_background=0x7f050013;
        public static final int dgrey_end=0x7f050009;
        public static final int dgrey_start=0x7f050008;
        public static final int grey_end=0x7f05000f;
        public static final int grey_start=0x7f05000e;
        public static final int item_grey_end=0x7f05000b;
        public static final int item_grey_start=0x7f05000a;
        public static final int lgrey_end=0x7f050007;
        public static final int lgrey_start=0x7f050006;
        public static final int purple_end=0x7f050003;
        public static final int purple_start=0x7f050002;
        public static final int red=0x7f050019;
        public static final int tip_detail_actions_background=0x7f050015;
        public static final int titletextcolor=0x7f050018;
        public static final int transparent=0x7f050017;
        public static final int user_details_activity_general=0x7f050016;
        public static final int vlgrey=0x7f050011;
        public static final int white=0x7f050000;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int cat=0x7f020001;
        public static final int cat_on=0x7f020002;
        public static final int category_selector=0x7f020003;
        public static final int fav=0x7f020004;
        public static final int home_btn_bg_d=0x7f020005;
        public static final int home_btn_bg_n=0x7f020006;
        public static final int home_btn_bg_s=0x7f020007;
        public static final int home_gradient=0x7f020008;
        public static final int ic_action_search=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int more=0x7f02000b;
        public static final int no=0x7f02000c;
        public static final int setfont=0x7f02000d;
        public static final int stat_notify_marketplace_update=0x7f02000e;
        public static final int tab1=0x7f02000f;
        public static final int tab3=0x7f020010;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f090014;
        public static final int RelativeLayout01=0x7f09000b;
        public static final int ad=0x7f090002;
        public static final int bgcolorspinner=0x7f090007;
        public static final int down_tv=0x7f090012;
        public static final int fontcolorspinner=0x7f090006;
        public static final int fontsizespinner=0x7f090004;
        public static final int footerLayout=0x7f090016;
        public static final int gotoreader=0x7f090009;
        public static final int isDongToVoice=0x7f09000a;
        public static final int isNight=0x7f090005;
        public static final int itemTitle=0x7f09000c;
        public static final int lineSpaceingSpinner=0x7f090003;
        public static final int listViewBooks=0x7f090011;
        public static final int listViewMain=0x7f090000;
        public static final int listViewMore=0x7f090010;
        public static final int listViewTts=0x7f090015;
        public static final int menu_settings=0x7f09001a;
        public static final int moreApp=0x7f09000f;
        public static final int page=0x7f090001;
        public static final int pb=0x7f090013;
        public static final int settingBtn=0x7f090019;
        public static final int share=0x7f09001d;
        public static final int soundOff=0x7f09001c;
        public static final int soundOn=0x7f09001b;
        public static final int speedBar=0x7f090018;
        public static final int time=0x7f09000d;
        public static final int url=0x7f09000e;
        public static final int viewfont=0x7f090008;
        public static final int volumeBar=0x7f090017;
    }
    public static final class layout {
        public static final int add=0x7f030000;
        public static final int booklist=0x7f030001;
        public static final int detail=0x7f030002;
        public static final int fontset=0x7f030003;
        public static final int help=0x7f030004;
        public static final int listview=0x7f030005;
        public static final int main=0x7f030006;
        public static final int more=0x7f030007;
        public static final int morebooks=0x7f030008;
        public static final int notification=0x7f030009;
        public static final int splashscreen=0x7f03000a;
        public static final int tts=0x7f03000b;
        public static final int ttsfooter=0x7f03000c;
    }
    public static final class menu {
        public static final int main=0x7f080000;
        public static final int voice=0x7f080001;
    }
    public static final class string {
        public static final int DongToVoice=0x7f06001a;
        public static final int app_name=0x7f060000;
        public static final int apps=0x7f06002b;
        public static final int available=0x7f06002d;
        public static final int back=0x7f06000d;
        public static final int bgcolor=0x7f060032;
        public static final int cancel=0x7f060020;
        public static final int cancels=0x7f060021;
        public static final int color=0x7f060031;
        public static final int deleteDown=0x7f060029;
        public static final int deleting=0x7f06002a;
        public static final int hello_world=0x7f060001;
        public static final int help=0x7f06002e;
        public static final int isOut=0x7f06001b;
        public static final int isOuts=0x7f06001c;
        public static final int isloading=0x7f060033;
        public static final int length=0x7f060022;
        public static final int menu_settings=0x7f060002;
        public static final int moreapp=0x7f060039;
        public static final int newVersion=0x7f060037;
        public static final int night=0x7f060014;
        public static final int notts=0x7f060025;
        public static final int ok=0x7f06001e;
        public static final int oks=0x7f06001f;
        public static final int readytts=0x7f06002f;
        public static final int selectLineSpaceing=0x7f060030;
        public static final int selectbgcolor=0x7f060013;
        public static final int selectfontcolor=0x7f060012;
        public static final int selectfontsize=0x7f060011;
        public static final int set=0x7f060017;
        public static final int share=0x7f06000e;
        public static final int soundOff=0x7f060019;
        public static final int soundOn=0x7f060018;
        public static final int startinstall=0x7f060034;
        public static final int startunzip=0x7f060035;
        public static final int store=0x7f06000c;
        public static final int sure=0x7f060016;
        public static final int tab1=0x7f060004;
        public static final int tab2=0x7f060005;
        public static final int tab21=0x7f060006;
        public static final int tab3=0x7f060007;
        public static final int tab31=0x7f060008;
        public static final int tab4=0x7f060009;
        public static final int tab5=0x7f06000a;
        public static final int tab6=0x7f06000b;
        public static final int tip=0x7f06001d;
        public static final int title_activity_main=0x7f060003;
        public static final int top=0x7f060023;
        public static final int tts=0x7f060024;
        public static final int tts1=0x7f060026;
        public static final int tts2=0x7f060027;
        public static final int tts3=0x7f060028;
        public static final int ttsapps=0x7f06002c;
        public static final int unzipfinish=0x7f060036;
        public static final int update=0x7f060038;
        public static final int viewfont=0x7f060015;
        public static final int voicespeed=0x7f060010;
        public static final int volume=0x7f06000f;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
}
