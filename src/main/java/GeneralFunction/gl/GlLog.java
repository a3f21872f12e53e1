/*
 * Forwards a tag, message and level to Logger.log unchanged.
 */
package GeneralFunction.gl;

import GeneralFunction.Logger;

public class GlLog {

    static public void log(String tag, String logString , int level){

        Logger.log(tag, logString, level);
    }
}
