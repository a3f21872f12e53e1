/*
 * Formats each message with a level label and the file, method and line of a chosen stack frame,
 * then sends it to Android Log under one tag, dropping levels above maxLevel. The other helpers
 * sleep, sum a file's bytes, read a file size and open a fresh output file, reporting failures
 * through the same logger. The only shared state is the static levels table and maxLevel, both set
 * when the class loads.
 */
package app.log;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LogUtil {

    /**
     * Messages whose index is above this are skipped, so with 5 the [LIVE] entry at index 6 never
     * prints.
     */
    private static int maxLevel=5;
    static {
        LogLevel[] LogLevelList= {
                new LogLevel("[ERROR]", 0),
                new LogLevel("[WARN]", 1),
                new LogLevel("[INFO]", 2),
                new LogLevel("[DBG]", 3),
                new LogLevel("[MISC]", 4),
                new LogLevel("[NULL]", 5),
                new LogLevel("[LIVE]", 6)
        };

        levels=LogLevelList;
    }

    /**
     * Declared without an initializer, so it keeps the array that the static block above assigned
     * at class load.
     */
    private static LogLevel[] levels;

    /**
     * log for device
     * @param info the message
     * @param logLevelIndex error=0, warning=1, info=2,debug=3,misc=4;
     *
     */
    public static void logAt(String info, int logLevelIndex ){
        // logAt and logMisc each add one frame above logAtDepth, so the same depth 5 reports the
        // same relative frame for both.
        logAtDepth(info, logLevelIndex, 5);
    }

    public static void logMisc(String message){
        logAtDepth(message, 4, 5);
    }

    // stackIndex selects the stack frame whose file, method and line are reported
    public static void logAtDepth(String info, int logLevelIndex ,int stackIndex){

        // Only the upper bound is checked; a negative index passes and throws
        // ArrayIndexOutOfBoundsException at the levels lookup.
        if(logLevelIndex > maxLevel)
            return;
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        sb.append(levels[logLevelIndex].getLabel());
        sb.append("[").append(stackTraceElements[stackIndex].getFileName())
                .append(" , ").append(stackTraceElements[stackIndex].getMethodName())
                .append(" , ").append(stackTraceElements[stackIndex].getLineNumber())
                .append("] ::: ")
                .append(info);
        // Index 5 passes the maxLevel check but has no case, so it writes nothing; 4 and 6 both go
        // to verbose.
        switch (logLevelIndex){
            case 0: Log.e("[ABC]", sb.toString()); break;
            case 1: Log.w("[ABC]", sb.toString()); break;
            case 2: Log.i("[ABC]", sb.toString()); break;
            case 3: Log.d("[ABC]", sb.toString()); break;
            case 4: Log.v("[ABC]", sb.toString()); break;
            case 6: Log.v("[ABC]", sb.toString()); break;
            default: break;
        }
    }

    public static void sleepMillis(int sleepMillis){

        try {
            // If interrupted, the method logs at misc level and returns before the full time has
            // passed.
            Thread.sleep(sleepMillis);
        } catch (InterruptedException e) {
            logMisc("ERROR! InterruptedException");
            e.printStackTrace();
        }
    }

    /**
     * Adds every byte as an unsigned value and keeps the total modulo 256: bytes 0xFF and 0x02
     * give 257, so the result is 1. If opening or reading fails, the error is logged and the sum
     * reached so far is used, 0 when the file never opened.
     */
    public static int computeChecksum(String filePath){

        File file=new File(filePath);
        int size=(int)file.length();
        int bufferSize=512;

        int readLen = 0;
        byte[] readBuf = new byte[bufferSize];
        long totalCheckSum=0;

        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            while ((readLen=bis.read(readBuf, 0, readBuf.length))!=-1){

                for(int i=0;i<readLen;i++)
                    totalCheckSum+=(long)(readBuf[i]&0xFF);
            }
            logAt("get file end !! for check sum" ,4);
            bis.close();
        } catch (FileNotFoundException e) {
            logAt("ERROR! FileNotFoundException to get checksum from "+ filePath, 0);
            e.printStackTrace();
        } catch (IOException e) {
            logAt("ERROR! IOException to get checksum from "+ filePath, 0);
            e.printStackTrace();
        }

        long TcheckSum= totalCheckSum%256;
        logAt(" size "+size+"The total Sume is " + totalCheckSum+ " TcheckSum = " + TcheckSum, 2);
        return (int)TcheckSum;
    }

    public static long getFileSize(String filePath){

        // Stays 0 when the file is missing or cannot be opened, so 0 does not tell those cases
        // from an empty file.
        long size=0;
        File file=new File(filePath);

        try {

            if(file.exists()){
                FileInputStream fis=new FileInputStream(file);
                size=fis.available();
                fis.close();
            }

            else {
                logAt("WARNING!! there is no file named "+ filePath, 1);
            }

        } catch (IOException e) {
            logAt("WARNING get file size failed for "+filePath, 1);
            e.printStackTrace();
        }

        return size;

    }
    public static OutputStream createOutputStream(String FileFolder, String fileName)  {

        //create folder to store data
        boolean hasEndSlash=(FileFolder.lastIndexOf('/')==(FileFolder.length()-1))? true :false;

        if(hasEndSlash){
            logAt("the file folder has /  use it directly" ,4);
        }

        else{
            FileFolder+="/";
            logAt("the file folder no /  update folder as"+FileFolder ,3);
        }

        File folder=new File(FileFolder);

        if (!folder.exists() ){
            folder.mkdirs();
        }

        // create file in the target folder
        File localFile=new File(FileFolder+fileName);

        if(!localFile.exists()){
            try {
                localFile.createNewFile();
            } catch (IOException e) {

                e.printStackTrace();
                return null;
            }
        }
        else{
            // An existing file is deleted and recreated, so the returned stream starts from an
            // empty file.
            localFile.delete();
            try {
                localFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        OutputStream localFileOs=null;

        try {
            localFileOs=new FileOutputStream(FileFolder+fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // Null comes back on each IOException path above, so callers must check before writing.
        return localFileOs;

    }

    private static class LogLevel{

        public String label;
        public int level;
        public LogLevel(String label, int level){
            this.label=label;
            this.level=level;
        }
        public String getLabel(){
            return label;
        }
    }
}
