package com.CalriNex;

/**
 * Result of the picker command dialogs (CmdBP07Dialog, Cmd8103F0002Dialog): the value to send and
 * the label shown for it.
 */
public interface ICmdDialogCallBack {
    void onConfirmClick(String value, String label);
}
