// Stand-in for the Easemob chat SDK 2.x (com.easemob.EMEventListener): receives chat events (new messages ...).
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
