package app.camera.setting;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

import app.camera.CameraClient;
import app.camera.WifiXmlProcessor;
import app.log.LogUtil;
import app.protocol.Frames.CommandFrame;

/**
 * Camera 설정의 전체적인 부분을 처리한다.
 */
/* package */abstract class CameraSettings {
	protected CameraClient documentReader = null;
	protected WifiXmlProcessor connection = null;

	// 명령 문장과 정수 값을 Map 형태로 보유
	private static Map<Integer, Integer> resultCodes;
	private static Map<String, Integer> photoModes;
	private static Map<String, Integer> videoModes;
	private static Map<String, Integer> appFunctions;
	private static Map<String, Integer> resolutions;
	private static Map<String, Integer> frameRates;
	private static Map<String, Integer> aspectRatios;
	private static Map<String, Integer> movieFormats;
	private static Map<String, Integer> filters;
	private static Map<String, Integer> isoValues;
	private static Map<String, Integer> viewDirections;
	private static Map<String, Integer> monitorModes;
	private static Map<String, Integer> level7;
	private static Map<String, Integer> level5;
	private static Map<String, Integer> powerStates;
	private static Map<String, Integer> sceneModes;
	private static Map<String, Integer> qualities;
	private static Map<String, Integer> meteringModes;
	private static Map<String, Integer> sharpnessModes;
	private static Map<String, Integer> selfTimerDelays;
	private static Map<String, Integer> pictureStyles;
	private static Map<String, Integer> intervals;
	private static Map<String, Integer> noiseLevels;
	private static Map<String, Integer> timerDelays;
	private static Map<String, Integer> languages;
	private static Map<String, Integer> videoFormats;
	private static Map<String, Integer> featureStates;
	private static Map<String, Integer> beepStates;
	private static Map<String, Integer> flickerFrequencies;
	private static Map<String, Integer> sensorStates;
	private static Map<String, Integer> menuItems;
	private static Map<String, Integer> step3Levels;
	private static Map<String, Integer> screenSizes;
	private static Map<String, Integer> playbackStates;// 재생 상태 map.
	private static Map<String, Integer> playbackCommands;// 재생 상태 변경 map.
	private static Map<String, Integer> connectionTypes;
	private static Map<String, Integer> imageSizes;
	private static Map<String, Integer> wifiModes;
	private static Map<String, Integer> ethernetStates;
	private static Map<String, Integer> dhcpClientModes;
	private static Map<String, Integer> dhcpServerModes;
	private static Map<String, Integer> wifiSecurities;
	private static Map<String, Integer> exposureLocks;
	private static Map<String, Integer> focusLocks;

	/**
	 * 공용 생성자 (연결 객체를 받아서 Map 초기화)
	 */
	protected CameraSettings(WifiXmlProcessor wifiXmlProcessor) {
		connection = wifiXmlProcessor;
		documentReader = CameraClient.getInstance();
		getResultCodeMap();// 이미 정의되어 있으면 반환
		initVideoMaps();
		initModeMaps();
		initIsoMap();
		initViewDirectionMap();
		initMonitorModeMap();
		initFilterMap();
		initLevel7Map();
		initLevel5Map();
		initPowerMap();
		initSceneMap();
		initQualityMap();
		initMeteringMap();
		initSharpnessMap();
		initSelfTimerMap();
		initPictureStyleMap();
		initIntervalMap();
		initNoiseLevelMap();
		initLanguageMap();
		initVideoFormatMap();
		initFeatureStateMap();
		initBeepMap();
		initFlickerMap();
		initSensorMap();
		initMenuItemMap();
		initStep3Map();
		initPlaybackStateMap();
		initPlaybackCommandMap();
		initExposureLockMap();
		initFocusLockMap();
		initConnectionMap();
		initEthernetStateMap();
		initWifiSecurityMap();
		initWifiModeMap();
		initDhcpServerMap();
		initDhcpClientMap();
		initScreenSizeMap();
		initImageSizeMap();
		initTimerDelayMap();
	}

	/**
	 * 디버깅 용 로그
	 * @param msg 기록할 내용
	 * @param level 레벨
	 */
	protected static void logMessage(String msg, int level) {
		// The level is passed straight to LogUtil. Messages here use 1 for warnings and 0 for
		// errors.
		LogUtil.logAt(msg, level);
	}

	/**
	 * 명령 요청을 연결 객체를 통해 전달
	 */
	protected void sendCommand() {
		// The request is built empty and posted to the event bus that belongs to the connection.
		// connection must be set, which the constructor does, before this is called.
		CommandFrame m = new CommandFrame();
		connection.getEventListener().onResult(m);
	}

	/**
	 * Status Setting Document의 결과를 변환 해서 반환
	 * 
	 * @param doc command 값으로 얻은 DOM
	 * @return 결과 값
	 */
	public int getResultCode(Document doc) {
		int result = 0;
		String rstStr = null;

		if (null == doc) {
			logMessage("WARNING!! getResultCode input Document is null", 1);
			// 255 is the response code for "no usable result". It is also the value -6 and -19 map
			// to in the result table.
			return 255;
		}
		// rst 태그 값 획득
		rstStr = XmlUtil.getValue(doc, "rst");
		if (null != rstStr) {
			// 파싱해서 응답 값으로 변환
			result = convertResultCode(Integer.valueOf(rstStr));
		} else {
			logMessage("WARNING!! Can't trans string to int fo null String", 1);
			result = 255;
		}
		return result;
	}

	/**
	 * On 문장인지 파악 (대소문자 무시)
	 * 
	 * @param str 판단할 문장
	 * @return On이면 True 아니면 False
	 */
	protected boolean isOn(String str) {
		boolean result = false;
		// A null string is treated as "not on" rather than an error.
		if (null == str) { // 입력 검증
			return result;
		}

		String tmp = (String) str;
		// The comparison ignores case, so "ON" and "On" also count. Surrounding spaces are not
		// trimmed, so " on" does not match.
		if (tmp.equalsIgnoreCase("on")) { // On 판단
			result = true;
		}
		return result;
	}

	private void initIsoMap() {
		if (null != isoValues) {
			return;
		}

		isoValues = new HashMap<String, Integer>();
		// "auto" is stored as 1 so it cannot clash with a real ISO number. Every other key maps to
		// its own numeric value, so decodeIso(400) returns "400".
		isoValues.put("auto", 1);
		isoValues.put("100", 100);
		isoValues.put("125", 125);
		isoValues.put("200", 200);
		isoValues.put("400", 400);
		isoValues.put("800", 800);
		isoValues.put("1600", 1600);
		isoValues.put("3200", 3200);
		isoValues.put("6400", 6400);
		isoValues.put("12800", 12800);
		isoValues.put("25600", 25600);
	}

	protected int encodeIso(String str) {
		// A null or unknown key logs an error and returns 0, which is not a value the table
		// stores. This lets callers detect the failure.
		Integer val = isoValues.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			return 0;
		}
		return val;
	}

	protected String decodeIso(int val) {
		// Reverse lookup is a linear scan over the entries. It is correct only because each value
		// in this table appears once. If a value is duplicated, which key is returned depends on
		// HashMap iteration order.
		for (Map.Entry<String, Integer> entry : isoValues.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}

		}
		// An unknown value logs an error and returns null, so callers must check for null before
		// using the string.
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * level7 명령어의 문장과 값 매핑
	 */
	private void initLevel7Map() {
		if (null != level7) {
			return;
		}
		level7 = new HashMap<String, Integer>();
		level7.put("1", 1);
		level7.put("2", 2);
		level7.put("3", 3);
		level7.put("4", 4);
		level7.put("5", 5);
		level7.put("6", 6);
		level7.put("7", 7);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeLevel7(String str) {
		Integer val = level7.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to level 1, the lowest entry.
			return 1;
		}

		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeLevel7(int val) {
		for (Map.Entry<String, Integer> entry : level7.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}

		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * level5 명령어의 문장과 값 매핑
	 */
	private void initLevel5Map() {
		if (null != level5) {
			return;
		}
		level5 = new HashMap<String, Integer>();
		level5.put("1", 1);
		level5.put("2", 2);
		level5.put("3", 3);
		level5.put("4", 4);
		level5.put("5", 5);

	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeLevel5(String str) {
		Integer val = level5.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to level 4, not the lowest entry 1.
			return 4;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeLevel5(int val) {
		for (Map.Entry<String, Integer> entry : level5.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}

		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * Power 명령어의 문장과 값 매핑
	 */
	private void initPowerMap() {
		if (null != powerStates) {
			return;
		}
		powerStates = new HashMap<String, Integer>();
		// off is 1 and on is 2. Zero is not a valid state in this table.
		powerStates.put("off", 1);
		powerStates.put("on", 2);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodePower(String str) {
		Integer val = powerStates.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "off".
			return 1;
		}

		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodePower(int val) {
		for (Map.Entry<String, Integer> entry : powerStates.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * Scene 명령어의 문장과 값 매핑
	 */
	private void initSceneMap() {
		if (null != sceneModes) {
			return;
		}
		sceneModes = new HashMap<String, Integer>();
		sceneModes.put("off", 1);
		sceneModes.put("sports", 2);
		sceneModes.put("action", 3);
		sceneModes.put("dive", 4);
		sceneModes.put("snorkel", 5);
		sceneModes.put("extlight", 6);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeScene(String str) {
		Integer val = sceneModes.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "off".
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeScene(int val) {
		for (Map.Entry<String, Integer> entry : sceneModes.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}

		logMessage("ERROR! can't find " + val + " in map", 0);
		return null;
	}

	/**
	 * Quality 명령어의 문장과 값 매핑
	 */
	private void initQualityMap() {
		if (null != qualities) {
			return;
		}
		qualities = new HashMap<String, Integer>();
		qualities.put("superfine", 1);
		qualities.put("fine", 2);
		qualities.put("standard", 3);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeQuality(String str) {
		Integer val = qualities.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "superfine".
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeQuality(int val) {
		for (Map.Entry<String, Integer> entry : qualities.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * Metering 명령어의 문장과 값 매핑
	 */
	private void initMeteringMap() {
		if (null != meteringModes) {
			return;
		}
		meteringModes = new HashMap<String, Integer>();
		meteringModes.put("multi", 1);
		meteringModes.put("center", 2);
		meteringModes.put("spot", 3);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeMetering(String str) {
		Integer val = meteringModes.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "multi".
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeMetering(int val) {
		for (Map.Entry<String, Integer> entry : meteringModes.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * Sharpness 명령어의 문장과 값 매핑
	 */
	private void initSharpnessMap() {
		if (null != sharpnessModes) {
			return;
		}
		sharpnessModes = new HashMap<String, Integer>();
		sharpnessModes.put("hard", 1);
		sharpnessModes.put("standard", 2);
		sharpnessModes.put("soft", 3);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeSharpness(String str) {
		Integer val = sharpnessModes.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "hard".
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeSharpness(int val) {
		for (Map.Entry<String, Integer> entry : sharpnessModes.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * SelfTimer(Delay) 명령어의 문장과 값 매핑
	 */
	private void initSelfTimerMap() {
		if (null != selfTimerDelays) {
			return;
		}
		selfTimerDelays = new HashMap<String, Integer>();
		selfTimerDelays.put("2sec", 1);
		selfTimerDelays.put("5sec", 2);
		selfTimerDelays.put("10sec", 3);
		selfTimerDelays.put("30sec", 4);
		selfTimerDelays.put("1min", 5);
		selfTimerDelays.put("5min", 6);
		selfTimerDelays.put("10min", 7);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeSelfTimer(String str) {
		Integer val = selfTimerDelays.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "2sec".
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeSelfTimer(int val) {
		for (Map.Entry<String, Integer> entry : selfTimerDelays.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * PictureStyle 명령어의 문장과 값 매핑
	 */
	private void initPictureStyleMap() {
		if (null != pictureStyles) {
			return;
		}
		pictureStyles = new HashMap<String, Integer>();
		pictureStyles.put("standard", 1);
		pictureStyles.put("vivid", 2);
		pictureStyles.put("bw", 3);
		pictureStyles.put("sepia", 4);
		pictureStyles.put("negative", 5);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodePictureStyle(String str) {
		Integer val = pictureStyles.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "standard".
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodePictureStyle(int val) {
		for (Map.Entry<String, Integer> entry : pictureStyles.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 *  Interval 명령어의 문장과 값 매핑
	 */
	private void initIntervalMap() {
		if (null != intervals) {
			return;
		}
		intervals = new HashMap<String, Integer>();
		intervals.put("off", 1);
		intervals.put("1s", 2);
		intervals.put("2s", 3);
		intervals.put("5s", 4);
		intervals.put("10s", 5);
		intervals.put("15s", 6);
		intervals.put("20s", 7);
		intervals.put("30s", 8);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeInterval(String str) {
		Integer val = intervals.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "off".
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeInterval(int val) {
		for (Map.Entry<String, Integer> entry : intervals.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * NoiseLevel 명령어의 문장과 값 매핑
	 */
	private void initNoiseLevelMap() {
		if (null != noiseLevels) {
			return;
		}
		noiseLevels = new HashMap<String, Integer>();
		noiseLevels.put("off", 1);
		noiseLevels.put("low", 2);
		noiseLevels.put("med", 3);
		noiseLevels.put("high", 4);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeNoiseLevel(String str) {
		Integer val = noiseLevels.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "off".
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeNoiseLevel(int val) {
		for (Map.Entry<String, Integer> entry : noiseLevels.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * TimerDelay 명령어의 문장과 값 매핑
	 */
	private void initTimerDelayMap() {
		if (null != timerDelays) {
			return;
		}
		timerDelays = new HashMap<String, Integer>();
		// The keys are the exact strings the camera uses, including "10 3" with its single space.
		// Unlike most maps here, this one starts at 0, and unknown input also encodes to 0 ("0").
		timerDelays.put("0", 0);
		timerDelays.put("3", 1);
		timerDelays.put("10", 2);
		timerDelays.put("10 3", 3);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeTimerDelay(String str) {
		Integer val = timerDelays.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 0, which is "0".
			return 0;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeTimerDelay(int val) {
		for (Map.Entry<String, Integer> entry : timerDelays.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * Language 명령어의 문장과 값 매핑
	 */
	private void initLanguageMap() {
		if (null != languages) {
			return;
		}
		languages = new HashMap<String, Integer>();
		languages.put("english", 1);
		languages.put("spanish", 2);
		languages.put("italian", 3);
		languages.put("german", 4);
		languages.put("dutch", 5);
		languages.put("turkish", 6);
		languages.put("russian", 7);
		languages.put("sch", 8);
		languages.put("tch", 9);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeLanguage(String str) {
		Integer val = languages.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "english".
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeLanguage(int val) {
		for (Map.Entry<String, Integer> entry : languages.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}

		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * VideoFormat 명령어의 문장과 값 매핑
	 */
	private void initVideoFormatMap() {
		if (null != videoFormats) {
			return;
		}
		videoFormats = new HashMap<String, Integer>();
		videoFormats.put("ntsc", 1);
		videoFormats.put("pal", 2);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeVideoFormat(String str) {
		Integer val = videoFormats.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "ntsc".
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeVideoFormat(int val) {
		for (Map.Entry<String, Integer> entry : videoFormats.entrySet()) {

			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}

		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * FeatureState 명령어의 문장과 값 매핑
	 */
	private void initFeatureStateMap() {
		if (null != CameraSettings.featureStates) {
			return;
		}
		CameraSettings.featureStates = new HashMap<String, Integer>();
		CameraSettings.featureStates.put("off", 1);
		CameraSettings.featureStates.put("on", 2);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeFeatureState(String str) {
		// Starts as 1, meaning "off". This value is returned when the key is unknown.
		int val = 1;

		Integer state = featureStates.get(str);
		if (null == state) {
			logMessage("ERROR!! input " + str + " not element", 0);
			return val;
		}
		val = (int) state;
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeFeatureState(int val) {
		for (Map.Entry<String, Integer> entry : featureStates.entrySet()) {

			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * Beep 명령어의 문장과 값 매핑
	 */
	private void initBeepMap() {
		if (null != beepStates) {
			return;
		}
		beepStates = new HashMap<String, Integer>();
		beepStates.put("off", 1);
		beepStates.put("on", 2);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeBeep(String str) {
		Integer val = beepStates.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "off".
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeBeep(int val) {
		for (Map.Entry<String, Integer> entry : beepStates.entrySet()) {

			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}

		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * Flicker 명령어의 문장과 값 매핑
	 */
	private void initFlickerMap() {
		if (null != flickerFrequencies) {
			return;
		}
		flickerFrequencies = new HashMap<String, Integer>();
		flickerFrequencies.put("60hz", 1);
		flickerFrequencies.put("50hz", 2);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeFlicker(String str) {
		Integer val = flickerFrequencies.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "60hz".
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeFlicker(int val) {
		for (Map.Entry<String, Integer> entry : flickerFrequencies.entrySet()) {

			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}

		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * Sensor 명령어의 문장과 값 매핑
	 */
	private void initSensorMap() {
		if (null != sensorStates) {
			return;
		}
		sensorStates = new HashMap<String, Integer>();
		sensorStates.put("off", 1);
		sensorStates.put("on", 2);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeSensor(String str) {
		Integer val = sensorStates.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "off".
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeSensor(int val) {
		for (Map.Entry<String, Integer> entry : sensorStates.entrySet()) {

			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}

		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * MenuItem 의 문장과 값 매핑
	 */
	private void initMenuItemMap() {

		if (null != menuItems) {
			return;
		}
		menuItems = new HashMap<String, Integer>();
		menuItems.put("off", 1);
		menuItems.put("wb", 2);
		menuItems.put("iso", 3);
		menuItems.put("ev", 4);
		menuItems.put("capture_mode", 5);
		menuItems.put("scene_mode", 6);
		menuItems.put("meter", 7);
		menuItems.put("color", 8);
		menuItems.put("selftimer", 9);
		menuItems.put("rawjpeg", 10);
		menuItems.put("upsidedown", 11);
		menuItems.put("wifi", 12);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeMenuItem(String str) {
		Integer val = menuItems.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1, which is "off".
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeMenuItem(int val) {
		for (Map.Entry<String, Integer> entry : menuItems.entrySet()) {

			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}

		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * Step3 명령어의 문장과 값 매핑
	 */
	private void initStep3Map() {
		if (null != step3Levels) {
			return;
		}
		step3Levels = new HashMap<String, Integer>();
		step3Levels.put("1", 1);
		step3Levels.put("2", 2);
		step3Levels.put("3", 3);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeStep3(String str) {
		Integer val = step3Levels.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 1.
			return 1;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeStep3(int val) {
		for (Map.Entry<String, Integer> entry : step3Levels.entrySet()) {

			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}

		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * ViewDirection 의 문장과 값 매핑
	 */
	private void initViewDirectionMap() {

		if (null != viewDirections) {
			return;
		}
		viewDirections = new HashMap<String, Integer>();
		// This table is 0-based, unlike monitorModes, where "frontview" is 1. The same text
		// decodes from different numbers depending on which table is used.
		viewDirections.put("frontview", 0);
		viewDirections.put("rearview", 1);
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeViewDirection(int val) {
		for (Map.Entry<String, Integer> entry : viewDirections.entrySet()) {

			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}

		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * Connect Type 초기화
	 */
	private void initConnectionMap() {

		if (null != connectionTypes) {
			return;
		}
		connectionTypes = new HashMap<String, Integer>();
		// This table is 0-based, and unknown input encodes to 0, which is "ethernet".
		connectionTypes.put("ethernet", 0);
		connectionTypes.put("wifi", 1);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeConnection(String str) {
		Integer val = connectionTypes.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			return 0;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeConnection(int val) {
		for (Map.Entry<String, Integer> entry : connectionTypes.entrySet()) {

			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}

		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * <code>ImageSize</code> 명령어의 문장과 값 매핑
	 */
	private void initImageSizeMap() {
		if (null != imageSizes) {
			return;
		}
		imageSizes = new HashMap<String, Integer>();
		// The keys are uppercase and case-sensitive. This table only supports decoding.
		imageSizes.put("LRG", 0);
		imageSizes.put("SM", 1);
		imageSizes.put("TN", 2);
		imageSizes.put("ORG", 3);
		imageSizes.put("CUT", 4);

	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeImageSize(int val) {
		for (Map.Entry<String, Integer> entry : imageSizes.entrySet()) {

			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}

		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * wifimode의 문장과 값 매핑
	 */
	private void initWifiModeMap() {
		if (null != wifiModes) {
			return;
		}
		wifiModes = new HashMap<String, Integer>();
		// Off and on states alternate, so an even value means off and an odd value means on. For
		// example, 3 is "wifi_station_on".
		wifiModes.put("wifi_off", 0);
		wifiModes.put("wifi_on", 1);
		wifiModes.put("wifi_station_off", 2);
		wifiModes.put("wifi_station_on", 3);
		wifiModes.put("wifi_autonomous_off", 4);
		wifiModes.put("wifi_autonomous_on", 5);
		wifiModes.put("wifi_negotiate_off", 6);
		wifiModes.put("wifi_negotiate_on", 7);
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeWifiMode(int val) {
		for (Map.Entry<String, Integer> entry : wifiModes.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);
		return null;
	}

	/**
	 * dhcpclient의 문장과 값 매핑
	 */
	private void initDhcpClientMap() {
		if (null != dhcpClientModes) {
			return;
		}
		dhcpClientModes = new HashMap<String, Integer>();
		dhcpClientModes.put("dhcp_client_off", 0);
		dhcpClientModes.put("dhcp_client_on", 1);
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeDhcpClient(int val) {
		for (Map.Entry<String, Integer> entry : dhcpClientModes.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);
		
		return null;
	}

	/**
	 * DHCPSERVER의 문장과 값 매핑
	 */
	private void initDhcpServerMap() {
		if (null != dhcpServerModes) {
			return;
		}
		dhcpServerModes = new HashMap<String, Integer>();
		dhcpServerModes.put("dhcp_server_off", 0);
		dhcpServerModes.put("dhcp_server_on", 1);
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeDhcpServer(int val) {
		for (Map.Entry<String, Integer> entry : dhcpServerModes.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);
		
		return null;
	}

	/**
	 * WifiSecurity의 문장과 값 매핑
	 */
	private void initWifiSecurityMap() {
		if (null != wifiSecurities) {
			return;
		}
		wifiSecurities = new HashMap<String, Integer>();
		wifiSecurities.put("OPEN", 0);
		wifiSecurities.put("WEP_OPEN", 1);
		wifiSecurities.put("WEP_SHARED", 2);
		wifiSecurities.put("WPA_AES_PSK", 3);
		wifiSecurities.put("WPA_TKIP_PSK", 4);
		wifiSecurities.put("WPA2_AES_PSK", 5);
		wifiSecurities.put("WPA2_TKIP_PSK", 6);
		wifiSecurities.put("WPA2_MIXED_PSK", 7);
		// Value 8 is not used and the unknown entry is 9, so decoding 8 returns null. The key is
		// spelled "UNKOWN" and must be matched exactly as written. Only the map is built here;
		// this class has no encode or decode method for it.
		wifiSecurities.put("UNKOWN", 9);
	}

	/**
	 * EthernetState의 문장과 값 매핑
	 */
	// 이더넷 전용
	private void initEthernetStateMap() {
		if (null != ethernetStates) {
			return;
		}
		ethernetStates = new HashMap<String, Integer>();
		ethernetStates.put("ethernet_off", 0);
		ethernetStates.put("ethernet_on", 1);
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeEthernetState(int val) {
		for (Map.Entry<String, Integer> entry : ethernetStates.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);
		
		return null;
	}

	/**
	 * MonitorMode의 문장과 값 매핑
	 */
	private void initMonitorModeMap() {
		if (null != monitorModes) {
			return;
		}
		monitorModes = new HashMap<String, Integer>();
		// This table is 0-based with "off" as 0. Here "frontview" is 1, whereas it is 0 in
		// viewDirections.
		monitorModes.put("off", 0);
		monitorModes.put("frontview", 1);
		monitorModes.put("rearview", 2);
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeMonitorMode(int val) {
		for (Map.Entry<String, Integer> entry : monitorModes.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}

		logMessage("ERROR! can't find " + val + " in map", 0);
		return null;
	}

	/**
	 * ScreenSize의 문장과 값 매핑
	 */
	private void initScreenSizeMap() {
		if (null != screenSizes) {
			return;
		}
		screenSizes = new HashMap<String, Integer>();
		// The keys use an uppercase X and are case-sensitive. Unknown input encodes to 0, which is
		// "3840X1920".
		screenSizes.put("3840X1920", 0);
		screenSizes.put("1440X720", 1);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeScreenSize(String str) {
		Integer val = screenSizes.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			return 0;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeScreenSize(int val) {
		for (Map.Entry<String, Integer> entry : screenSizes.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);
		return null;
	}

	/**
	 * 인스타강화의 문장과 값 매핑
	 */
	private void initFilterMap() {
		if (null != filters) {
			return;
		}
		filters = new HashMap<String, Integer>();
		// This table is 0-based with "original" as 0.
		filters.put("original", 0);
		filters.put("ueno", 1);
		filters.put("fairy", 2);
		filters.put("blacktea", 3);
		filters.put("nightingale", 4);
		filters.put("aqua", 5);
		filters.put("bronze", 6);
		filters.put("bw", 7);
		filters.put("yogurt", 8);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeFilter(String str) {
		Integer val = filters.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			return 0;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeFilter(int val) {
		for (Map.Entry<String, Integer> entry : filters.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}

		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * APP_function의 문장과 값 매핑
	 */
	private void initAppFunctionMap() {
		if (null != appFunctions) {
			return;
		}
		appFunctions = new HashMap<String, Integer>();
		appFunctions.put("remote", 1);
		appFunctions.put("gallery", 2);
		appFunctions.put("setup", 3);
		appFunctions.put("camera", 4);
		appFunctions.put("action", 5);
		appFunctions.put("app_broadcast", 6);
		appFunctions.put("camera_broadcast", 7);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeAppFunction(String str) {
		Integer val = appFunctions.get(str);
		if (null == val) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input falls back to 2, which is "gallery", not the lowest entry.
			return 2;
		}
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeAppFunction(int val) {
		for (Map.Entry<String, Integer> entry : appFunctions.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);

		return null;
	}

	/**
	 * photomode의 문장과 값 매핑
	 */
	private void initPhotoModeMap() {
		if (null != photoModes) {
			return;
		}
		photoModes = new HashMap<String, Integer>();
		photoModes.put("photo_none", 0);
		photoModes.put("photo_single", 1);
		photoModes.put("photo_burst", 2);
		photoModes.put("photo_timelapse", 3);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodePhotoMode(String str) {
		// Starts as 0, which is "photo_none". This value is returned when the key is unknown.
		int val = 0;

		Integer state = photoModes.get(str);
		if (null == state) {
			logMessage("ERROR!! input " + str + " not element", 0);
			return val;
		}
		val = (int) state;
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodePhotoMode(int val) {
		for (Map.Entry<String, Integer> entry : photoModes.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}

		logMessage("ERROR! can't find " + val + " in map", 0);
		return null;
	}

	/**
	 * Videomode의 문장과 값 매핑
	 */
	private void initVideoModeMap() {
		if (null != videoModes) {
			return;
		}
		videoModes = new HashMap<String, Integer>();
		videoModes.put("video_none", 0);
		videoModes.put("video_normal", 1);
		videoModes.put("video_loop", 2);
		// Value 3 is not used: quick mode is 4, not 3. decodeVideoMode(3) therefore logs an error
		// and returns null.
		videoModes.put("video_quick", 4);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeVideoMode(String str) {
		// Starts as 0, which is "video_none". This value is returned when the key is unknown.
		int val = 0;

		Integer state = videoModes.get(str);
		if (null == state) {
			logMessage("ERROR!! input " + str + " not element", 0);
			return val;
		}
		val = (int) state;
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeVideoMode(int val) {
		for (Map.Entry<String, Integer> entry : videoModes.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}

		logMessage("ERROR! can't find " + val + " in map", 0);
		return null;
	}

	/**
	 * resolution의 문장과 값 매핑
	 */
	private void initResolutionMap() {
		if (null != resolutions) {
			return;
		}
		// Resolution values step by 16 (0, 16, 32, 48, 64), so they occupy bits 4 to 6. Aspect
		// ratio values step by 256 (bits 8 to 10), and mov is 4096 (bit 12). These ranges do not
		// overlap, so the three codes can be added into one word: FHD + 16:9 + mov = 48 + 1280 +
		// 4096 = 5424. Keep any new value inside its own bit range.
		resolutions = new HashMap<String, Integer>();
		resolutions.put("QVGA", 0);
		resolutions.put("VGA", 16);
		resolutions.put("HD", 32);
		resolutions.put("FHD", 48);
		resolutions.put("UHD", 64);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeResolution(String str) {
		// Starts as 0, which is "QVGA". An unknown key therefore cannot be told apart from QVGA.
		int val = 0;
		Integer state = resolutions.get(str);
		if (null == state) {
			logMessage("ERROR!! input " + str + " not element", 0);
			return val;
		}
		val = (int) state;
		return val;
	}

	/**
	 * 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param id (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeResolution(int id) {
		for (Map.Entry<String, Integer> entry : resolutions.entrySet()) {
			if (entry.getValue().equals(id)) {
				return entry.getKey();
			}
		}

		logMessage("ERROR! can't find " + id + " in map", 0);
		return null;
	}

	/**
	 * framerate
	 */
	private void initFrameRateMap() {
		if (null != frameRates) {
			return;
		}
		frameRates = new HashMap<String, Integer>();
		// Values are list indexes (0 to 8), not frame counts. For example "60" encodes to 4 and
		// decodeFrameRate(4) returns "60". Do not pass the numeric rate itself.
		frameRates.put("15", 0);
		frameRates.put("25", 1);
		frameRates.put("30", 2);
		frameRates.put("50", 3);
		frameRates.put("60", 4);
		frameRates.put("90", 5);
		frameRates.put("100", 6);
		frameRates.put("120", 7);
		frameRates.put("200", 8);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	protected int encodeFrameRate(String str) {
		// Starts as 0, which is "15". An unknown key therefore cannot be told apart from 15 fps.
		int val = 0;
		Integer state = frameRates.get(str);
		if (null == state) {
			logMessage("ERROR!! input " + str + " not element", 0);
			return val;
		}
		val = (int) state;
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeFrameRate(int val) {
		for (Map.Entry<String, Integer> entry : frameRates.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}

		logMessage("ERROR! can't find " + val + " in map", 0);
		return null;
	}

	/**
	 * 종횡비
	 */
	private void initAspectRatioMap() {
		if (null != aspectRatios) {
			return;
		}
		aspectRatios = new HashMap<String, Integer>();
		// "0" maps to 0 so that an unset ratio adds nothing to a combined value. Each real ratio
		// is a multiple of 256, for example 4:3 is 4 × 256 = 1024.
		aspectRatios.put("0", 0);
		aspectRatios
				.put("1:1", 256);
		aspectRatios
				.put("2:1", 512);
		aspectRatios
				.put("3:2", 768);
		aspectRatios
				.put("4:3", 1024);
		aspectRatios
				.put("16:9", 1280);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	public int encodeAspectRatio(String str) {
		// Starts as 0, which is "0". An unknown key contributes no bits to a combined value.
		int val = 0;
		Integer state = aspectRatios.get(str);
		if (null == state) {
			logMessage("ERROR!! input " + str + " not element", 0);
			return val;
		}
		val = (int) state;
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	public String decodeAspectRatio(int val) {
		for (Map.Entry<String, Integer> entry : aspectRatios.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}

		logMessage("ERROR! can't find " + val + " in map", 0);
		return null;
	}

	/**
	 * 동영상 포멧
	 */
	private void initMovieFormatMap() {
		if (null != movieFormats) {
			return;
		}
		movieFormats = new HashMap<String, Integer>();
		movieFormats.put("mp4", 0);
		// mp4 is 0, so an mp4 setting contributes no bits to a combined value. mov is 4096 (bit
		// 12), which sits above the resolution and aspect ratio ranges.
		movieFormats.put("mov", 4096);
	}

	/**
	 * 문장을 입력 받으면 맵을 참고하여 매핑된 정수 값 반환
	 * 
	 * @param str (key)cmdString
	 * @return (value)cmdInt
	 */
	public int encodeMovieFormat(String str) {
		int val = 0;
		Integer state = movieFormats.get(str);
		if (null == state) {
			logMessage("ERROR!! input " + str + " not element", 0);
			// Unknown input returns 0, which is "mp4".
			return 0;
		}
		val = (int) state;
		return val;
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodeMovieFormat(int val) {
		for (Map.Entry<String, Integer> entry : movieFormats.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}

		logMessage("ERROR! can't find " + val + " in map", 0);
		return null;
	}

	/**
	 * 동영상 설정 초기화
	 */
	private void initVideoMaps() {
		// The video tables are grouped so that their bit-packed values are all present together.
		initAspectRatioMap();
		initFrameRateMap();
		initMovieFormatMap();
		initResolutionMap();
	}

	/**
	 * 기본 모드 설정 초기화
	 */
	private void initModeMaps() {
		initPhotoModeMap();
		initVideoModeMap();
		initAppFunctionMap();
	}

	/**
	 * Result 페이로드 변환 초기화
	 */
	private Map<Integer, Integer> getResultCodeMap() {
		// Returns the existing table so that a second construction does not rebuild it. The
		// returned map is not used by the constructor; calling this method only ensures the table
		// is built.
		if (null != resultCodes) { // 이미 선언되었다면 그대로 사용
			return resultCodes;
		}

		// Keys are the raw rst codes the camera sends, and values are the response codes callers
		// see. Code -6 is absent from the sequence: -5 maps to 5 and -7 maps to 6. Code -6 and
		// code -19 both collapse to 255, the same value getResultCode returns for a null document
		// or a missing rst tag. This table is never searched in reverse, so several keys sharing
		// 255 is harmless here.
		resultCodes = new HashMap<Integer, Integer>();
		resultCodes.put(0, 0);
		resultCodes.put(-1, 1);
		resultCodes.put(-2, 2);
		resultCodes.put(-3, 3);
		resultCodes.put(-4, 4);
		resultCodes.put(-5, 5);
		resultCodes.put(-7, 6);
		resultCodes.put(-8, 7);
		resultCodes.put(-9, 8);

		// etc. 응답 항목
		resultCodes.put(-19, 255);
		resultCodes.put(-6, 255);
		return resultCodes;
	}

	/**
	 * Result 코드를 응답 값으로 변환
	 * 
	 * @param code rst 태그의 코드
	 * @return int, response code value
	 */
	private static int convertResultCode(int code) {
		Integer val;

		// Any code not in the table logs an error and returns 0. That is the same value a real 0
		// (success) code produces, so callers cannot tell an unlisted code from code 0 by the
		// return value alone.
		val = resultCodes.get(code);
		if (null == val) {
			logMessage("ERROR!! input " + code + " not element", 0);
			return 0;// DEFAULT값
		}
		return val; // 응답 값
	}

	/**
	 * 재생제어 (일시정지, 출력)
	 */
	private void initPlaybackCommandMap() {
		if (null != playbackCommands) {
			return;
		}
		playbackCommands = new HashMap<String, Integer>();
		// This table is 1-based (pause 1, play 2). playbackStates is 0-based for the same words,
		// so do not mix up the two tables.
		playbackCommands.put("pause", 1);
		playbackCommands.put("play", 2);
	}

	/**
	 * &nbsp;&nbsp;&nbsp; 정수를 입력받으면 정수값에 매핑되는 문장 반환<p>&nbsp;
	 * 맵에서 정수 값을 찾으면 지정 문장 반환<p>&nbsp;
	 * 못찾으면 로그 기록(Debug : ERROR)<p>&nbsp;
	 * @param val (value)cmdInt
	 * @return (key)cmdString
	 */
	protected String decodePlaybackCommand(int val) {
		for (Map.Entry<String, Integer> entry : playbackCommands.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);
		return null;
	}

	/**
	 * Playback 의 상태 초기화
	 */
	private void initPlaybackStateMap() {
		if (null != playbackStates) {
			return;
		}
		playbackStates = new HashMap<String, Integer>();
		// This table is 0-based (pause 0, play 1). playbackCommands uses 1 and 2 for the same
		// words.
		playbackStates.put("pause", 0);
		playbackStates.put("play", 1);
	}

	protected String decodePlaybackState(int val) {
		for (Map.Entry<String, Integer> entry : playbackStates.entrySet()) {
			if (entry.getValue().equals(val)) {
				return entry.getKey();
			}
		}
		logMessage("ERROR! can't find " + val + " in map", 0);
		return null;
	}

	/**
	 * ExposureLock 상태의 문장과 값 매핑
	 */
	private void initExposureLockMap() {
		if (null != exposureLocks) {
			return;
		}
		exposureLocks = new HashMap<String, Integer>();
		// 0 means the lock does not exist, and unknown input also encodes to 0.
		exposureLocks.put("not_exist", 0);
		exposureLocks.put("unlocked", 1);
		exposureLocks.put("locked", 2);
	}

	public int encodeExposureLock(String str) {
		int val = 0;

		Integer state = exposureLocks.get(str);
		if (null == state) {
			logMessage("ERROR!! input " + str + " not element", 0);
			return val;
		}
		val = (int) state;
		return val;
	}

	/**
	 * FocusLock 상태의 문장과 값 매핑
	 */
	private void initFocusLockMap() {
		if (null != focusLocks) {
			return;
		}
		focusLocks = new HashMap<String, Integer>();
		// The values match exposureLocks: 0 means the lock does not exist, 1 unlocked and 2
		// locked. Unknown input encodes to 0.
		focusLocks.put("not_exist", 0);
		focusLocks.put("unlocked", 1);
		focusLocks.put("locked", 2);
	}

	public int encodeFocusLock(String str) {
		int val = 0;

		Integer state = focusLocks.get(str);
		if (null == state) {
			logMessage("ERROR!! input " + str + " not element", 0);
			return val;
		}
		val = (int) state;
		return val;
	}

}
