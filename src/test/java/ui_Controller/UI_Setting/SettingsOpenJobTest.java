/*
 * Stores ISO 400, white balance 5 and the UHD resolution on the camera with cfset before the app
 * starts. The list can therefore only show them if opening the settings reads them back. Each
 * row's detail must show the text the app maps its stored word to.
 */
package ui_Controller.UI_Setting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: opening the settings shows the values the camera holds. */
public class SettingsOpenJobTest extends SettingsJob {
    @Test
    public void listShowsTheCameraValues() throws Exception {
        post("<cgi_cfset><cf_iso><val>400</val></cf_iso></cgi_cfset>");
        post("<cgi_cfset><cf_white_balance><val>5</val></cf_white_balance></cgi_cfset>");
        post("<cgi_cfset><cf_video_setting><resolution>UHD</resolution></cf_video_setting></cgi_cfset>");
        startApp();
        openSettings();
        assertEquals("400", detail("ISO"));
        assertEquals("Underwater: snorkel", detail("White balance"));
        assertEquals("4K 30fps", detail("Video resolution"));
    }
}
