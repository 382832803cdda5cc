/*
 * Code and message that postNafApi copies onto every parsed reply.
 */
package naf.sdk.common.bean;

public interface IResponse {

    public int getCode();

    public String getMsg();

    public void setCode(int code);

    public void setMsg(String msg);

}
