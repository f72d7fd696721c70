/*
 * View contract that lets a presenter ask its screen to finish.
 */
package com.vivo.fingerprint;

public interface IBaseView {

    void finishActivity();
}
