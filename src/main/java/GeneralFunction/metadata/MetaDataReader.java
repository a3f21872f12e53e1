/*
 * Reads the app and camera version strings that an MP4 stores in the udta boxes under moov.
 * BoxReader locates those boxes. A RandomAccessFile then reads a fixed number of raw bytes at each
 * one, and the text between the APP_VER and CAMERA_VER tags is extracted. Failures are reported
 * through VersionInfo.status rather than thrown.
 */
package GeneralFunction.metadata;

import GeneralFunction.Logger;
import GeneralFunction.metadata.box.Box;
import GeneralFunction.metadata.box.BoxReader;

import com.b.a.a.d_2;
import com.b.a.a.e;
import com.b.a.a.f;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class MetaDataReader {
	private class MetaDataException extends Exception{
		private MetaDataException(String sMessage){
			super(sMessage);
		}
	}
	public VersionInfo readVersionInfo(String sInputVideoFullPath){
		VersionInfo nResult = new VersionInfo();
		RandomAccessFile objRaf = null;
		try{
			objRaf = new RandomAccessFile(sInputVideoFullPath, "r");
			e objUdtaMetaDataHead = new e();
			d_2 objMetaDataItem = new d_2();
			
			f objData = new f();
			// The template text flows through objMetaDataItem into objUdtaMetaDataHead, whose a()
			// result becomes nUdtaTotalSize, the byte count read at each udta box.
			objData.a("<APP_VER>1.XX.00</APP_VER>\n" +
					  "<CAMERA_VER>v1.XX00</CAMERA_VER>");
			objMetaDataItem.a(objData);
			objUdtaMetaDataHead.a(objMetaDataItem);
			
			int nUdtaTotalSize = (int)objUdtaMetaDataHead.a();
			BoxReader objReader = new BoxReader();
			objReader.openFile(sInputVideoFullPath);
			Box objMovVideoBox = objReader.parseRoot().getFirstChild("moov");
			if (objMovVideoBox == null){
				log("objVideoBox null", 1);
				throw new MetaDataException("");
			}
			// parseRoot lists only top-level boxes, so moov's payload is parsed again to get its
			// children; 8 is subtracted for a header with a 32-bit size field.
			objReader.parseBoxes(objMovVideoBox, objMovVideoBox.offset, (objMovVideoBox.size - 8));
			ArrayList<Box> arrMovVideoUdtaBoxes = objMovVideoBox.getChildren("udta");
			if (arrMovVideoUdtaBoxes.isEmpty()){
				log("pobjUdtaVideoBox null", 1);
				throw new MetaDataException("");
			}			
			for(Box objMovVideoUdtaBox : arrMovVideoUdtaBoxes){
				// Offset points past the 8-byte header, so going back 4 lands on the type field
				// and the read starts with "udta".
				long startUdataOffset = objMovVideoUdtaBox.offset - 4;
				objRaf.seek(startUdataOffset);
				byte[] abytUdtaByte = new byte[nUdtaTotalSize];
				objRaf.read(abytUdtaByte);
				String sUdtaString = new String(abytUdtaByte);
				// All four tags must be present; if several udta boxes match, the last one wins,
				// and status stays -1 when none do.
				if(sUdtaString.contains("<APP_VER>") && sUdtaString.contains("<CAMERA_VER>")
						&& sUdtaString.contains("</APP_VER>") && sUdtaString.contains("</CAMERA_VER>")){
					nResult.appVersion = sUdtaString.substring(sUdtaString.indexOf("<APP_VER>") + "<APP_VER>".length(), sUdtaString.indexOf("</APP_VER>"));
					nResult.cameraVersion = sUdtaString.substring(sUdtaString.indexOf("<CAMERA_VER>") + "<CAMERA_VER>".length(), sUdtaString.indexOf("</CAMERA_VER>"));
					nResult.status = 0;
				}
				
			}
		}catch (IOException e) {
			e.printStackTrace();
			nResult.status = -2;
		} catch(MetaDataException e){
			// Reached when moov or udta is missing, giving status -3; I/O failures give -2.
			nResult.status = -3;
		}finally {
			try {
				if(objRaf != null){
					objRaf.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return nResult;
	}
	
	private static void log(String sMessage, int nLevel){
		Logger.log("MetaDataTool", sMessage, nLevel);
	}
	
}
