package cn.garlefen.inwatch.callback;

/**
 * Error codes are static final int constants, so they can serve as switch case labels.
 */
public class ErrorCode {

    //用户或密码错误
    public static final int USER_OR_PWD_ERROR = 100405;
    //没有权限
    public static final int NO_AUTHORITY = 100401;
    //服务器错误
    public static final int SYSTEM_ERROR = 110500;
}
