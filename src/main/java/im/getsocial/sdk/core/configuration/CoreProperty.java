/*
 * Defines the string keys for styled UI properties, one public constant per key, grouped by screen
 * element. Each key joins an element name and a property name with a dot. JsonConfigurationParser
 * builds keys the same way, from an entry under "elements" and each of its style names. For
 * example, "elements": {"avatar": {"radius": 4}} yields the key held by AVATAR_RADIUS. How the
 * value under a key is read depends on which Configuration predicate (text style, drawable, color,
 * dimension and so on) accepts it; this class holds no state or logic.
 */
package im.getsocial.sdk.core.configuration;

/**
 * The suppression is source-level only: it quiets IDE spell checking of the hyphenated key
 * literals and leaves the compiled class unchanged.
 */
@SuppressWarnings("SpellCheckingInspection")
public final class CoreProperty {
    // CONTENT
    public static final String CONTENT_TEXT_STYLE = "content.text-style";
    /**
     * All four margin keys share the "content" prefix, so they come from one "content" object
     * under "elements"; a style name spelled or cased differently in the JSON builds a different
     * string that no longer equals these constants.
     */
    public static final String CONTENT_MARGIN_LEFT = "content.margin-left";
    public static final String CONTENT_MARGIN_RIGHT = "content.margin-right";
    public static final String CONTENT_MARGIN_TOP = "content.margin-top";
    public static final String CONTENT_MARGIN_BOTTOM = "content.margin-bottom";

    // AVATAR
    public static final String AVATAR_RADIUS = "avatar.radius";
    /**
     * When Configuration treats a key as a drawable, the parser stores the raw JSON string through
     * setImagePath without checking it; assets-base-path, if present, is handed to setBasePath
     * before any element is parsed.
     */
    public static final String AVATAR_DEFAULT_IMAGE = "avatar.default-image";
    public static final String AVATAR_BORDER_SIZE = "avatar.border-size";
    /**
     * If Configuration classifies a key as a color, every "0x" in its value is rewritten to "#"
     * before Color.parseColor, so "0xFF336699" and "#FF336699" give the same ARGB int.
     */
    public static final String AVATAR_BORDER_COLOR = "avatar.border-color";

    // ENTITY NAME
    public static final String ENTITY_NAME_TEXT_STYLE = "entity-name.text-style";

    // LIST ITEM
    public static final String LIST_ITEM_BG_COLOR_ODD = "list-item.bg-color-odd";
    /**
     * Odd and even rows have separate keys, so each alternating background color is given its own
     * value in the "list-item" object.
     */
    public static final String LIST_ITEM_BG_COLOR_EVEN = "list-item.bg-color-even";

    // DIVIDER
    public static final String DIVIDER_HEIGHT = "divider.height";
    public static final String DIVIDER_BG_COLOR = "divider.bg-color";

    // ACTIVITY IMAGE
    public static final String ACTIVITY_IMAGE_DEFAULT_IMAGE = "activity-image.default-image";
    /**
     * For a key Configuration accepts as an aspect ratio, the value may be a "w:h" string or a
     * plain number. "16:9" is stored as 16 / 9 ≈ 1.778, and 1.5 is stored as is. A string without
     * exactly one colon is rejected with a RuntimeException naming the element.
     */
    public static final String ACTIVITY_IMAGE_ASPECT_RATIO = "activity-image.aspect-ratio";
    public static final String ACTIVITY_IMAGE_RADIUS = "activity-image.radius";

    // NOTIFICATION LIST ITEM
    public static final String NOTIFICATION_LIST_ITEM_BG_COLOR_UNREAD = "notification-list-item.bg-color-unread";
    public static final String NOTIFICATION_LIST_ITEM_BG_COLOR_READ = "notification-list-item.bg-color-read";

    // ACTIVITY ACTION BUTTON
    public static final String ACTIVITY_ACTION_BUTTON_BAR_COLOR = "activity-action-button.bar-color";
    public static final String ACTIVITY_ACTION_BUTTON_BG_IMAGE_NORMAL = "activity-action-button.bg-image-normal";
    public static final String ACTIVITY_ACTION_BUTTON_BG_IMAGE_PRESSED = "activity-action-button.bg-image-pressed";
    /**
     * An insets key carries four integers separated by single spaces, for example "10 20 10 20",
     * which the parser passes to setInsets in the order written; any other number of tokens aborts
     * parsing.
     */
    public static final String ACTIVITY_ACTION_BUTTON_BG_IMAGE_NORMAL_INSETS = "activity-action-button.bg-image-normal-insets";
    public static final String ACTIVITY_ACTION_BUTTON_BG_IMAGE_PRESSED_INSETS = "activity-action-button.bg-image-pressed-insets";
    /**
     * A text-style key holds no font data itself: its value names an entry in the top-level
     * "text-styles" object, which supplies font, font-size, optional colors and stroke settings.
     */
    public static final String ACTIVITY_ACTION_BUTTON_TEXT_STYLE = "activity-action-button.text-style";
    /**
     * If Configuration lists a y-offset key as a dimension, its JSON number is read with getDouble
     * and narrowed to float; a negative value passes through unchanged.
     */
    public static final String ACTIVITY_ACTION_BUTTON_TEXT_Y_OFFSET_NORMAL = "activity-action-button.text-y-offset-normal";
    public static final String ACTIVITY_ACTION_BUTTON_TEXT_Y_OFFSET_PRESSED = "activity-action-button.text-y-offset-pressed";

    // ACTIVITY INPUT BAR AND SEGMENT BAR
    public static final String ACTIVITY_INPUT_BAR_BG_COLOR = "activity-input-bar.bg-color";
    /**
     * Segment-bar keys come in normal/selected and normal/pressed pairs under one "segment-bar"
     * element, so a single JSON object configures both states.
     */
    public static final String SEGMENT_BAR_BG_COLOR_NORMAL = "segment-bar.bg-color-normal";
    public static final String SEGMENT_BAR_BG_COLOR_SELECTED = "segment-bar.bg-color-selected";
    public static final String SEGMENT_BAR_BG_IMAGE_NORMAL = "segment-bar.bg-image-normal";
    public static final String SEGMENT_BAR_BG_IMAGE_PRESSED = "segment-bar.bg-image-pressed";
    public static final String SEGMENT_BAR_BORDER_SIZE = "segment-bar.border-size";
    public static final String SEGMENT_BAR_BORDER_COLOR = "segment-bar.border-color";
    public static final String SEGMENT_BAR_BORDER_RADIUS = "segment-bar.border-radius";
    public static final String SEGMENT_BAR_TEXT_STYLE_NORMAL = "segment-bar.text-style-normal";
    public static final String SEGMENT_BAR_TEXT_STYLE_SELECTED = "segment-bar.text-style-selected";

    // NO ACTIVITY PLACEHOLDER
    public static final String NO_ACTIVITY_PLACEHOLDER_BG_IMAGE = "no-activity-placeholder.bg-image";

    // NO FRIENDS PLACEHOLDER
    public static final String NO_FRIENDS_PLACEHOLDER_BG_IMAGE = "no-friends-placeholder.bg-image";

    // NO NETWORK PLACEHOLDER
    public static final String NO_NETWORK_PLACEHOLDER_BG_IMAGE = "no-network-placeholder.bg-image";

    // COMMENT INPUT BAR
    public static final String COMMENT_INPUT_BAR_BG_COLOR = "comment-input-bar.bg-color";

    // LINK
    public static final String LINK_TEXT_STYLE = "link.text-style";

    // VERIFIED ACCOUNT BADGE
    public static final String VERIFIED_ACCOUNT_BG_IMAGE = "verified-account-badge.bg-image";

    // INPUT FIELD
    public static final String INPUT_FIELD_BG_COLOR = "input-field.bg-color";
    public static final String INPUT_FIELD_HINT_COLOR = "input-field.hint-color";
    public static final String INPUT_FIELD_BORDER_COLOR = "input-field.border-color";
    public static final String INPUT_FIELD_BORDER_SIZE = "input-field.border-size";
    public static final String INPUT_FIELD_RADIUS = "input-field.radius";
    public static final String INPUT_FIELD_TEXT_STYLE = "input-field.text-style";

    // TIMESTAMP
    public static final String TIMESTAMP_TEXT_STYLE = "timestamp.text-style";

    // OVER SCROLL
    public static final String OVERSCROLL_TEXT_STYLE = "overscroll.text-style";

    // NOTIFICATION ICON LIKE
    public static final String NOTIFICATION_ICON_LIKE_BG_IMAGE = "notification-icon-like.bg-image";

    // NOTIFICATION ICON COMMENT
    public static final String NOTIFICATION_ICON_COMMENT_BG_IMAGE = "notification-icon-comment.bg-image";

    // LIKE BUTTON
    public static final String LIKE_BUTTON_BG_IMAGE_NORMAL = "like-button.bg-image-normal";
    public static final String LIKE_BUTTON_BG_IMAGE_SELECTED = "like-button.bg-image-selected";

    // PLACEHOLDER TITLE
    public static final String PLACEHOLDER_TITLE_TEXT_STYLE = "placeholder-title.text-style";

    // PLACEHOLDER CONTENT
    public static final String PLACEHOLDER_CONTENT_TEXT_STYLE = "placeholder-content.text-style";

    // BACK BUTTON
    public static final String BACK_BUTTON_BG_IMAGE_NORMAL = "back-button.bg-image-normal";
    public static final String BACK_BUTTON_BG_IMAGE_PRESSED = "back-button.bg-image-pressed";
    /**
     * Width and height, when accepted as dimensions, are read with getDouble, so integer and
     * fractional JSON numbers both work; a non-numeric string there fails with JSONException.
     */
    public static final String BACK_BUTTON_WIDTH = "back-button.width";
    public static final String BACK_BUTTON_HEIGHT = "back-button.height";
    public static final String BACK_BUTTON_MARGIN_TOP = "back-button.margin-top";
    public static final String BACK_BUTTON_MARGIN_LEFT = "back-button.margin-left";

    // CLOSE BUTTON
    public static final String CLOSE_BUTTON_BG_IMAGE_NORMAL = "close-button.bg-image-normal";
    public static final String CLOSE_BUTTON_BG_IMAGE_PRESSED = "close-button.bg-image-pressed";
    public static final String CLOSE_BUTTON_WIDTH = "close-button.width";
    public static final String CLOSE_BUTTON_HEIGHT = "close-button.height";
    public static final String CLOSE_BUTTON_MARGIN_TOP = "close-button.margin-top";
    public static final String CLOSE_BUTTON_MARGIN_RIGHT = "close-button.margin-right";

    // WINDOW
    public static final String WINDOW_WIDTH = "window.width";
    public static final String WINDOW_HEIGHT = "window.height";
    public static final String WINDOW_BG_IMAGE = "window.bg-image";
    public static final String WINDOW_BG_COLOR = "window.bg-color";
    public static final String WINDOW_OVERLAY_IMAGE = "window.overlay-image";
    public static final String WINDOW_TINT_COLOR = "window.tint-color";
    /**
     * The animation value is matched exactly against "scale", "fade" and "fade-and-scale"; any
     * other text, including a different case, becomes GetSocial.ANIMATION_NONE rather than
     * failing.
     */
    public static final String WINDOW_ANIMATION_STYLE = "window.animation-style";

    // HEADER
    public static final String HEADER_HEIGHT = "header.height";
    public static final String HEADER_BG_COLOR = "header.bg-color";

    // TITLE
    public static final String TITLE_TEXT_STYLE = "title.text-style";
    public static final String TITLE_MARGIN_TOP = "title.margin-top";

    // LOAD MORE BUTTON
    public static final String LOAD_MORE_BUTTON_BG_IMAGE_NORMAL = "load-more-button.bg-image-normal";
    public static final String LOAD_MORE_BUTTON_BG_IMAGE_PRESSED = "load-more-button.bg-image-pressed";
    public static final String LOAD_MORE_BUTTON_BG_IMAGE_NORMAL_INSETS = "load-more-button.bg-image-normal-insets";
    public static final String LOAD_MORE_BUTTON_BG_IMAGE_PRESSED_INSETS = "load-more-button.bg-image-pressed-insets";
    public static final String LOAD_MORE_BUTTON_TEXT_STYLE = "load-more-button.text-style";
    public static final String LOAD_MORE_BUTTON_TEXT_Y_OFFSET_NORMAL = "load-more-button.text-y-offset-normal";
    public static final String LOAD_MORE_BUTTON_TEXT_Y_OFFSET_PRESSED = "load-more-button.text-y-offset-pressed";


    // INVITE PROVIDER PLACEHOLDER
    public static final String INVITE_PROVIDER_PLACEHOLDER_BG_IMAGE = "invite-provider-placeholder.bg-image";

    // POST BUTTON
    public static final String POST_BUTTON_BG_IMAGE_NORMAL = "post-button.bg-image-normal";
    public static final String POST_BUTTON_BG_IMAGE_PRESSED = "post-button.bg-image-pressed";

    // INVITE FRIENDS BUTTON
    public static final String INVITE_FRIENDS_BUTTON_BAR_COLOR = "invite-friends-button.bar-color";
    public static final String INVITE_FRIENDS_BUTTON_BG_IMAGE_NORMAL = "invite-friends-button.bg-image-normal";
    public static final String INVITE_FRIENDS_BUTTON_BG_IMAGE_PRESSED = "invite-friends-button.bg-image-pressed";
    public static final String INVITE_FRIENDS_BUTTON_BG_IMAGE_NORMAL_INSETS = "invite-friends-button.bg-image-normal-insets";
    public static final String INVITE_FRIENDS_BUTTON_BG_IMAGE_PRESSED_INSETS = "invite-friends-button.bg-image-pressed-insets";
    public static final String INVITE_FRIENDS_BUTTON_TEXT_STYLE = "invite-friends-button.text-style";
    public static final String INVITE_FRIENDS_BUTTON_TEXT_Y_OFFSET_NORMAL = "invite-friends-button.text-y-offset-normal";
    public static final String INVITE_FRIENDS_BUTTON_TEXT_Y_OFFSET_PRESSED = "invite-friends-button.text-y-offset-pressed";

    // LOADING INDICATOR
    public static final String LOADING_INDICATOR_BG_IMAGE = "loading-indicator.bg-image";

    // BADGE
    public static final String BADGE_TEXT_STYLE = "badge.text-style";
    /**
     * Badge text insets and background image insets are separate keys, so each takes its own
     * four-number string.
     */
    public static final String BADGE_TEXT_INSETS = "badge.text-insets";
    public static final String BADGE_BG_IMAGE = "badge.bg-image";
    public static final String BADGE_BG_IMAGE_INSETS = "badge.bg-image-insets";
}
