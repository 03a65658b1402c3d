/*
 * Bundles the message, two button labels and two click listeners of a two-button alert dialog.
 * DialogFactory's createPosNegDialog and createNonCancelablePosNegDialog read them through the
 * getters and pass them to AlertDialog.Builder. Values are set once in the constructor and no
 * setter exists, so one config describes one fixed dialog.
 */
package de.talmenix.categories.utils.dialogs;

import android.content.DialogInterface;

/**
 * Helps to create a dialog that has a positive and a negative button.
 */
public class PosNegDialogConfig {

    private String message;
    private String positiveButtonText;
    private String negativeButtonText;
    private DialogInterface.OnClickListener positiveButtonListener;
    private DialogInterface.OnClickListener negativeButtonListener;

    /**
     * Argument order is message, positive label, negative label, then the positive and negative
     * listener, the pairing every DialogFactory caller follows.
     */
    public PosNegDialogConfig(String message, String positiveButtonText, String negativeButtonText,
                              DialogInterface.OnClickListener positiveButtonListener,
                              DialogInterface.OnClickListener negativeButtonListener){
        this.message = message;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.positiveButtonListener = positiveButtonListener;
        this.negativeButtonListener = negativeButtonListener;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public DialogInterface.OnClickListener getPositiveButtonListener() {
        return positiveButtonListener;
    }

    public DialogInterface.OnClickListener getNegativeButtonListener() {
        return negativeButtonListener;
    }
}
