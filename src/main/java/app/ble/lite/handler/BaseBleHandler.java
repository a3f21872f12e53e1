/*
 * Holds the connector and result callback shared by the BLE request handlers, and turns text
 * addresses into lists of byte values for their request payloads. Subclasses set both fields in
 * their constructors and read them in their handle methods.
 */
package app.ble.lite.handler;

import remote.ResultCallback;
import log.Logger;
import app.ble.lite.BleLiteConnector;
import java.util.ArrayList;

public abstract class BaseBleHandler {

	protected BleLiteConnector bleDevice = null;

	protected ResultCallback callback = null;

	protected void log(String message, int  level) {
		Logger.log("[BleLiteGeneralHandler] " + message, level);
	}
	
	
	/**
	 * Splits on colons and reads each part as hex, so "0a:1B:ff:00:01:02" gives 10, 27, 255, 0, 1,
	 * 2. A count other than six throws, and a part that is not hex makes it return null.
	 */
	public ArrayList<Short> parseMacAddress(String macAddress) {
		ArrayList<Short> buff = new ArrayList<Short>(6);
		
		String[] sections =macAddress.split(":");
	
		if (sections.length!=6) {
			log("ERROR!  the length of input macaddress not 6 ", 0);
			throw new RuntimeException("the length of input mac address is wrong");
		}
		
		for (int i=0; i< sections.length; i++) {
			try {
				short temp = Short.decode("0x"+ sections[i]).shortValue();    
				buff.add(temp);
			} catch (NumberFormatException  e) {
				log("CGI_Parse_MAC_ADDRESS Fail:"+ macAddress + " loop:" + i, 0);
				return null;
			}
		}
		
		return buff;
		
		
	}
	
	public ArrayList<Short> parseIpAddress(String ipAddress) {
		ArrayList<Short> buff = new ArrayList<Short>(4);
		
		String[] sections =ipAddress.split("\\.");
		
		if (sections.length!=4) {
			log("ERROR!  the length of input ip address not 4 ", 0);
			throw new RuntimeException("the length of input mac address is wrong");
		}
		
		for (int i=0; i< sections.length; i++) {
			try {
				
				short temp = Short.parseShort(sections[i]); 
				buff.add(temp);
			} catch (NumberFormatException  e) {
				log("CGI_Parse_IP_ADDRESS Fail:"+ ipAddress, 0);
				return null;
			}
		}
		
		return buff;
		
		
	}

}
