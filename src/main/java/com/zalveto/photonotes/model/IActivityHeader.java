/*
 * Contract for a screen header: supplies its activity and handles dots, back and function presses.
 */
package com.zalveto.photonotes.model;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface IActivityHeader {
    public AppCompatActivity getActivity();

    public void onPressedDots(View v);

    public void onPressedBack();

    public void onPressedFunc();

}
