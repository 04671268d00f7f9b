/*
 * Callback that receives the selected position as an int index.
 */
package com.telvero.assistive.touch.v2018.callback;

public interface OnIndexSelectedListener {

    void onIndexSelected(int index);
}
