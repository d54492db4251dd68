/*
 * Holds the list of places an invite can come from, whose lower-cased name InviteBuilder reports
 * as the analytics source, plus a check for whether an Android package is installed.
 */
package im.getsocial.sdk.core.plugins.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PluginUtils {
        public enum Source {
                Menu,
                Leaderboard,
                Profile,
                Developer,
                ConversationList,
                FriendList
        }

        /**
         * Returns true only when PackageManager finds the package; NameNotFoundException yields
         * false.
         */
        public static boolean isPackageInstalled(String packageName, Context context) {
                PackageManager packageManager = context.getPackageManager();
                try {
                        packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                        return true;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                return false;
        }
}
