/*
 * Holds int constants in nested static classes, each member public static final, so callers read
 * them by class and name, such as ResourceIds.ViewIds.playBtn. Within each class the values share
 * their upper bits. Apart from one ViewIds entry, each class's values fill a run with no gaps,
 * though they are not declared in numeric order. Styleable pairs int arrays with index constants
 * that give positions in those arrays.
 */
package app.media;

public final class ResourceIds {
    /**
     * Ten constants whose values cover every number from 0x7f03000e to 0x7f030017 exactly once,
     * listed out of numeric order. An added entry that reuses one of these values would clash with
     * an existing name.
     */
    public static final class LayoutIds {
        public static final int splash_activity = 0x7f030016;
        public static final int playlist_activity = 0x7f030015;
        public static final int audioplayer_main_activity = 0x7f030010;
        public static final int all_song_listitem = 0x7f03000f;
        public static final int addaudio_activity = 0x7f03000e;
        public static final int custom_notification = 0x7f030011;
        public static final int notification_large = 0x7f030012;
        public static final int notification_small = 0x7f030013;
        public static final int notification_small_compat = 0x7f030014;
        public static final int view_deletedview = 0x7f030017;
    }
  
    /**
     * Fifty-one constants: fifty fill 0x7f0b002d through 0x7f0b005e with no gaps, and
     * action_settings sits apart at 0x7f0b006c. The entries are not sorted by value, so checking
     * for a free or duplicate value means scanning the whole list.
     */
    public static final class ViewIds {
        /**
         * Shares its name with StringIds.action_settings but holds a different value, so code must
         * always name the enclosing class to get the intended one.
         */
        public static final int action_settings = 0x7f0b006c;
        public static final int lstAudioSongList = 0x7f0b002f;
        public static final int img_list_all = 0x7f0b0030;
        public static final int txtDoneList = 0x7f0b002e;
        public static final int audioCoverBackground = 0x7f0b0035;
        public static final int txtSongTitle = 0x7f0b0033;
        public static final int txtArtistTitle = 0x7f0b0034;
        public static final int chkRepeate = 0x7f0b0037;
        public static final int relTopBar = 0x7f0b0036;
        public static final int btnSelectMusicFromPlaylist = 0x7f0b0038;
        public static final int chkShuffle = 0x7f0b0039;
        public static final int linCenterView = 0x7f0b003a;
        public static final int imgProfileCenter = 0x7f0b003c;
        public static final int txtSongDuration = 0x7f0b003b;
        public static final int seekBarPlayer = 0x7f0b003d;
        public static final int txtProgressDuration = 0x7f0b003e;
        public static final int txtSongArtistTitle = 0x7f0b003f;
        public static final int txtSongBigTitle = 0x7f0b0040;
        public static final int relPlayBtn = 0x7f0b0041;
        public static final int previousBtn = 0x7f0b0042;
        public static final int playBtn = 0x7f0b0043;
        public static final int nextBtn = 0x7f0b0044;
        public static final int seekbarVolume = 0x7f0b0045;
        public static final int linData = 0x7f0b0031;
        public static final int imgAddSongToList = 0x7f0b0032;
        public static final int imgAdd = 0x7f0b005c;
        public static final int deleteView_Confirm = 0x7f0b005d;
        public static final int deletedView_cancel = 0x7f0b005e;
        public static final int imgBack = 0x7f0b002d;
        public static final int linNotificationPlayerView = 0x7f0b0049;
        public static final int notiPrevious = 0x7f0b004a;
        public static final int notiPlay = 0x7f0b004b;
        public static final int notiNext = 0x7f0b004c;
        public static final int notiftitle = 0x7f0b0048;
        public static final int notifimage = 0x7f0b0047;
        /**
         * A plain constant like its neighbours, holding 0x7f0b0046.
         */
        public static final int layout = 0x7f0b0046;
        public static final int notification_large_imageview_albumart = 0x7f0b004d;
        public static final int notification_large_textview = 0x7f0b004e;
        public static final int notification_large_textview2 = 0x7f0b004f;
        public static final int notification_large_textview3 = 0x7f0b0050;
        public static final int notification_large_linearlayout_buttons = 0x7f0b0051;
        public static final int notification_large_imageview_previous = 0x7f0b0052;
        public static final int notification_large_imageview_playpause = 0x7f0b0053;
        public static final int notification_large_imageview_next = 0x7f0b0054;
        public static final int notification_large_imageview_exit = 0x7f0b0055;
        public static final int notification_small_imageview_albumart = 0x7f0b0056;
        public static final int notification_small_textview = 0x7f0b0057;
        public static final int notification_small_textview2 = 0x7f0b0058;
        public static final int notification_small_imageview_playpause = 0x7f0b0059;
        public static final int notification_small_imageview_next = 0x7f0b005a;
        public static final int notification_small_imageview_exit = 0x7f0b005b;
    }
   
    /**
     * Thirty-one constants covering 0x7f020022 through 0x7f020040 with each value used once,
     * listed out of numeric order.
     */
    public static final class DrawableIds {
        public static final int radio_shuffle = 0x7f020032;
        public static final int select_music_btn = 0x7f02003a;
        public static final int select_music1 = 0x7f020038;
        public static final int select_music2 = 0x7f020039;
        public static final int shuffle_on = 0x7f02003c;
        public static final int shuffle_off = 0x7f02003b;
        public static final int play = 0x7f02002d;
        public static final int previous_btn = 0x7f020030;
        public static final int previous1 = 0x7f02002e;
        public static final int previous2 = 0x7f02002f;
        public static final int next_btn = 0x7f02002b;
        public static final int next1 = 0x7f020029;
        public static final int next2 = 0x7f02002a;
        public static final int repeate_on = 0x7f020033;
        public static final int repeate_one = 0x7f020034;
        public static final int repeateoff = 0x7f020035;
        public static final int thumb1 = 0x7f02003e;
        public static final int thumb2 = 0x7f02003f;
        public static final int add_btn = 0x7f020022;
        public static final int add_playlist = 0x7f020023;
        public static final int add_pressed_btn = 0x7f020024;
        public static final int back_btn = 0x7f020025;
        public static final int blankart = 0x7f020027;
        public static final int bg = 0x7f020026;
        public static final int ic_launcher = 0x7f020028;
        public static final int pause = 0x7f02002c;
        public static final int primary_progress = 0x7f020031;
        public static final int seekbar_progress = 0x7f020036;
        public static final int seekbar_thumb = 0x7f020037;
        public static final int splash_screen = 0x7f02003d;
        public static final int topbar = 0x7f020040;
    }
    
    /**
     * Three constants filling 0x7f080000 to 0x7f080002, though hello_world holds the highest value
     * while declared before action_settings.
     */
    public static final class StringIds {
        public static final int app_name = 0x7f080000;
        public static final int hello_world = 0x7f080002;
        /**
         * Differs from ViewIds.action_settings in value despite the same name.
         */
        public static final int action_settings = 0x7f080001;
    }

    /**
     * Four constants filling 0x7f040000 to 0x7f040003, declared in a different order from their
     * values.
     */
    public static final class AnimIds {
        public static final int slide_out = 0x7f040003;
        public static final int slide_in = 0x7f040002;
        public static final int back_slide_in = 0x7f040000;
        public static final int back_slide_out = 0x7f040001;
    }

    /**
     * Each array lists ids, and each index constant below holds a position in its array rather
     * than an id. For example, CircularSeekBar_max is 1 and picks CircularSeekBar[1], which is
     * 0x7f010001.
     */
    public static final class Styleable {
        /**
         * Twenty-one entries running from 0x7f010000 to 0x7f010014 in order. Reordering, adding or
         * removing an entry requires renumbering the index constants that follow, or they will
         * point at the wrong slot.
         */
        public static final int[] CircularSeekBar = { 
    		0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
    		0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
    		0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
    		0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
    		0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
    		0x7f010014 
    	};
        /**
         * The indexes run 0 through 20 in declared order, one per array slot, so the last valid
         * index is 20, the array length minus one.
         */
        public static final int CircularSeekBar_progress = 0;
        public static final int CircularSeekBar_max = 1;
        public static final int CircularSeekBar_move_outside_circle = 2;
        public static final int CircularSeekBar_maintain_equal_circle = 3;
        public static final int CircularSeekBar_use_custom_radii = 4;
        public static final int CircularSeekBar_lock_enabled = 5;
        public static final int CircularSeekBar_circle_x_radius = 6;
        public static final int CircularSeekBar_circle_y_radius = 7;
        public static final int CircularSeekBar_circle_stroke_width = 8;
        public static final int CircularSeekBar_pointer_radius = 9;
        public static final int CircularSeekBar_pointer_halo_width = 10;
        public static final int CircularSeekBar_pointer_halo_border_width = 11;
        public static final int CircularSeekBar_circle_color = 12;
        public static final int CircularSeekBar_circle_progress_color = 13;
        public static final int CircularSeekBar_pointer_color = 14;
        public static final int CircularSeekBar_pointer_halo_color = 15;
        public static final int CircularSeekBar_pointer_halo_color_ontouch = 16;
        public static final int CircularSeekBar_pointer_alpha_ontouch = 17;
        public static final int CircularSeekBar_start_angle = 18;
        public static final int CircularSeekBar_end_angle = 19;
        public static final int CircularSeekBar_circle_fill = 20;
		
		/**
		 * Continues the id sequence after CircularSeekBar with 0x7f010015 and 0x7f010016, so the
		 * two arrays share no values.
		 */
		public static final int[] CircleImageView = { 0x7f010015, 0x7f010016 };
        /**
         * Indexes 0 and 1 are the only valid positions in the two-entry CircleImageView array.
         */
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;

    }

}
