package io.realm;

/**
 * Stand-in for the accessor interface that Realm generates for User (see Realm): the
 * realmGet$/realmSet$ pair of each of its fields.
 */
public interface com_selnedor_lib_model_UserRealmProxyInterface {
    String realmGet$admob_banner();
    String realmGet$admob_inter();
    String realmGet$admob_native();
    String realmGet$album_version();
    String realmGet$app_config();
    String realmGet$app_id();
    String realmGet$app_image();
    String realmGet$app_image_thumb();
    String realmGet$app_name();
    String realmGet$app_packagename();
    String realmGet$app_policy_url();
    String realmGet$app_status();
    String realmGet$app_version();
    String realmGet$develop_name();
    String realmGet$deviceId();
    String realmGet$exchange_app_icon_id();
    String realmGet$exchange_app_wallpaper_preview();
    String realmGet$exchange_banner_id();
    String realmGet$exchange_exit_id();
    String realmGet$exchange_left_menu_id();
    String realmGet$exchange_tool_id();
    String realmGet$force_update();
    String realmGet$id();
    String realmGet$message_english();
    String realmGet$message_vietnam();
    String realmGet$priority();
    String realmGet$replace_package();
    String realmGet$ringtone_album();
    String realmGet$ringtone_version();
    String realmGet$uitime();
    String realmGet$update_date();
    String realmGet$wallpaper_album();
    void realmSet$admob_banner(String admob_banner);
    void realmSet$admob_inter(String admob_inter);
    void realmSet$admob_native(String admob_native);
    void realmSet$album_version(String album_version);
    void realmSet$app_config(String app_config);
    void realmSet$app_id(String app_id);
    void realmSet$app_image(String app_image);
    void realmSet$app_image_thumb(String app_image_thumb);
    void realmSet$app_name(String app_name);
    void realmSet$app_packagename(String app_packagename);
    void realmSet$app_policy_url(String app_policy_url);
    void realmSet$app_status(String app_status);
    void realmSet$app_version(String app_version);
    void realmSet$develop_name(String develop_name);
    void realmSet$deviceId(String deviceId);
    void realmSet$exchange_app_icon_id(String exchange_app_icon_id);
    void realmSet$exchange_app_wallpaper_preview(String exchange_app_wallpaper_preview);
    void realmSet$exchange_banner_id(String exchange_banner_id);
    void realmSet$exchange_exit_id(String exchange_exit_id);
    void realmSet$exchange_left_menu_id(String exchange_left_menu_id);
    void realmSet$exchange_tool_id(String exchange_tool_id);
    void realmSet$force_update(String force_update);
    void realmSet$id(String id);
    void realmSet$message_english(String message_english);
    void realmSet$message_vietnam(String message_vietnam);
    void realmSet$priority(String priority);
    void realmSet$replace_package(String replace_package);
    void realmSet$ringtone_album(String ringtone_album);
    void realmSet$ringtone_version(String ringtone_version);
    void realmSet$uitime(String uitime);
    void realmSet$update_date(String update_date);
    void realmSet$wallpaper_album(String wallpaper_album);
}
