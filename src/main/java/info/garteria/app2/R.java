package info.garteria.app2;

public final class R {
  private R() {}

  public static final class animator {
    public static int splash_dot1 = 2130837510;
 
    public static int splash_dot2 = 2130837511;
 
    public static int splash_dot3 = 2130837512;
 
    public static int splash_dot4 = 2130837513;
 
    public static int splash_dot5 = 2130837514;

    private animator() {}
  }

  public static final class color {
    public static int accent = 2131099673;
 
    public static int accent_dark = 2131099674;
 
    public static int accent_light = 2131099675;
 
    public static int background = 2131099680;
 
    public static int background_dark = 2131099681;
 
    public static int cellular_connected = 2131099697;
 
    public static int error = 2131099702;
 
    public static int info = 2131099716;
 
    public static int ionosphere_active = 2131099717;
 
    public static int ionosphere_inactive = 2131099718;
 
    public static int mocha_dark = 2131099736;
 
    public static int mocha_light = 2131099737;
 
    public static int mocha_medium = 2131099738;
 
    public static int mocha_surface_container = 2131099739;
 
    public static int no_connection = 2131099740;
 
    public static int notification_color = 2131099742;
 
    public static int primary = 2131099745;
 
    public static int primary_dark = 2131099746;
 
    public static int primary_light = 2131099749;
 
    public static int success = 2131099762;
 
    public static int surface = 2131099763;
 
    public static int surface_dark = 2131099764;
 
    public static int text_primary = 2131099771;
 
    public static int text_primary_dark = 2131099772;
 
    public static int text_secondary = 2131099773;
 
    public static int text_secondary_dark = 2131099774;
 
    public static int warning = 2131099779;
 
    public static int wifi_connected = 2131099780;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_foreground = 2131230899;
 
    public static int ic_notification = 2131230900;
 
    public static int splash_loading = 2131231010;
 
    public static int ypit = 2131231014;
 
    public static int ypit_240x240 = 2131231015;
 
    public static int ypit_small = 2131231016;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;
 
    public static int ic_launcher_round = 2131623937;

    private mipmap() {}
  }

  public static final class raw {
    public static int sky_gradient_fragment = 2131755008;
 
    public static int sky_gradient_vertex = 2131755009;
 
    public static int sky_line_fragment = 2131755010;
 
    public static int sky_line_vertex = 2131755011;
 
    public static int sky_object_fragment = 2131755012;
 
    public static int sky_object_vertex = 2131755013;
 
    public static int sky_star_fragment = 2131755014;
 
    public static int sky_star_vertex = 2131755015;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 2131820572;
 
    public static int balance = 2131820574;
 
    public static int call = 2131820575;
 
    public static int camera = 2131820583;
 
    public static int cancel = 2131820584;
 
    public static int channels = 2131820585;
 
    public static int comment = 2131820588;
 
    public static int compose_post = 2131820589;
 
    public static int confirm = 2131820590;
 
    public static int conversations = 2131820592;
 
    public static int current_location = 2131820593;
 
    public static int delete = 2131820599;
 
    public static int destination = 2131820600;
 
    public static int display_name = 2131820601;
 
    public static int email = 2131820603;
 
    public static int error = 2131820604;
 
    public static int forgot_password = 2131820681;
 
    public static int forgot_username = 2131820682;
 
    public static int get_directions = 2131820686;
 
    public static int guide = 2131820687;
 
    public static int hangup = 2131820688;
 
    public static int hf_tracking = 2131820689;
 
    public static int home = 2131820690;
 
    public static int ionosphere_status = 2131820693;
 
    public static int keypad = 2131820694;
 
    public static int like = 2131820704;
 
    public static int live_tv = 2131820705;
 
    public static int loading = 2131820706;
 
    public static int login = 2131820707;
 
    public static int logout = 2131820708;
 
    public static int map = 2131820766;
 
    public static int media = 2131820774;
 
    public static int messages = 2131820781;
 
    public static int mfa_code = 2131820782;
 
    public static int mute = 2131820783;
 
    public static int new_message = 2131820785;
 
    public static int next = 2131820786;
 
    public static int no_internet = 2131820787;
 
    public static int notification_channel_calls = 2131820789;
 
    public static int notification_channel_media = 2131820790;
 
    public static int notification_channel_messages = 2131820791;
 
    public static int notification_channel_tracking = 2131820792;
 
    public static int now_playing = 2131820793;
 
    public static int offline_mode = 2131820794;
 
    public static int ok = 2131820795;
 
    public static int password = 2131820796;
 
    public static int pause = 2131820797;
 
    public static int play = 2131820798;
 
    public static int post = 2131820799;
 
    public static int previous = 2131820800;
 
    public static int profile = 2131820801;
 
    public static int receive_payment = 2131820804;
 
    public static int register = 2131820805;
 
    public static int retry = 2131820806;
 
    public static int save = 2131820807;
 
    public static int search_location = 2131820808;
 
    public static int send = 2131820811;
 
    public static int send_payment = 2131820812;
 
    public static int settings = 2131820813;
 
    public static int share = 2131820814;
 
    public static int signal_quality = 2131820815;
 
    public static int speaker = 2131820816;
 
    public static int start_streaming = 2131820817;
 
    public static int stop = 2131820822;
 
    public static int stop_streaming = 2131820823;
 
    public static int transactions = 2131820829;
 
    public static int type_message = 2131820830;
 
    public static int username = 2131820831;
 
    public static int verify_mfa = 2131820832;
 
    public static int wallet = 2131820833;

    private string() {}
  }

  public static final class style {
    public static int Theme_YpitApp2 = 2131886398;
 
    public static int Theme_YpitApp2_Dark = 2131886399;
 
    public static int Theme_YpitApp2_Splash = 2131886400;
 
    public static int Theme_YpitApp2_Transparent = 2131886401;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2132017152;
 
    public static int data_extraction_rules = 2132017153;
 
    public static int file_provider_paths = 2132017154;
 
    public static int network_security_config = 2132017155;

    private xml() {}
  }
}
