/*
 * Callback for a dialog's positive and negative buttons, keyed by request code.
 */
package cn.com.bratelin.framework.dialog.Callback;

public interface OnDialogClickedListener {

    void onPositiveButtonClicked(int requestCode, Object resultObj);

    void onNegativeButtonClicked(int requestCode, Object resultObj);

}
