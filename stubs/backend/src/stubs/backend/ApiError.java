// A small stand-in of the app's backend, for tests and local runs: an error reply.
package stubs.backend;

/**
 * Thrown by a handler to reply with HTTP status {@code code} and body {"code": code, "message": ..}.
 * The app's RestClient turns that into RestException(code, message). Codes the app reacts to:
 * 401 user not found / bad key (back to login), 503 maintenance, 426 app update needed.
 */
public class ApiError extends RuntimeException {
    public static final int BAD_REQUEST = 400;
    public static final int USER_NOT_FOUND = 401;
    public static final int NOT_FOUND = 404;
    public static final int CONFLICT = 409;
    public static final int UPDATE_APP = 426;
    public static final int MAINTENANCE = 503;

    private static final long serialVersionUID = 1L;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
