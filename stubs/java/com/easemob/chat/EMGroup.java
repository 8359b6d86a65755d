// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMGroup): a chat group and its member user names.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    private String groupName;
    private final List<String> members = new ArrayList<String>();

    public EMGroup(String groupId) {
        this.groupId = groupId;
        this.groupName = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /** The member user names (a live list; add members to it when setting a group up). */
    public List<String> getMembers() {
        return members;
    }
}
