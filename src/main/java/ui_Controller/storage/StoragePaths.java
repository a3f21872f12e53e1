/*
 * Builds fixed storage path strings once, when the class is first loaded. Most of them extend the
 * app's external files directory, and each of those ends in a slash so file names can be appended
 * directly.
 */
package ui_Controller.storage;

import GeneralFunction.parser.FileUtil;

import android.os.Environment;

import ui_Controller.UI_StartMode.UI_ModeMain;

public class StoragePaths {
    public final static String rootDir = FileUtil.getRootPath();
    public final static String dcimDir = Environment.DIRECTORY_DCIM;
    /**
     * Relative to DIRECTORY_DCIM; it is not joined to rootDir here.
     */
    public final static String seaLifeDir = dcimDir + "/SeaLife 3.0/";


    /**
     * Reads the app context from UI_ModeMain when the class first loads, so that context must
     * exist before any field here is touched.
     */
    public final static String externalFilesDir = UI_ModeMain.getAppContext().getExternalFilesDir(null).getAbsolutePath() + '/';
    public final static String planetThumbnailDir = externalFilesDir + "PlanetThumbnail/";
    /**
     * Nested under planetThumbnailDir, so it resolves to the external files directory plus
     * PlanetThumbnail/Camera/.
     */
    public final static String cameraDir = planetThumbnailDir + "Camera/";
    public final static String tnThumbnailDir = externalFilesDir + "TNThumbnail/";
    public final static String smallThumbnailDir = externalFilesDir + "SmallThumbnail/";
    public final static String largeThumbnailDir = externalFilesDir + "LargeThumbnail/";
    public final static String timelapseThumbnailDir = externalFilesDir + "TimelapseThumbnail/";
    public final static String cameraShareTmpDir = externalFilesDir + "CameraShareTMP/";
    public final static String quickViewDir = externalFilesDir + "QuickView/";
    /**
     * Uses the Pictures subdirectory returned by getExternalFilesDir, not externalFilesDir plus a
     * name.
     */
    public final static String picturesDir = UI_ModeMain.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + '/';
    public final static String fwDataDir = externalFilesDir + "FwData/";

}
