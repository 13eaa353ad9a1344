/*
 * A single callback with no arguments, used to signal that a dialog was closed.
 */
package com.elvano.zhiwu.gamecenter.protocol;

public interface ICloseDlgListener {
    public void onCloseDlg();
}
