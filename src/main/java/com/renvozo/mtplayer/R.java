package com.renvozo.mtplayer;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int keep_screen_on_while_playing = 2130903615;
        public static final int media_controller_layout = 2130903789;
        public static final int player_render_view = 2130903886;
        public static final int render_view = 2130903927;
        public static final int touch_show_controller_area = 2130904249;
    }

    public static final class id {
        private id() {
        }

        public static final int Custom = 2131296264;
        public static final int GlSurfaceView = 2131296268;
        public static final int SET_RENDERER_LATER = 2131296272;
        public static final int SurfaceView = 2131296279;
        public static final int TextureView = 2131296282;
        public static final int media_controller_buffering_progress = 2131297364;
        public static final int media_controller_duration = 2131297365;
        public static final int media_controller_group = 2131297366;
        public static final int media_controller_pause = 2131297367;
        public static final int media_controller_play = 2131297368;
        public static final int media_controller_play_progress = 2131297369;
        public static final int media_controller_progress_text = 2131297370;
        public static final int media_controller_time_current = 2131297371;
    }

    public static final class raw {
        private raw() {
        }

        public static final int mtplayer_fragment_shader = 2131755009;
        public static final int mtplayer_vertex_shader = 2131755010;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] MTPlayerView = {2130903886};
        public static final int MTPlayerView_player_render_view = 0;
        public static final int[] MTVideoView = {2130903615, 2130903789, 2130903927, 2130904249};
        public static final int MTVideoView_keep_screen_on_while_playing = 0;
        public static final int MTVideoView_media_controller_layout = 1;
        public static final int MTVideoView_render_view = 2;
        public static final int MTVideoView_touch_show_controller_area = 3;
    }
}
