/*
 * The two request methods with numeric codes; toString returns "GET" for Get and "POST" for any
 * other constant.
 */
package naf.sdk.common.utils.http;

public enum HttpMode {
    Get(1), Post(2);
    private int code;

    HttpMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        if (this.getCode() == Get.getCode()) {
            return "GET";
        } else {
            return "POST";
        }
    }
}
