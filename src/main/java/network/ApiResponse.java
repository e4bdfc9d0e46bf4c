package network;

/**
 * What a request of the question bank's server tells its ResponseCallback: first LOADING when it
 * is sent, then SUCCESS with the server's data or FAILURE with the reason (the server's refusal,
 * or no connection). The server answers in the same form: {"code": 1, "msg": "", "data": ...}, or
 * code 0 with the reason in msg.
 */
public class ApiResponse<T> {

    public static final int FAILURE = 0;
    public static final int SUCCESS = 1;
    public static final int LOADING = 2;

    private Integer code;
    private String msg;
    private T data;

    public ApiResponse(Integer code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
