/*
 * HTTP failure categories, each with a fixed integer from getCode; HTTP_ERR_NONE uses -1 for
 * success, so real errors start at 0.
 */
package naf.sdk.common.utils.http;

public enum HttpErrorType {
    HTTP_ERR_NONE(-1),                    // 正常
    HTTP_ERR_OTHERS(0),                   // 其余异常
    HTTP_ERR_TIMEOUT(1),                  // 超时错误
    HTTP_ERR_IO(2),                       // IO错误
    HTTP_ERR_URL(3),                      // URL错误
    HTTP_ERR_SOCKET(4);                   // Socket错误, 连接出错
    private int mCode;

    HttpErrorType(int c) {
        mCode = c;
    }

    public int getCode() {
        return mCode;
    }
}
