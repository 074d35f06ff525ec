/*
 * Holds no values of its own: each field copies an Android resource id from R under the same name,
 * grouped in nested classes by resource type (bool, string, integer, dimen). A reader gets the
 * configured value by passing the id to the matching Resources getter. The field name matches the
 * resource name, so adding a resource to the report means adding a field here with the identical
 * name.
 */
package app.core;

/**
 * The messaging SDK's configurable resources (the chat's values files), by kind; the
 * configuration report (CollectConfigurationDataTask) reads each class's fields.
 */
public final class SdkResources {

    /**
     * Private so the class is never instantiated; only the nested classes' static fields are used.
     */
    private SdkResources() {
    }

    /** The chat's switches. */
    public static final class Booleans {
        /**
         * Each id here resolves with Resources.getBoolean. The true or false value lives in the
         * bool resource files, so overriding a resource changes the setting without touching this
         * class.
         */
        public static final int announce_agent_typing = R.bool.announce_agent_typing;
        public static final int clear_history_menu_item_visible = R.bool.clear_history_menu_item_visible;
        public static final int clear_history_show_confirm_dialog = R.bool.clear_history_show_confirm_dialog;
        public static final int contextual_menu_on_toolbar = R.bool.contextual_menu_on_toolbar;
        public static final int disableTTRPopup = R.bool.disableTTRPopup;
        public static final int is_enable_enlarge_emojis = R.bool.is_enable_enlarge_emojis;
        public static final int link_preview_enable_feature = R.bool.link_preview_enable_feature;
        public static final int link_preview_use_external_browser = R.bool.link_preview_use_external_browser;
        public static final int lp_announce_events_with_live_region = R.bool.lp_announce_events_with_live_region;
        public static final int lp_cobrowse_picture_in_picture_enabled = R.bool.lp_cobrowse_picture_in_picture_enabled;
        public static final int lp_enable_read_receipts = R.bool.lp_enable_read_receipts;
        public static final int lp_hide_ui_until_auth = R.bool.lp_hide_ui_until_auth;
        public static final int lp_is_consumer_file_caption_enabled = R.bool.lp_is_consumer_file_caption_enabled;
        public static final int lp_is_offline_messaging_enabled = R.bool.lp_is_offline_messaging_enabled;
        public static final int lp_read_ack_mode = R.bool.lp_read_ack_mode;
        public static final int lp_resolve_conversation_menu_item_visible = R.bool.lp_resolve_conversation_menu_item_visible;
        public static final int lp_urgency_menu_item_visible = R.bool.lp_urgency_menu_item_visible;
        public static final int scroll_down_indicator_enabled = R.bool.scroll_down_indicator_enabled;
        public static final int show_agent_typing_in_message_bubble = R.bool.show_agent_typing_in_message_bubble;
        public static final int show_feedback = R.bool.show_feedback;
        public static final int show_timestamp_in_ttr_notification = R.bool.show_timestamp_in_ttr_notification;
        public static final int ttr_message_off_hours_enabled = R.bool.ttr_message_off_hours_enabled;
    }

    /** The chat service's hosts. */
    public static final class Strings {
        /**
         * Resolved with getString. Each host comes in a pair, one plain and one with qa in its
         * name, and nothing here picks which of the two applies.
         */
        public static final int csds_url = R.string.csds_url;
        public static final int csds_qa_url = R.string.csds_qa_url;
        public static final int lptag_domain = R.string.lptag_domain;
        public static final int lptag_qa_domain = R.string.lptag_qa_domain;
    }

    /** The chat's counts and times. */
    public static final class Integers {
        /**
         * Resolved with getInteger, which returns a plain int. Any unit appears only in the name,
         * as with the _ms and _seconds suffixes.
         */
        public static final int background_timeout_short_ms = R.integer.background_timeout_short_ms;
        public static final int lp_first_message_delay_seconds = R.integer.lp_first_message_delay_seconds;
        public static final int lp_pending_messages_time_seconds = R.integer.lp_pending_messages_time_seconds;
        public static final int lp_ttr_frequency_seconds = R.integer.lp_ttr_frequency_seconds;
        public static final int message_receive_icons = R.integer.message_receive_icons;
        public static final int recycler_view_cache_size = R.integer.recycler_view_cache_size;
        public static final int snackbar_duration_for_accessibility = R.integer.snackbar_duration_for_accessibility;
        public static final int ttr_duration = R.integer.ttr_duration;
    }

    /** The chat's sizes. */
    public static final class Dimensions {
        /**
         * Resolved with getDimension, which converts the dimen's unit to pixels for the current
         * display, or with getDimensionPixelSize for a rounded whole pixel count.
         */
        public static final int agent_bubble_link_preview_background_stroke_width = R.dimen.agent_bubble_link_preview_background_stroke_width;
        public static final int agent_bubble_stroke_width = R.dimen.agent_bubble_stroke_width;
        public static final int brand_bubble_stroke_width = R.dimen.brand_bubble_stroke_width;
        public static final int consumer_bubble_stroke_width = R.dimen.consumer_bubble_stroke_width;
        public static final int regular_text_size = R.dimen.regular_text_size;
        public static final int xxxlarge_text_size = R.dimen.xxxlarge_text_size;
        public static final int xxxxlarge_text_size = R.dimen.xxxxlarge_text_size;
    }
}
