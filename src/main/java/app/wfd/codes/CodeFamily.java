/*
 * Extracts bits 12 to 19 of a message code (mask 0xFF000) as its category.
 */
package app.wfd.codes;

public abstract class CodeFamily {
    public static int getCategoryMask(int msgCode) {
        return 1044480 & msgCode;
    }
}
