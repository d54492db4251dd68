/*
 * Robolectric tests that drive the SDK's screens through the controller returned by
 * GetSocial.getController. The shows helper opens a view builder's screen, checks that its root
 * sits in the controller's layer, and closes it again. The find helper walks the current screen's
 * view tree depth-first by content description or text, and type fills an EditText found that way.
 * The tests click through the authentication flows and the profile and group screens. They use
 * await wherever a screen change or server call completes asynchronously.
 */
package im.getsocial.sdk.core.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import im.getsocial.sdk.core.CoreTest;
import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.content.Activities;
import im.getsocial.sdk.core.UI.content.Authenticate;
import im.getsocial.sdk.core.UI.content.AuthenticateWithEmailForgotPassword;
import im.getsocial.sdk.core.UI.content.AuthenticateWithEmailRegister;
import im.getsocial.sdk.core.UI.content.CoreEntityList;
import im.getsocial.sdk.core.UI.content.FloatingWebView;
import im.getsocial.sdk.core.UI.content.GroupProfile;
import im.getsocial.sdk.core.UI.content.ImageChooser;
import im.getsocial.sdk.core.UI.content.NotificationList;
import im.getsocial.sdk.core.UI.content.SmartInvite;
import im.getsocial.sdk.core.UI.content.UserProfile;
import im.getsocial.sdk.core.operations.GetUser;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.CoreEntity;
import im.getsocial.sdk.core.UserIdentity;
import im.getsocial.sdk.core.UI.builder.UserListViewBuilder;

import java.lang.reflect.Field;

import org.junit.Test;

public class ScreensTest extends CoreTest {

    private static Controller controller() {
        return GetSocial.getController();
    }

    /** Shows the builder's screen and waits until it is the current screen in the layer over the activity. */
    private void shows(ViewBuilder builder, Class<?> screen) {
        // The screen's root must be a direct child of the controller's layer view, not merely
        // somewhere in the activity.
        builder.show();
        await(() -> screen.isInstance(controller().getCurrentContentView()));
        assertTrue(controller().isOurLayerView((View) controller().getCurrentContentView().getScreen().root.getParent()));
        // Closing and then waiting until no screen is current leaves the controller empty, so the
        // next shows call starts from the same state.
        getSocial.closeView();
        await(() -> controller().getCurrentContentView() == null);
    }

    /** The view in the current screen with this content description or text. */
    private static View find(String label) {
        // Asserting here names the missing label in the failure, instead of letting the caller hit
        // a NullPointerException.
        View found = find(controller().getCurrentContentView(), label);
        assertTrue(label, found != null);
        return found;
    }

    private static View find(View view, String label) {
        // String.valueOf lets a view with no content description be compared without a null check;
        // text is only compared for TextViews, which include EditText and Button.
        if (label.equals(String.valueOf(view.getContentDescription())) || view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Children are searched in order and the first match returns at once, so with duplicate
        // labels the earliest in depth-first order wins; for a leaf view the instanceof test ends
        // the loop immediately.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The cast is unchecked, so the label must name an EditText or the test fails with a
     * ClassCastException.
     */
    private static void type(String field, String text) {
        ((EditText) find(field)).setText(text);
    }

    @Test
    public void viewBuildersOpenTheirScreensInTheLayerOverTheActivity() {
        logIn("generic", "p-1", "Player");
        shows(getSocial.createActivitiesView(), Activities.class);
        shows(getSocial.createNotificationsView(), NotificationList.class);
        shows(getSocial.createSmartInviteView(), SmartInvite.class);
        // The observer does nothing because only the opening of the user list screen is checked.
        shows(getSocial.createUserListView(new UserListViewBuilder.UserListObserver() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onUserSelected(UserIdentity user) {
            }
        }), CoreEntityList.class);
        // deserializeAndShow builds the screen from JSON, here an activities view titled "News",
        // and the assertion below reads that title back.
        ViewBuilder.deserializeAndShow("{\"viewBuilder\":\"activities\",\"title\":\"News\"}", null);
        await(() -> controller().getCurrentContentView() instanceof Activities);
        assertEquals("News", controller().getCurrentContentView().getTitle());
    }

    @Test
    public void logInSignUpAndForgotPasswordScreensRunTheirOperations() {
        init(KEY);
        controller().showContentView(new Authenticate(activity, null));
        find("No account yet? Sign up").performClick();
        // The sign-up link replaces the screen before performClick returns, so no await is needed.
        assertTrue(controller().getCurrentContentView() instanceof AuthenticateWithEmailRegister);
        type("Username Input Field", "player");
        type("Email Input Field", "player@example.org");
        type("Password Input Field", "secret");
        type("Password Confirmation Field", "secret");
        find("Sign Up").performClick();
        // After registering, the user is logged in and the screen goes back to Authenticate rather
        // than closing.
        await(() -> getSocial.isUserLoggedIn() && controller().getCurrentContentView() instanceof Authenticate);
        getSocial.logout(null);
        await(() -> !getSocial.isUserLoggedIn());
        getSocial.closeView();
        await(() -> controller().getCurrentContentView() == null);

        controller().showContentView(new Authenticate(activity, null));
        // The login form's email field is given the username "player", the same name used at
        // registration.
        type("Email Input Field", "player");
        type("Password Input Field", "secret");
        find("Login").performClick();
        await(getSocial::isUserLoggedIn);
        // A successful login closes the authentication screen altogether.
        await(() -> controller().getCurrentContentView() == null);

        controller().showContentView(new Authenticate(activity, null));
        find("Forgot Password").performClick();
        assertTrue(controller().getCurrentContentView() instanceof AuthenticateWithEmailForgotPassword);
        type("Email Input Field", "player@example.org");
        find("Send").performClick();
        // The two-argument find returns null instead of failing, which lets await poll until the
        // confirmation text appears.
        await(() -> find(controller().getCurrentContentView(), "Check your email for the link to reset your password.") != null);
        // Removing the top content view brings back the Authenticate screen underneath it.
        controller().removeContentView();
        await(() -> controller().getCurrentContentView() instanceof Authenticate);
        find("Terms & Conditions").performClick();
        assertTrue(controller().getCurrentContentView() instanceof FloatingWebView);
        // The page is the second child of the first child of the screen's static content, so this
        // path follows FloatingWebView's layout.
        View page = ((ViewGroup) controller().getCurrentContentView().staticContent.getChildAt(0)).getChildAt(1);
        // onKeyDown must return false for the back key, meaning the page does not consume it.
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void profileScreensTakeAScreenshotAsAvatarAndAddParticipants() throws Exception {
        // The image chooser opened below reads images, so storage read permission is granted
        // first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        logIn("generic", "p-1", "Player");
        controller().showContentView(new UserProfile(activity, getSocial.getLoggedInUser().getGuid()));
        await(() -> find(controller().getCurrentContentView(), "Avatar") != null);
        find("Avatar").performClick();
        assertTrue(controller().getCurrentContentView() instanceof ImageChooser);
        GridView grid = (GridView) controller().getCurrentContentView().staticContent.getChildAt(0);
        // Clicking the grid's first item picks it as the avatar; the resulting upload is checked
        // below by polling the server.
        grid.performItemClick(null, 0, 0);
        GetUser getUser = new GetUser();
        getUser.guid = getSocial.getLoggedInUser().getGuid();
        // run executes GetUser against the test server; await repeats it until the avatar URL
        // contains "/images/", showing the new avatar is stored.
        await(() -> run(getUser) && getUser.user.getAvatar().contains("/images/"));

        controller().showContentView(new GroupProfile(activity));
        ListView participants = (ListView) controller().getCurrentContentView().staticContent.getChildAt(0);
        // Position 0 is the header (see the last test), so position 1 is the first row after it;
        // clicking it opens a CoreEntityList for choosing participants.
        participants.getAdapter().getView(1, null, participants).performClick();
        assertTrue(controller().getCurrentContentView() instanceof CoreEntityList);
        CoreEntityList followers = (CoreEntityList) controller().getCurrentContentView();
        // The list's private users field is given the fetched user by reflection, so there is a
        // row to pick without loading anyone from the server.
        Field users = CoreEntityList.class.getDeclaredField("users");
        users.setAccessible(true);
        ((ResourceFactory<CoreEntity>) users.get(followers)).add(getUser.user);
        // The follower ListView is nested three levels inside the static content, following
        // CoreEntityList's layout.
        ListView followerList = (ListView) ((ViewGroup) ((ViewGroup) followers.staticContent.getChildAt(0)).getChildAt(1)).getChildAt(0);
        followerList.performItemClick(null, 0, 0);
        controller().removeContentView();
        // The picked user must become the first participant, which sits right after the header
        // rows in the group list's adapter.
        assertEquals(getUser.user, participants.getAdapter().getItem(participants.getHeaderViewsCount()));
    }

    @Test
    public void longPressingAGroupsHeaderOffersNoRemoval() {
        logIn("generic", "p-1", "Player");
        controller().showContentView(new GroupProfile(activity));
        ListView participants = (ListView) controller().getCurrentContentView().staticContent.getChildAt(0);
        // The long-click listener is called directly for the header at position 0 and must return
        // false, so the press is not consumed and no removal is offered.
        assertFalse(participants.getOnItemLongClickListener().onItemLongClick(participants, participants.getAdapter().getView(0, null, participants), 0, 0));
    }
}
