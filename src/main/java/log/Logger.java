/*
 * Writes tagged log lines to the Android log and holds small byte helpers. Messages at level 2 or
 * lower get a level label and the file, method and line of a chosen stack frame, then go out at
 * the matching priority under one tag; higher levels print nothing.
 */
package log;

import android.util.Log;

public class Logger {
    /**
     * Indexed by level, so a label is found by its position in the array, not by the level field.
     */
    private static LogLevel[] levels = new LogLevel[] { new LogLevel("[ERROR]", 0),
            new LogLevel("[WARN]", 1), new LogLevel("[INFO]", 2), new LogLevel("[DBG]", 3),
            new LogLevel("[MISC]", 4), new LogLevel("[NULL]", 5) };

    private static class LogLevel {
        public String label;
        public int level;

        public LogLevel(String label, int level) {
            this.label = label;
            this.level = level;
        }

        public String getLabel() {
            return label;
        }
    }

    public static void log(String msg, int level) {
        // The fixed depth 5 picks which frame of the current stack is printed; each extra wrapper
        // between the caller and this method shifts that frame by one.
        logAt(msg, level, 5);
    }

    public static void logAt(String msg, int level, int simpleNameDepth) {
        // Only levels 0 to 2 are written. A negative level, or a depth beyond the stack length,
        // throws ArrayIndexOutOfBoundsException.
        if (level <= 2) {
            StringBuilder simpleNameBuilder = new StringBuilder();
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

            simpleNameBuilder.append(levels[level].getLabel());
            simpleNameBuilder.append("[");
            simpleNameBuilder.append(stackTrace[simpleNameDepth].getFileName());
            simpleNameBuilder.append(" , ");
            simpleNameBuilder.append(stackTrace[simpleNameDepth].getMethodName());
            simpleNameBuilder.append(" , ");
            simpleNameBuilder.append(stackTrace[simpleNameDepth].getLineNumber());
            simpleNameBuilder.append("] ::: ");
            simpleNameBuilder.append(msg);

            switch (level) {
                case 0:
                    Log.e("[AB]", simpleNameBuilder.toString());
                    break;
                case 1:
                    Log.w("[AB]", simpleNameBuilder.toString());
                    break;
                case 2:
                    Log.i("[AB]", simpleNameBuilder.toString());
                    break;
                case 3:
                    Log.d("[AB]", simpleNameBuilder.toString());
                    break;
                case 4:
                    Log.v("[AB]", simpleNameBuilder.toString());
                    break;
            }
        }
    }

    /**
     * Little-endian: byte i fills bits 8i and up. For {0x01, 0x02} the result is 0x0201 = 513. An
     * empty array gives 0, and four bytes whose top bit is set give a negative int.
     */
    public static int bytesToInt(byte[] bytes) {
        int result = 0;
        if (bytes == null || bytes.length > 4) {
            throw new RuntimeException("invalid arg");
        }
        for (int i = 0; i < bytes.length; i++) {
            result += (bytes[i] & 0xff) << (8 * i);
        }
        return result;
    }

    public static String bytesToHex(byte[] array, int from, int to) {
        String result = "";
        // Walks from to-1 down to from, so the bytes come out reversed: {0x01, 0xAB} with from 0
        // and to 2 gives "ab01". Adding 0x100 and dropping the first character keeps two digits:
        // 0x0A becomes "10a", then "0a".
        for (int i = to - 1; i >= from; i--) {
            result += Integer.toString((array[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    public static int extractBits(byte b, int bitFrom, int bitCount) {
        int res = 0;

        // Each masked bit is shifted down by bitFrom and summed. For b = 0x6C, bitFrom 2 and
        // bitCount 3, bits 2, 3 and 4 are 1, 1 and 0, giving 1 + 2 = 3.
        for (int i = 0; i < bitCount; i++) {
            int mask = 1 << (bitFrom + i);
            res += (b & mask) >> bitFrom;
        }
        return res;
    }
}
