/*
 * Decides whether the camera's firmware needs an upgrade and exposes the bundled firmware image.
 * Dotted version strings and file-name suffixes after the "fw" prefix are both parsed as hex
 * integers, so the two sides compare numerically. The resource methods all resolve to the same
 * fixed raw resource id.
 */
package GeneralFunction.firmware;

import GeneralFunction.BaseActivity;
import GeneralFunction.Logger;
import GeneralFunction.archive.ZipExtractor;

import app.AbilityInterface;

import com.abilitycorp.SeaLife.R;

import java.io.InputStream;
import java.util.ArrayList;

public class CameraFirmware {
	
	private static String fwFilePrefix = "fw";
	private static ArrayList<Integer> forceUpdateVersions = new ArrayList<Integer>() {{
		add(0x1A00);
	}};
	
	private static void log(String sMessage, int level){
		Logger.log("CameraUpdateApi", sMessage, level);
	}
	
	private static int getCurrentFwVersion() {
		return AbilityInterface.getInstance().getDscType();
	}
	
	private static String getFwFileNamePrefix() {
		getCurrentFwVersion();
		log("getFwFileNamePrefix default.", 0);
		return fwFilePrefix;
	}
	
	public static boolean isFwUpgradeNeeded(String sDeviceFwVersion, String sDeviceFileName){
		int lDeviceFwVersionNum = parseFwVersion(sDeviceFwVersion);
		int lDscUpgradeVersionNum = parseVersionFromFileName(sDeviceFileName);
		Logger.log("CameraUpdateApi", "lDeviceFwVersionNum: 0x" + Integer.toHexString(lDeviceFwVersionNum), 3);
		Logger.log("CameraUpdateApi", "lDscUpgradeVersionNum: 0x" + Integer.toHexString(lDscUpgradeVersionNum), 3);
		
		boolean bUpgdReq = false;
		
		// Example: "1.05.00" gives 0x10500 and "fw4600" gives 0x4600, so this branch applies and
		// any inequality requests an upgrade even though the file value is lower; otherwise only a
		// higher file version does.
		if ((lDeviceFwVersionNum <= 0x10500) && (lDscUpgradeVersionNum >= 0x4500)){
			bUpgdReq = (lDeviceFwVersionNum != lDscUpgradeVersionNum);  //any difference triggers an upgrade
		}
		else{
			bUpgdReq = (lDeviceFwVersionNum < lDscUpgradeVersionNum);
		}

		return bUpgdReq;
	}
	
	//force upgrade list
	public static boolean isForceUpdateRequired(String sDeviceFwVersion){
		boolean bResult = false;
		int lDeviceFwVersionNum = parseFwVersion(sDeviceFwVersion);
		// The flag is set if the device is below any listed entry; e.g. "0.19.00" gives 0x1900,
		// which is below 0x1A00, so the result is true.
		for (Integer forceFWList : forceUpdateVersions) {
			Logger.log("CameraUpdateApi", "bIsForceUpdateFw forceFWList:" + forceFWList + ",lDeviceFwVersionNum:" + lDeviceFwVersionNum, 3);
			if (lDeviceFwVersionNum < forceFWList){
				bResult = true;
			}
		}
		return bResult;
	}
		
	private static int parseFwVersion(String sFwVersion) {
		// Removes every dot and reads the rest as hex, so "1.06.00" becomes 0x10600; a non-hex
		// remainder throws NumberFormatException, which is not caught here.
		return Integer.parseInt(sFwVersion.replace(".", ""), 16);
	}
	
	private static int parseVersionFromFileName(String sFileName){
		// Skips the prefix length (2 for "fw"), so "fw10600" parses to 0x10600.
		return Integer.parseInt(sFileName.substring(getFwFileNamePrefix().length()), 16);
	}
	
	public static String getFwResourceEntryName(BaseActivity mContext) {
		return mContext.getResources().getResourceEntryName(getFwDataResourceId());
	}
	
	public static InputStream openFwResource(BaseActivity mContext) {
		return mContext.getResources().openRawResource(getFwDataResourceId());
	}
	
	public static long computeFwChecksum(BaseActivity mContext) {
		// Opens a fresh stream on the firmware resource for each call and returns
		// ZipExtractor.getFirstEntryCompressedSize on it.
		return new ZipExtractor().getFirstEntryCompressedSize(openFwResource(mContext));
	}
	
	private static int getFwDataResourceId() {
		getCurrentFwVersion();
		log("getFwDataResourceId default", 0);
		return R.raw.fw10600;
	}

}
