/*
 * Collects the codes of camera features named in a comma-separated capability string, using a
 * fixed name-to-code map, and answers membership queries on them. loadFeatures must run before
 * isAvailable or getAvailableFeatures; until then they log an error and return false or null.
 * Unknown names are dropped without logging.
 */
package app.camera.control;

import app.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FeatureTable (feature table)
 *
 * Keeps the feature codes the camera reports as available (capture, recording, broadcast,
 * firmware update, etc.) and answers availability queries.
 * Filled the same way as ConfigTable: the comma-separated string returned by the
 * capability query is mapped to internal codes.
 */
public class FeatureTable
{
    private static FeatureTable instance;
    private static final Map<String, Integer> featureCodes = new HashMap<String, Integer>() {{
        put("cap",  0x1001);
        put("cap_selftimer", 0x1002);
        put("cap_timelapse", 0x1003);
        put("rec", 0x1004);
        put("rec_capture", 0x1005);
        put("app_broadcast", 0x1006);
        put("dsc_broadcast", 0x1007);
        put("online_video", 0x1008);
        put("video_cut", 0x1009);
        put("fw_update", 0x100A);
        put("format", 0x100B);
        put("reset", 0x100C);
    }};
    /**
     * False until loadFeatures gets a non-null string, even one with no known names.
     */
    private boolean featuresLoaded = false;

    private List<Integer> availableFeatures = null;

    private FeatureTable(){
        availableFeatures = new ArrayList<>();
    };

    public static FeatureTable getInstance()
    {
        if (instance == null) { instance = new FeatureTable(); }
        return instance;
    }

    private void log(String msg, int level) {
        LogUtil.logAt(msg, level);
    }

    public void loadFeatures(String featureJson) {
        if(featureJson == null) {
            log("Warning input string is null", 1);
            return;
        }
        String[] jsonParsed = featureJson.split(",");
        for (String key : jsonParsed) {
            Integer val = featureCodes.get(key);
            // Unknown names are skipped silently and repeated names are added once, so
            // "cap,rec,cap" stores 0x1001 and 0x1004.
            if(val != null && !availableFeatures.contains(val)) {
                availableFeatures.add(val);
            }
        }
        this.featuresLoaded = true;
    }

    public boolean isAvailable(int featureCode) {
        if (!featuresLoaded) {
            log("ERROR! the table for available feature not be updated", 0);
            return false;
        }
        // The int is boxed and compared by value, so isAvailable(0x1004) is true after loading
        // "cap,rec".
        return availableFeatures.contains(featureCode);
    }

    public List<Integer> getAvailableFeatures() {
        if (!featuresLoaded) {
            log("ERROR! the table for available feature not be updated", 0);
            return null;
        }
        // Returns the table's own list object, so changes made by a caller alter the table.
        return availableFeatures;
    }
}
