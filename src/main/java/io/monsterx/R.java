package io.monsterx;

/** The project's table of resource ids under the names the code uses. */
public final class R {

    public static final class style {
        public static final int TextAppearance_AppCompat_Subhead = com.kirakira.app.R.string.timer_off;
        public static final int TextAppearance_AppCompat_Notification_Title = com.kirakira.app.R.string.timer_3s;
        public static final int TextAppearance_AppCompat_Notification_Title_Media = com.kirakira.app.R.string.timer_5s;
        public static final int TextAppearance_AppCompat_Notification_Time_Media = com.kirakira.app.R.string.timer_10s;
        public static final int TextAppearance_AppCompat_Small = com.kirakira.app.R.string.grid_off;
        public static final int TextAppearance_AppCompat_SearchResult_Subtitle = com.kirakira.app.R.string.grid_circle;
        public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = com.kirakira.app.R.string.beauty_title;
        public static final int TextAppearance_AppCompat_Medium_Inverse = com.kirakira.app.R.string.star_title;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = com.kirakira.app.R.string.discard_video_title;
        public static final int Base_Widget_AppCompat_PopupMenu = com.kirakira.app.R.string.save_photo_failed;
        public static final int Base_Widget_AppCompat_ListView_Menu = com.kirakira.app.R.string.process_photo_failed;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = com.kirakira.app.R.string.video_saved;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = com.kirakira.app.R.string.storage_low;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = com.kirakira.app.R.string.storage_max_size;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = com.kirakira.app.R.string.recording_stopped;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = com.kirakira.app.R.string.video_not_supported;
        public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = com.kirakira.app.R.string.exit_confirm;
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = com.kirakira.app.R.string.camera_notice;
    }

    public static final class drawable {
        public static final int notification_template_icon_bg = com.kirakira.app.R.dimen.bottom_button_lr_padding;
        public static final int exo_controls_pause = com.kirakira.app.R.dimen.countdown_text_size;
        public static final int exo_controls_previous = com.kirakira.app.R.dimen.record_clock_text_size;
    }

    public static final class id {
        public static final int shortcut = com.kirakira.app.R.drawable.ic_record_pause;
        public static final int showHome = com.kirakira.app.R.drawable.ic_record_resume;
    }
}
