package com.zalveto.photonotes.model;

//Here we describe an Interface to call back
public interface IMsgCallback {
    /**
     * Sends an action name with its payload. TabFragmentImport matches the name
     * case-insensitively.
     */
    void onMessage(String message, Object data);
}
