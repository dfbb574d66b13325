package com.melrolia.automachine;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int RadioGroupSendType=0x7f06000d;
        public static final int RadioGroupUploadType=0x7f060017;
        public static final int Radiosave_log_sd=0x7f06000f;
        public static final int Radioupload_info_log_by_wifi=0x7f06001a;
        public static final int Radioupload_log_by_wifi=0x7f060019;
        public static final int Radiupload_log=0x7f06000e;
        public static final int Radiupload_log_by_network=0x7f060018;
        public static final int auto_send_type=0x7f060014;
        public static final int btn_privacy_check_down=0x7f060002;
        public static final int cbx_diagnostic_confirmation=0x7f060000;
        public static final int cc=0x7f060004;
        public static final int edit_alarm_tick_time=0x7f060007;
        public static final int edit_interval_time=0x7f060006;
        public static final int edit_upload_log_ip=0x7f06001b;
        public static final int enable_aprg_check=0x7f06000c;
        public static final int go_button=0x7f060009;
        public static final int is_service_running=0x7f060016;
        public static final int mail_to=0x7f060003;
        public static final int modify_interval_time=0x7f060012;
        public static final int modify_upload_setting=0x7f060010;
        public static final int ok=0x7f060005;
        public static final int power_on_cause=0x7f060015;
        public static final int privacy_context_text=0x7f060008;
        public static final int save_log_now=0x7f060011;
        public static final int show_info=0x7f060013;
        public static final int tab1=0x7f06000a;
        public static final int tv_privacy_statement=0x7f060001;
        public static final int upload_ok=0x7f06001c;
        public static final int wv=0x7f06000b;
    }
    public static final class layout {
        public static final int activity_privacy_check=0x7f030000;
        public static final int apr_setting_activity=0x7f030001;
        public static final int email_setting_layout=0x7f030002;
        public static final int interval_time=0x7f030003;
        public static final int privacy_layout=0x7f030004;
        public static final int privacy_webview=0x7f030005;
        public static final int setting_activity_layout=0x7f030006;
        public static final int show_info=0x7f030007;
        public static final int upload_way_setting=0x7f030008;
    }
    public static final class string {
        public static final int MelroliaNet=0x7f05000d;
        public static final int alarm_tick_time=0x7f050029;
        public static final int app_name=0x7f050000;
        public static final int cc=0x7f050008;
        public static final int diagnostics_confirmation=0x7f05002b;
        public static final int diagnostics_description=0x7f05002a;
        public static final int diagnostics_report=0x7f050020;
        public static final int diagnostics_report_summary=0x7f050021;
        public static final int diagnostics_setting=0x7f05001f;
        public static final int email_log=0x7f050003;
        public static final int email_upload_log=0x7f050005;
        public static final int enable_apr=0x7f050012;
        public static final int go_label=0x7f050028;
        public static final int interval_time=0x7f050010;
        public static final int interval_time_setting=0x7f050011;
        public static final int mail_hint=0x7f050009;
        public static final int mail_setting=0x7f050002;
        public static final int mail_setting_name=0x7f050001;
        public static final int mail_to=0x7f050007;
        public static final int modify_interval_time=0x7f05000f;
        public static final int modify_upload_setting=0x7f050018;
        public static final int msg_account_missing=0x7f050015;
        public static final int msg_register_fail=0x7f050016;
        public static final int msg_register_success=0x7f050013;
        public static final int msg_unregister_fail=0x7f050017;
        public static final int msg_unregister_success=0x7f050014;
        public static final int network_options=0x7f050022;
        public static final int ok=0x7f05000a;
        public static final int privacy_activity=0x7f050027;
        public static final int privacy_context_wifi=0x7f05002e;
        public static final int privacy_context_wlan=0x7f05002f;
        public static final int privacy_statement=0x7f050024;
        public static final int save_log_now=0x7f05000e;
        public static final int save_log_sd=0x7f05000b;
        public static final int send_diag_dialog_any_network=0x7f050026;
        public static final int send_diag_dialog_title=0x7f050025;
        public static final int send_diag_dialog_wifi=0x7f05002c;
        public static final int send_diag_dialog_wlan=0x7f05002d;
        public static final int send_diagnostics=0x7f050023;
        public static final int show_info=0x7f05000c;
        public static final int stop_service=0x7f050006;
        public static final int upload_info_log_by_wifi=0x7f05001d;
        public static final int upload_log=0x7f050004;
        public static final int upload_log_by_network=0x7f05001b;
        public static final int upload_log_by_wifi=0x7f05001c;
        public static final int upload_log_ip=0x7f05001e;
        public static final int upload_type=0x7f05001a;
        public static final int upload_up_setting=0x7f050019;
    }
    public static final class xml {
        public static final int apr_setting=0x7f040000;
    }
}
