package com.belnevia.share;

public final class R {
    public static final class anim {
        public static final int grow_from_topleft_to_bottomright=0x7f040004;
    }
    public static final class attr {
        public static final int backActionStyle=0x7f010001;
        /** ContentActionStyle 
         */
        public static final int contentActionStyle=0x7f010003;
        public static final int contentDeleteActionStyle=0x7f010004;
        public static final int dialogBottomStyle=0x7f010006;
        public static final int dialogTopStyle=0x7f010007;
        /** Share 
         */
        public static final int import_content=0x7f010063;
        public static final int qq_app_id=0x7f010064;
        public static final int qq_secret=0x7f010065;
        public static final int renren_app_id=0x7f010069;
        public static final int renren_key=0x7f01006a;
        public static final int renren_secret=0x7f01006b;
        public static final int sharePropertyStyle=0x7f01000d;
        public static final int share_way=0x7f01006e;
        public static final int shareUiStyle=0x7f01000e;
        public static final int sina_app_id=0x7f010066;
        public static final int sina_redirect_url=0x7f010068;
        public static final int sina_secret=0x7f010067;
        public static final int submitActionStyle=0x7f010010;
        public static final int titleActionStyle=0x7f010011;
        public static final int titlebarStyle=0x7f010012;
        public static final int wchat_app_id=0x7f01006c;
        public static final int wchat_secret=0x7f01006d;
        public static final int belnevia_app_key=0x7f010070;
        public static final int belnevia_domain_key=0x7f01006f;
    }
    public static final class drawable {
        public static final int logon_ic_close=0x7f020282;
        public static final int logon_ic_close_normal=0x7f020283;
        public static final int logon_ic_close_pressed=0x7f020284;
        public static final int share_grid_item_bg=0x7f0202e0;
        public static final int share_items_bg_focused=0x7f0202e1;
        public static final int share_items_bg_normal=0x7f0202e2;
        public static final int share_items_bg_pressed=0x7f0202e3;
        public static final int com_ic_moments_normal=0x7f020100;
        public static final int com_ic_qzone_normal=0x7f02010f;
        public static final int com_ic_renren_normal=0x7f020110;
        public static final int com_ic_sina_normal=0x7f02011b;
        public static final int com_ic_tencent_normal=0x7f020120;
        public static final int com_ic_wechat_normal=0x7f020128;
    }
    public static final class id {
        public static final int all=0x7f0d0014;
        public static final int client=0x7f0d001b;
        public static final int qq=0x7f0d0015;
        public static final int qq_friend=0x7f0d0016;
        public static final int renren=0x7f0d0017;
        public static final int server=0x7f0d001c;
        public static final int share_back=0x7f0d0003;
        public static final int share_content=0x7f0d0004;
        public static final int share_content_count=0x7f0d0005;
        public static final int share_grid=0x7f0d0336;
        public static final int share_submit=0x7f0d0006;
        public static final int share_title_name=0x7f0d0007;
        public static final int sina=0x7f0d0018;
        public static final int source_iv=0x7f0d0334;
        public static final int source_tv=0x7f0d0335;
        public static final int wchat=0x7f0d0019;
        public static final int wchat_friend=0x7f0d001a;
    }
    public static final class layout {
        public static final int share_grid_item=0x7f0300d3;
        public static final int share_page=0x7f0300d4;
        public static final int share_selection_dialog=0x7f0300d5;
    }
    public static final class string {
        public static final int share_authorize_failed=0x7f060314;
        /** Message that appear after authorize success.
         */
        public static final int share_authorize_success=0x7f060315;
        public static final int share_authorizing=0x7f060316;
        public static final int share_category_title=0x7f060317;
        public static final int share_install_app=0x7f060318;
        public static final int share_qq_client_is_not_installed_correctly=0x7f060319;
        public static final int share_reason_hint=0x7f06031a;
        public static final int share_renren=0x7f06031b;
        /** Message that appear when select to the third party.
         */
        public static final int share_select_to=0x7f060322;
        /** Message that appear after share failed.
         */
        public static final int share_share_failed=0x7f060323;
        /** Message that appear after share success.
         */
        public static final int share_share_success=0x7f060324;
        public static final int share_share_wchat_friend=0x7f060325;
        public static final int share_sharing=0x7f060326;
        public static final int share_sina=0x7f060327;
        public static final int share_sina_client_is_not_installed_correctly=0x7f060328;
        public static final int share_tencent=0x7f060329;
        public static final int share_tencent_friend=0x7f06032a;
        public static final int share_to_thirdparty=0x7f06032d;
        public static final int share_wait=0x7f06032e;
        public static final int share_wchat=0x7f06032f;
        public static final int share_wechat_client_is_not_installed_correctly=0x7f060330;
    }
    public static final class styleable {
        public static final int[] Share={
            0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 
            0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 
            0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e, 
            0x7f01006f, 0x7f010070
        };
        public static final int Share_import_content=0;
        public static final int Share_qq_app_id=1;
        public static final int Share_qq_secret=2;
        public static final int Share_renren_app_id=6;
        public static final int Share_renren_key=7;
        public static final int Share_renren_secret=8;
        public static final int Share_share_way=11;
        public static final int Share_sina_app_id=3;
        public static final int Share_sina_redirect_url=5;
        public static final int Share_sina_secret=4;
        public static final int Share_wchat_app_id=9;
        public static final int Share_wchat_secret=10;
        public static final int Share_belnevia_app_key=13;
        public static final int Share_belnevia_domain_key=12;
    }
}
