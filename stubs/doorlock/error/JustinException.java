// Stand-in for the door-lock SDK's error: a numeric JustIN Mobile error code.
package doorlock.error;

public class JustinException extends Exception {
    private final int code;

    public JustinException(int code) {
        super("JustIN Mobile error " + code);
        this.code = code;
    }

    public int code() {
        return code;
    }

    public int getCode() {
        return code;
    }
}
