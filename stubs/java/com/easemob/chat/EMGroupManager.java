// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMGroupManager): groups kept in memory. The "server" side
// knows every group registered with createOrUpdateLocalGroup; a group asked for by id that it does not know yet is
// created there with the logged-in user as its member (the app's groups are made by its own server).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** Groups already live in memory: nothing to load. */
    public void loadAllGroups() {
    }

    /** The group with its members; fails when not logged in or for an empty id. */
    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        if (groupId == null || groupId.length() == 0) {
            throw new EaseMobException("group id is empty");
        }
        synchronized (groups) {
            EMGroup group = groups.get(groupId);
            if (group == null) {
                group = new EMGroup(groupId);
                group.getMembers().add(user);
                groups.put(groupId, group);
            }
            return group;
        }
    }

    public void createOrUpdateLocalGroup(EMGroup group) {
        synchronized (groups) {
            groups.put(group.getGroupId(), group);
        }
    }
}
