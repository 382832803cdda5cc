/*
 * Callbacks for a dialog's dismissal and its confirm and cancel actions.
 */
package naf.sdk.common.abs.innercallbacks;

public interface IDialogListener {

    public void onDismiss();
    public void clickConfirm();
    public void clickCancel();

}
