// Stand-in for the JG ad SDK cn.jiguang.jgssp: ADJgError, a failed load or render.
package cn.jiguang.jgssp.ad.error;

public class ADJgError {
    private final int code;
    private final String error;

    public ADJgError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    @Override
    public String toString() {
        return "ADJgError{code=" + code + ", error='" + error + "'}";
    }
}
