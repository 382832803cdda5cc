/*
 * Receives the server's login result and returns a string map for the caller.
 */
package naf.sdk.common.abs.innercallbacks;

import java.util.Map;

import naf.sdk.common.bean.ServerLoginResult;

public interface IverifyListener {

    public Map<String,String> onVerifySuccess(ServerLoginResult result);

}
