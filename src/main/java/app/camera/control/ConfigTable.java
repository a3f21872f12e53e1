/*
 * Turns the comma-separated config-name list from the capability reply into numeric codes through
 * a fixed static name-to-code map. Matching codes are collected in configList in first-seen order
 * without duplicates. The table is a lazily created singleton filled by parseConfigs, which
 * CameraSession calls from its capability reply handler. Repeated calls only add to the list,
 * which is never cleared, so codes from an earlier reply stay present.
 */
package app.camera.control;

import app.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ConfigTable (configuration item table)
 *
 * Maps the camera's configuration item names to codes and keeps the codes of the items
 * reported by the capability query (a comma-separated string).
 */
public class ConfigTable {
    /**
     * Becomes true once any non-null string has been parsed, even one in which no name matched.
     */
    private boolean configLoaded = false;
    private static ConfigTable instance;
    /**
     * Lookups are exact, case-sensitive string matches, so a reported name must match a key
     * character for character, including the capitals in cf_G_Sensor_sensitivity. Codes start at
     * 0x2001.
     */
    private static final Map<String, Integer> configCodes = new HashMap<String, Integer>() {{
        put("cf_4k_mode",  0x2001);
        put("cf_access_password", 0x2002);
        put("cf_af_area", 0x2003);
        put("cf_af_lamp", 0x2004);
        put("cf_apmode_encrypt_key", 0x2005);
        put("cf_apmode_ip", 0x2006);
        put("cf_apmode_secure_type", 0x2007);
        put("cf_apmode_ssid", 0x2008);
        put("cf_apmode_subnet_mask", 0x2009);
        put("cf_app_confirm", 0x200A);
        put("cf_auto_backup", 0x200B);
        put("cf_auto_power_off", 0x200C);
        put("cf_buffering_duration", 0x200D);
        put("cf_buffering_video", 0x200E);
        put("cf_burst_shot", 0x200F);
        put("cf_camera_lens_switch", 0x2010);
        put("cf_camera_profile", 0x2011);
        put("cf_company", 0x2012);
        put("cf_cyclic", 0x2013);
        put("cf_date_stamp", 0x2014);
        put("cf_decrypted_token", 0x2015);
        put("cf_dns_info", 0x2016);
        put("cf_dsc_customize_name", 0x2017);
        put("cf_effect_filter", 0x2018);
        put("cf_eis", 0x2019);
        put("cf_evb", 0x201A);
        put("cf_evidence_category", 0x201B);
        put("cf_favorite_ap_list", 0x201C);
        put("cf_flash", 0x201D);
        put("cf_flash_wb", 0x201E);
        put("cf_focus_mode", 0x201F);
        put("cf_g_sensor", 0x2020);
        put("cf_G_Sensor_sensitivity", 0x2021);
        put("cf_gps_setting", 0x2022);
        put("cf_host_id", 0x2023);
        put("cf_interval_rec_interval_time", 0x2024);
        put("cf_interval_rec_switch", 0x2025);
        put("cf_iso", 0x2026);
        put("cf_ldc", 0x2027);
        put("cf_light_metering", 0x2028);
        put("cf_live_bitrate", 0x2029);
        put("cf_live_fps", 0x202A);
        put("cf_live_frame_size", 0x202B);
        put("cf_live_h264_profile", 0x202C);
        put("cf_loop_recording_time", 0x202D);
        put("cf_main_screen", 0x202E);
        put("cf_max_exposure_time", 0x202F);
        put("cf_max_iso", 0x2030);
        put("cf_metadata_setting", 0x2031);
        put("cf_model_name", 0x2032);
        put("cf_noise_reduction", 0x2033);
        put("cf_oled_standby_type", 0x2034);
        put("cf_photo_cont_af", 0x2035);
        put("cf_photo_quality", 0x2036);
        put("cf_photo_type", 0x2037);
        put("cf_pip_mode", 0x2038);
        put("cf_quick_recording_duration", 0x2039);
        put("cf_regist_favorite_wifi_ap", 0x203A);
        put("cf_remove_favorite_wifi_ap", 0x203B);
        put("cf_selftimer", 0x203C);
        put("cf_server_socket", 0x203D);
        put("cf_sound", 0x203E);
        put("cf_sound", 0x203F);
        put("cf_stabilizer", 0x2040);
        put("cf_station_router_ap_info", 0x2041);
        put("cf_stationmode_cam_ip", 0x2042);
        put("cf_stationmode_cam_subnet_mask", 0x2043);
        put("cf_stationmode_default_gw", 0x2044);
        put("cf_stationmode_dhcp_switch", 0x2045);
        put("cf_stationmode_router_encrypt_key", 0x2046);
        put("cf_stationmode_router_ssid", 0x2047);
        put("cf_stationmode_secure_type", 0x2048);
        put("cf_trigger_auto_mode", 0x2049);
        put("cf_trigger_box_filter", 0x204A);
        put("cf_unit_id", 0x204B);
        put("cf_unit_name", 0x204C);
        put("cf_user_login_id", 0x204D);
        put("cf_user_sn", 0x204E);
        put("cf_vdo_cont_af", 0x204F);
        put("cf_vdo_date_stamp", 0x2050);
        put("cf_vdo_evb", 0x2051);
        put("cf_vdo_max_iso", 0x2052);
        put("cf_vdo_stitch", 0x2053);
        put("cf_vdo_wind_cut", 0x2054);
        put("cf_vibrator_setting", 0x2055);
        put("cf_video_category", 0x2056);
        put("cf_video_setting", 0x2057);
        put("cf_video_type", 0x2058);
        put("cf_voice_alert", 0x2059);
        put("cf_waiting_app_operation", 0x205A);
        put("cf_wdr", 0x205B);
        put("cf_white_balance", 0x205C);
        put("cf_wifi_startup_dest", 0x205D);
        put("cf_zoom", 0x205E);
        put("cf2_live_res", 0x205F);
        put("cf2_mode_switch", 0x2060);
        put("cf2_photo_resolution", 0x2062);
        put("cf_camera_connection_type", 0x2063);
        put("cf_rtmp_setting", 0x2064);
        put("cf_rawjpeg", 0x2065);
        put("cf_scene", 0x2066);
        put("cf_sharpness", 0x2067);
        put("cf_timelapse", 0x2068);
        put("cf_color", 0x2069);
        put("cf_videotimelapse", 0x206A);
        put("cf_memoryremain", 0x206B);
        put("cf_micvolume", 0x206C);

        put("cf_language",0x206D);
        put("cf_system",0x206E);
        put("cf_upsidedown",0x206F);
        put("cf_quickview",0x2070);
        put("cf_frequency",0x2071);
        put("cf_timestamp",0x2072);
        put("cf_shortcut",0x2073);

    }};

    /**
     * Package-visible; each add is preceded by a linear contains check to keep entries unique.
     */
    List<Integer> configList = null;

    private ConfigTable(){
        configList = new ArrayList<>();
    };

    public static ConfigTable getInstance()
    {
        // Created lazily on first use; the constructor starts with an empty list.
        if (instance == null) { instance = new ConfigTable(); }
        return instance;
    }

    private void log(String msg, int level) {
        LogUtil.logAt(msg, level);
    }

    public void parseConfigs(String buf) {
        if(buf == null) {
            log("WARNING! request is null", 1);
            return;
        }
        // The string is split on bare commas with no trimming. For example, "cf_iso, cf_zoom"
        // gives " cf_zoom", which misses the map and is logged. "cf_iso,cf_zoom,cf_iso" adds
        // 0x2026 then 0x205E and skips the repeat. An empty string yields one empty name, which is
        // logged as unknown.
        String[] jsonParsed = buf.split(",");
        for (String key : jsonParsed) {
            Integer val = configCodes.get(key);
            if(val == null){
                // An unknown name is logged at level 1 and skipped; parsing continues with the
                // next name.
                log(key + " can't find target", 1);
            } else if(!configList.contains(val)) {
                configList.add(val);
            }

        }
        // Set even if nothing matched.
        this.configLoaded = true;
    }
}
