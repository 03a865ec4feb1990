/*
 * Because result is typed Object, Gson fills it with generic maps, lists, strings, Double numbers
 * or booleans.
 */
package cn.com.bratelin.huxian.model.result;

public class ResultObject {
    private boolean success;
    private String msg;
    private Object result;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public Object getResult() {
        return result;
    }
}
