// Stand-in for the Easemob chat SDK 2.x (com.easemob.EMConnectionListener): connection state of the chat session.
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    /** error: e.g. -1014 = the account logged in on another device, -1023 = ignored by the app. */
    void onDisconnected(int error);
}
