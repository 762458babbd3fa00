package air.Vossnack.HarlingenBoeit;

public final class R {
    public static final class anim {
        public static final int animationslideout=0x7f040000;
        public static final int animslidein=0x7f040001;
        public static final int slideinwithalpha=0x7f040002;
        public static final int slideoutwithalpha=0x7f040003;
    }
    public static final class attr {
        public static final int cameraBearing=0x7f010001;
        public static final int cameraTargetLat=0x7f010002;
        public static final int cameraTargetLng=0x7f010003;
        public static final int cameraTilt=0x7f010004;
        public static final int cameraZoom=0x7f010005;
        public static final int uiCompass=0x7f010006;
        public static final int uiRotateGestures=0x7f010007;
        public static final int uiScrollGestures=0x7f010008;
        public static final int uiTiltGestures=0x7f010009;
        public static final int uiZoomControls=0x7f01000a;
        public static final int uiZoomGestures=0x7f01000b;
        public static final int mapType=0x7f010000;
        public static final int useViewLifecycle=0x7f01000c;
        public static final int zOrderOnTop=0x7f01000d;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f060009;
        public static final int common_signin_btn_dark_text_default=0x7f060000;
        public static final int common_signin_btn_dark_text_disabled=0x7f060002;
        public static final int common_signin_btn_dark_text_focused=0x7f060003;
        public static final int common_signin_btn_dark_text_pressed=0x7f060001;
        public static final int common_signin_btn_default_background=0x7f060008;
        public static final int common_signin_btn_light_text_default=0x7f060004;
        public static final int common_signin_btn_light_text_disabled=0x7f060006;
        public static final int common_signin_btn_light_text_focused=0x7f060007;
        public static final int common_signin_btn_light_text_pressed=0x7f060005;
        public static final int common_signin_btn_text_dark=0x7f06000c;
        public static final int common_signin_btn_text_light=0x7f06000d;
        public static final int textcolor=0x7f06000b;
        public static final int textshadowcolor=0x7f06000a;
    }
    public static final class drawable {
        public static final int addcorner=0x7f020000;
        public static final int adddecorator=0x7f020001;
        public static final int agendaicon=0x7f020002;
        public static final int arrow_back=0x7f020003;
        public static final int bluechrome=0x7f020004;
        public static final int bluedropshadow=0x7f020005;
        public static final int common_signin_btn_icon_dark=0x7f020006;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020007;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020008;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020009;
        public static final int common_signin_btn_icon_disabled_light=0x7f02000a;
        public static final int common_signin_btn_icon_focus_dark=0x7f02000b;
        public static final int common_signin_btn_icon_focus_light=0x7f02000c;
        public static final int common_signin_btn_icon_light=0x7f02000d;
        public static final int common_signin_btn_icon_normal_dark=0x7f02000e;
        public static final int common_signin_btn_icon_normal_light=0x7f02000f;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020010;
        public static final int common_signin_btn_icon_pressed_light=0x7f020011;
        public static final int common_signin_btn_text_dark=0x7f020012;
        public static final int common_signin_btn_text_disabled_dark=0x7f020013;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020014;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020015;
        public static final int common_signin_btn_text_disabled_light=0x7f020016;
        public static final int common_signin_btn_text_focus_dark=0x7f020017;
        public static final int common_signin_btn_text_focus_light=0x7f020018;
        public static final int common_signin_btn_text_light=0x7f020019;
        public static final int common_signin_btn_text_normal_dark=0x7f02001a;
        public static final int common_signin_btn_text_normal_light=0x7f02001b;
        public static final int common_signin_btn_text_pressed_dark=0x7f02001c;
        public static final int common_signin_btn_text_pressed_light=0x7f02001d;
        public static final int darkgraygradient=0x7f02001e;
        public static final int dropshadow=0x7f02001f;
        public static final int expand_button=0x7f020020;
        public static final int graygradient=0x7f020021;
        public static final int hbgradient=0x7f020022;
        public static final int hbicon=0x7f020023;
        public static final int headerback=0x7f020024;
        public static final int ic_launcher=0x7f020025;
        public static final int ic_pulltorefresh_arrow=0x7f020026;
        public static final int icon=0x7f020027;
        public static final int icon_114=0x7f020028;
        public static final int imageborder=0x7f020029;
        public static final int implode_button=0x7f02002a;
        public static final int listdivider=0x7f02002b;
        public static final int mapsicon=0x7f02002c;
        public static final int newsicon=0x7f02002d;
        public static final int pull_to_refresh_header_background=0x7f02002e;
    }
    public static final class id {
        public static final int FrameLayout01=0x7f070031;
        public static final int ItemTitletextView=0x7f07001f;
        public static final int ItemenddateTextView=0x7f070022;
        public static final int ItemstartdateTextView=0x7f070021;
        public static final int ProgressBar1=0x7f070023;
        public static final int RelativeLayout1=0x7f070006;
        public static final int addimageview=0x7f070012;
        public static final int agendalist=0x7f070028;
        public static final int agendatabcontainer=0x7f070027;
        public static final int agendatabletlistcontainer=0x7f070026;
        public static final int backbutbrowserview=0x7f07000e;
        public static final int bottomborder=0x7f07000c;
        public static final int browserpopupclosebutton=0x7f070007;
        public static final int browserpopupnavigatebut=0x7f070009;
        public static final int browserpopuproot=0x7f070005;
        public static final int browserpopupwebview=0x7f07000a;
        public static final int dezemaandBut=0x7f07002c;
        public static final int dezeweekBut=0x7f07002b;
        public static final int hblistitemiconview=0x7f070018;
        public static final int hbmapslistitemIconHolder=0x7f070016;
        public static final int hbmapslistitemtext=0x7f070017;
        public static final int hbmapslistitemtextholder=0x7f070015;
        public static final int hybrid=0x7f070004;
        public static final int listView1=0x7f07001c;
        public static final int listbottomborder=0x7f070029;
        public static final int listdayheaderText=0x7f07001e;
        public static final int loadingindicator=0x7f07001d;
        public static final int mapsiconiv=0x7f07001a;
        public static final int mapsnewsiconright=0x7f070024;
        public static final int mapsrootlayout=0x7f07002d;
        public static final int mapviewprogbar=0x7f070032;
        public static final int none=0x7f070000;
        public static final int normal=0x7f070001;
        public static final int opkaartbutton=0x7f070008;
        public static final int parentLayout=0x7f070034;
        public static final int satellite=0x7f070002;
        public static final int shareButton=0x7f07000d;
        public static final int tabletactionbar1=0x7f07000b;
        public static final int tabletactionbar2=0x7f070030;
        public static final int tabletagendaicon=0x7f070019;
        public static final int tabletagendanewsicon=0x7f07001b;
        public static final int tabletmapfragment=0x7f07002e;
        public static final int tabletmapsicon=0x7f070014;
        public static final int tabletmapslist=0x7f07002f;
        public static final int tabletmapslisttoggle=0x7f070033;
        public static final int tabletmapviewhbicon=0x7f07000f;
        public static final int tabletwebview=0x7f070025;
        public static final int terrain=0x7f070003;
        public static final int titleText=0x7f070010;
        public static final int titletext=0x7f070013;
        public static final int togglenotify=0x7f070020;
        public static final int vandaagBut=0x7f07002a;
        public static final int webview=0x7f070011;
    }
    public static final class layout {
        public static final int browserpopup=0x7f030000;
        public static final int browserview=0x7f030001;
        public static final int hblistitem=0x7f030002;
        public static final int hblistitemadd=0x7f030003;
        public static final int hbmapslistitem=0x7f030004;
        public static final int hbnewsview=0x7f030005;
        public static final int listdayheader=0x7f030006;
        public static final int listitem=0x7f030007;
        public static final int main=0x7f030008;
        public static final int splashscreen=0x7f030009;
        public static final int tabletagendaview=0x7f03000a;
        public static final int tabletmapview=0x7f03000b;
        public static final int tabletview=0x7f03000c;
        public static final int tablistitem=0x7f03000d;
        public static final int todayview=0x7f03000e;
    }
    public static final class raw {
        public static final int placeholder=0x7f050000;
        public static final int posthead=0x7f050001;
        public static final int poststylesheet=0x7f050002;
        public static final int verdana=0x7f050003;
    }
    public static final class string {
        public static final int app_name=0x7f080015;
        public static final int auth_client_availability_notification_title=0x7f08000f;
        public static final int auth_client_play_services_err_notification_msg=0x7f080010;
        public static final int auth_client_requested_by_msg=0x7f080011;
        public static final int common_google_play_services_enable_button=0x7f080006;
        public static final int common_google_play_services_enable_text=0x7f080005;
        public static final int common_google_play_services_enable_title=0x7f080004;
        public static final int common_google_play_services_install_button=0x7f080003;
        public static final int common_google_play_services_install_text_phone=0x7f080001;
        public static final int common_google_play_services_install_text_tablet=0x7f080002;
        public static final int common_google_play_services_install_title=0x7f080000;
        public static final int common_google_play_services_unknown_issue=0x7f080009;
        public static final int common_google_play_services_unsupported_text=0x7f08000b;
        public static final int common_google_play_services_unsupported_title=0x7f08000a;
        public static final int common_google_play_services_update_button=0x7f08000c;
        public static final int common_google_play_services_update_text=0x7f080008;
        public static final int common_google_play_services_update_title=0x7f080007;
        public static final int common_signin_button_text=0x7f08000d;
        public static final int common_signin_button_text_long=0x7f08000e;
        public static final int location_client_ulr_inactive_age_under_13=0x7f080012;
        public static final int location_client_ulr_inactive_age_unknown=0x7f080013;
        public static final int location_client_ulr_inactive_unknown_restriction=0x7f080014;
    }
    public static final class style {
        public static final int AnimationPopup=0x7f090000;
    }
    public static final class styleable {
        /** Attribute ids of MapAttrs; the MapAttrs_* constants are indexes into this array. */
        public static final int[] MapAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_zOrderOnTop = 13;
    };
}
