package GeneralFunction.metadata;

/**
 * Result of reading app and camera version strings from a video.
 */
public class VersionInfo{
	//status code: 0 found, -1 not found, -2 I/O error, -3 required box missing
	public int status;
	public String appVersion;
	public String cameraVersion;
	
	public VersionInfo(){
		// Starts as "not found"; readVersionInfo changes it only on a match or an error.
		status = -1;
	}
}
