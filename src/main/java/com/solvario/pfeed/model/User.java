/*
 * Signed-in user kept in the database and cached in the static currentUser, which current() loads
 * lazily from DBCache. Each save writes to the database and then reloads the cache, so currentUser
 * becomes a fresh object after every save. The login state is the int isLogin, where 1 means
 * logged in. Both autoLogin and tryLogin resend the stored phone, password, provider and token
 * through NetHelper. On success they copy the user data, token and expiry; on any failure they
 * clear isLogin and save.
 */
package com.solvario.pfeed.model;

import android.content.Context;
import android.content.DialogInterface;

import com.solvario.pfeed.R;
import com.solvario.pfeed.db.DBCache;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.UserSignInRsp;
import com.solvario.pfeed.net.request.SignInRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.ToastUtils;

public class User {

    /**
     * Holds the cached user; it is null until the first current() call and is replaced by every
     * save().
     */
    public static User currentUser;

    /**
     * Queries DBCache only while the cache is null, so if getUser returns null the next call
     * queries again.
     */
    public static User current() {
        if (currentUser == null) {
            currentUser = DBCache.instance.getUser();
        }
        return currentUser;
    }

    public static boolean isLogin() {
        // Any value other than 1, including the default 0, counts as logged out.
        return current().isLogin == 1;
    }

    /**
     * Copies id as a decimal string, name, avatar, phone, group, group_name and pro_expire_at onto
     * the cached user and saves; other fields keep their stored values.
     */
    public static void updateUser(UserBean user) {
        User u = current();
        u.userId = user.id + "";
        u.name = user.name;
        u.avatorUrl = user.avatar;
        u.phone = user.phone;
        u.group = user.group;
        u.group_name = user.group_name;
        u.pro_expire_at = user.pro_expire_at;
        u.save();
    }

    /**
     * Clears only the login flag; the token and other stored fields remain in the database.
     */
    public static void logout() {
        User user = current();
        user.isLogin = 0;
        user.save();
    }

    public static void autoLogin(final Context context) {
        final User user = current();
        if (user.isLogin == 1) {
            //已经登录，判断token是不是快过期
            long current = DateUtils.getCurrentTimestamp();
            // 24 * 3600 is one day in seconds, so with expire_at 1,000,000 the limit is 913,600:
            // at a current time of 900,000 this returns, while at 950,000 it signs in again.
            if (current < user.expire_at - 24 * 3600) {
                return;
            }
            NetHelper.loadFromNet(new ResponseCallback() {
                @Override
                public void onResult(int code, NetResponse response, DataFrom from) {
                    // updateUser below changes this same instance before its save replaces the
                    // cache, so setting the token and expiry afterward and saving again keeps both
                    // sets of changes.
                    User user = current();
                    if (code == ResultCode.codeSuccess && response.success) {
                        try {
                            UserSignInRsp rsp = (UserSignInRsp) response.getData(SignInRequest.class);
                            if (rsp != null && rsp.user != null) {
                                User.updateUser(rsp.user);
                                user.token = rsp.token;
                                user.expire_at = rsp.expire_at;
                                user.save();
                                initAfterLogin(context);
                                return;
                            }
                        } catch (ClassCastException e) {

                        }
                    }

                    // Reached on a failed code, a false success flag, a null response payload or
                    // user, or a ClassCastException, and it marks the user logged out.
                    user.isLogin = 0;
                    user.save();
                }
            }, new SignInRequest(user.phone, user.password, user.provider, user.token));
        }
    }


    /**
     * Unlike autoLogin, this signs in again without checking the expiry, shows toasts for start,
     * success and failure, and opens sign-in when the user is logged out.
     */
    public static void tryLogin(final Context context) {
        final User user = current();
        if (user.isLogin == 1) {
            ToastUtils.showToast(context, context.getString(R.string.try_login));
            //已经登录，尝试重新登录
            NetHelper.loadFromNet(new ResponseCallback() {
                @Override
                public void onResult(int code, NetResponse response, DataFrom from) {
                    User user = current();
                    if (code == ResultCode.codeSuccess && response.success) {
                        try {
                            UserSignInRsp rsp = (UserSignInRsp) response.getData(SignInRequest.class);
                            if (rsp != null && rsp.user != null) {
                                User.updateUser(rsp.user);
                                user.token = rsp.token;
                                user.expire_at = rsp.expire_at;
                                user.save();
                                initAfterLogin(context);
                                ToastUtils.showToast(context, context.getString(R.string.login_success));
                                return;
                            }
                        } catch (ClassCastException e) {

                        }
                    }

                    user.isLogin = 0;
                    user.save();

                    ToastUtils.showToast(context, context.getString(R.string.login_failed));
                }
            }, new SignInRequest(user.phone, user.password, user.provider, user.token));
        } else {
            //没有登录，跳转前往登录
            ActivityNavigator.openSignIn(context);
        }
    }

    /**
     * Returns true at once while the dialog is still open; tapping OK opens sign-in and dismisses
     * the dialog. It returns false when the user is logged in.
     */
    public static boolean needLogin(final Context context) {
        if (!isLogin()) {
            ToastUtils.showConfirmDialog(context, context.getString(R.string.please_login_account), context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityNavigator.openSignIn(context);
                    dialog.dismiss();
                }
            });
            return true;
        }
        return false;
    }

    public static void initAfterLogin(Context context) {
        if (context != null) {
            User user = current();
        }
    }

    //================================以上为静态方法========================================

    public int _id;
    public int isLogin;
    /**
     * A seconds timestamp compared by autoLogin against the current time.
     */
    public int expire_at;
    public String phone;
    public String password;
    public String provider;
    public String token;
    /**
     * Holds the server id as text, as set by updateUser.
     */
    public String userId;
    public String name;
    public int sex;
    public String avatorUrl;
    public int group;
    public String group_name;
    public String pro_expire_at;

    public String email;//邮箱


    /**
     * The order matters: the write comes first, so the reload picks up these changes; callers
     * holding the old reference keep a separate object.
     */
    public void save() {
        DBCache.instance.updateUser(this);
        currentUser = DBCache.instance.getUser();
    }
}
