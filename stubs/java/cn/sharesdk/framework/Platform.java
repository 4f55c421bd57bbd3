// Stand-in for ShareSDK's platform (cn.sharesdk.framework; WeChat share and sign-in, a service
// that a host does not have): nothing is sent anywhere. Each share is kept in Platform.shared;
// each action (share, or the sign-in showUser) ends, on the main thread, with the result the run
// sets in Platform.nextResult (by default a cancel). A completed sign-in fills the platform's db
// with Platform.nextAccount.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WXMINIPROGRAM = 11;

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** Values of the test hook nextResult. */
    public static final int RESULT_COMPLETE = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_CANCEL = 2;

    /** Test hook: how the next actions end (RESULT_COMPLETE, _ERROR or _CANCEL). Stays until changed. */
    public static int nextResult = RESULT_CANCEL;
    /** Test hook: the account a completed sign-in gives, under PlatformDb's keys ("userID", "nickname", "icon", "unionid"). */
    public static final HashMap<String, String> nextAccount = new HashMap<>();
    /** Test hook: every share, oldest first: its ShareParams values plus "platform" (the platform's name). */
    public static final List<HashMap<String, Object>> shared = new ArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    protected Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        HashMap<String, Object> entry = new HashMap<>(params.toMap());
        entry.put("platform", mName);
        shared.add(entry);
        end(ACTION_SHARE, new HashMap<String, Object>());
    }

    /** Signs in (account null: the user of this phone) and reads the user's profile. */
    public void showUser(String account) {
        // account is ignored here. ShareSDK reads that account's profile when one is given.
        HashMap<String, Object> res = new HashMap<>();
        if (nextResult == RESULT_COMPLETE) {
            for (String key : nextAccount.keySet()) {
                mDb.put(key, nextAccount.get(key));
            }
            res.putAll(nextAccount);
        }
        end(ACTION_USER_INFOR, res);
    }

    private void end(final int action, final HashMap<String, Object> res) {
        final int result = nextResult;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (result == RESULT_COMPLETE) {
                    mListener.onComplete(Platform.this, action, res);
                } else if (result == RESULT_ERROR) {
                    mListener.onError(Platform.this, action, new Throwable("stand-in error"));
                } else {
                    mListener.onCancel(Platform.this, action);
                }
            }
        });
    }

    public static class ShareParams {

        private final HashMap<String, Object> mParams = new HashMap<>();

        public void setTitle(String title) {
            mParams.put("title", title);
        }

        public void setText(String text) {
            mParams.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            mParams.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            mParams.put("imagePath", imagePath);
        }

        public void setUrl(String url) {
            mParams.put("url", url);
        }

        public void setShareType(int shareType) {
            mParams.put("shareType", shareType);
        }

        public void setWxUserName(String wxUserName) {
            mParams.put("wxUserName", wxUserName);
        }

        public void setWxPath(String wxPath) {
            mParams.put("wxPath", wxPath);
        }

        public HashMap<String, Object> toMap() {
            return mParams;
        }
    }
}
