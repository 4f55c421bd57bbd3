// Stand-in for Tencent Cloud IM's group service (a live room's chat group and its custom fields,
// a service that can't be had): a plain in-process service. The app's user logs in, joins a room's
// group and sends text or custom messages; each message is delivered, on the main thread, to the
// group's other members. A group exists until it is dismissed (dismissGroup(): the anchor's end,
// through MLVBLiveRoom, or a test's). A run or a test posts a message as another member with post()
// and reads what was sent with messages().
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IMGroupService {

    public static final int TEXT = 1;
    public static final int CUSTOM = 2;

    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_NOT_MEMBER = 10007;
    public static final int ERR_GROUP_NOT_FOUND = 10010;

    public interface Callback {
        void onError(int code, String desc);

        void onSuccess();
    }

    public interface Listener {
        void onGroupMessage(Message message);

        void onGroupDismissed(String groupId);
    }

    public static final class Message {
        public final String groupId;
        public final String senderId;
        public final String senderName;
        public final String senderAvatar;
        public final int type;
        public final String content;

        Message(String groupId, String senderId, String senderName, String senderAvatar, int type, String content) {
            this.groupId = groupId;
            this.senderId = senderId;
            this.senderName = senderName;
            this.senderAvatar = senderAvatar;
            this.type = type;
            this.content = content;
        }
    }

    private static IMGroupService sInstance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Set<String>> MEMBERS = new HashMap<>();
    private static final Map<String, List<Message>> HISTORY = new HashMap<>();
    private static final Map<String, Map<String, Object>> FIELDS = new HashMap<>();
    private static final Set<String> DISMISSED = new HashSet<>();

    private String mUserId;
    private String mName = "";
    private String mAvatar = "";
    private Listener mListener;

    public static synchronized IMGroupService getInstance() {
        if (sInstance == null) {
            sInstance = new IMGroupService();
        }
        return sInstance;
    }

    public void login(String userId, String userSig, Callback callback) {
        if (userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            MAIN.post(() -> callback.onError(ERR_NOT_LOGGED_IN, "未登录"));
            return;
        }
        mUserId = userId;
        MAIN.post(callback::onSuccess);
    }

    public void logout() {
        synchronized (IMGroupService.class) {
            for (Set<String> members : MEMBERS.values()) {
                members.remove(mUserId);
            }
        }
        mUserId = null;
        mListener = null;
    }

    public void setSelfProfile(String name, String avatar) {
        mName = name;
        mAvatar = avatar;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void joinGroup(String groupId, Callback callback) {
        int error = 0;
        synchronized (IMGroupService.class) {
            if (mUserId == null) {
                error = ERR_NOT_LOGGED_IN;
            } else if (groupId == null || DISMISSED.contains(groupId)) {
                error = ERR_GROUP_NOT_FOUND;
            } else {
                members(groupId).add(mUserId);
            }
        }
        answer(callback, error, error == ERR_NOT_LOGGED_IN ? "未登录" : "群组不存在或已解散");
    }

    public void quitGroup(String groupId, Callback callback) {
        synchronized (IMGroupService.class) {
            members(groupId).remove(mUserId);
        }
        answer(callback, 0, null);
    }

    public void sendGroupMessage(String groupId, int type, String content, Callback callback) {
        boolean member;
        synchronized (IMGroupService.class) {
            member = mUserId != null && members(groupId).contains(mUserId);
        }
        if (!member) {
            answer(callback, ERR_NOT_MEMBER, "不是群成员");
            return;
        }
        deliver(new Message(groupId, mUserId, mName, mAvatar, type, content));
        answer(callback, 0, null);
    }

    /**
     * op "set" stores the value; "inc" adds it to the number stored (0 when none).
     */
    public void setGroupCustomField(String groupId, String key, String op, Object value, Callback callback) {
        synchronized (IMGroupService.class) {
            Map<String, Object> fields = FIELDS.get(groupId);
            if (fields == null) {
                fields = new HashMap<>();
                FIELDS.put(groupId, fields);
            }
            if ("inc".equals(op)) {
                Object old = fields.get(key);
                long base = old instanceof Number ? ((Number) old).longValue() : 0;
                fields.put(key, base + ((Number) value).longValue());
            } else {
                fields.put(key, value);
            }
        }
        answer(callback, 0, null);
    }

    // ---- the other members (for a run or a test) and the room's end (the anchor's, or a test's) ----

    /** Posts a message to the group as another member (type TEXT or CUSTOM). */
    public static void post(String groupId, String userId, String userName, String userAvatar, int type, String content) {
        deliver(new Message(groupId, userId, userName, userAvatar, type, content));
    }

    /** Ends the room: its members are told, and nobody can join it any more. */
    public static void dismissGroup(String groupId) {
        IMGroupService self = getInstance();
        boolean member;
        synchronized (IMGroupService.class) {
            DISMISSED.add(groupId);
            member = self.mUserId != null && members(groupId).remove(self.mUserId);
        }
        if (member) {
            Listener listener = self.mListener;
            MAIN.post(() -> {
                if (listener != null) {
                    listener.onGroupDismissed(groupId);
                }
            });
        }
    }

    /** Every message sent or posted in the group, in order. */
    public static synchronized List<Message> messages(String groupId) {
        List<Message> list = HISTORY.get(groupId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static synchronized Object customField(String groupId, String key) {
        Map<String, Object> fields = FIELDS.get(groupId);
        return fields == null ? null : fields.get(key);
    }

    private static Set<String> members(String groupId) {
        Set<String> set = MEMBERS.get(groupId);
        if (set == null) {
            set = new HashSet<>();
            MEMBERS.put(groupId, set);
        }
        return set;
    }

    private static void deliver(Message message) {
        IMGroupService self = getInstance();
        boolean toSelf;
        synchronized (IMGroupService.class) {
            List<Message> list = HISTORY.get(message.groupId);
            if (list == null) {
                list = new ArrayList<>();
                HISTORY.put(message.groupId, list);
            }
            list.add(message);
            toSelf = self.mUserId != null && !self.mUserId.equals(message.senderId)
                    && members(message.groupId).contains(self.mUserId);
        }
        if (toSelf) {
            Listener listener = self.mListener;
            MAIN.post(() -> {
                if (listener != null) {
                    listener.onGroupMessage(message);
                }
            });
        }
    }

    private static void answer(Callback callback, int error, String desc) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> {
            if (error == 0) {
                callback.onSuccess();
            } else {
                callback.onError(error, desc);
            }
        });
    }
}
