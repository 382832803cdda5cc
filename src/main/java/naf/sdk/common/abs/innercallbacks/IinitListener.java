/*
 * Reports initialization outcome: a string map on success, or a failure message.
 */
package naf.sdk.common.abs.innercallbacks;

import java.util.Map;

public interface IinitListener {

    public void initSuc(Map<String,String> initMapResultInfo);
    public void initFailed(String msg);

}
