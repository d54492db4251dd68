/*
 * Builds one row of a notification list: a clickable avatar on the left, a header holding a
 * MultiTextView for the message, and a footer with a type icon and a timestamp MultiTextView,
 * followed by a spacer and a divider at the bottom. Sizes go through the configuration's
 * scaleHardcodedValue, and colours, bitmaps and text styles come from configuration keys. Callers
 * fill a row through setAvatar, setIcon, setText and setTime. setAvatar downloads the image
 * asynchronously and applies it only if the row still belongs to that request.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.GetImage;
import im.getsocial.sdk.core.resources.entities.CoreEntity;
import im.getsocial.sdk.core.resources.entities.Game;
import im.getsocial.sdk.core.resources.entities.User;
import im.getsocial.sdk.core.util.Log;

public class Notification extends RelativeLayout {
  /**
   * Fixed view IDs that let the RelativeLayout rules (RIGHT_OF, BELOW, ALIGN_BOTTOM) refer to
   * sibling views.
   */
  public static int HEADER_ID = 99;
  public static int NOTIFICATION_ID = 100;
  public static int AVATAR_ID = 101;
  public static int CONTENT_ID = 104;
  public static int TIME_ID = 105;
  public static int STATUS_ID = 106;
  public static int NOTIFICATION_TYPE = 107;
  public static int FOOTER_ID = 108;

  private Configuration configuration;

  private AvatarView avatar;
  private ImageView icon;
  private MultiTextView content;
  private MultiTextView time;

  public Notification(Context context) {
    super(context);
    configuration = GetSocial.getConfiguration();

    setId(NOTIFICATION_ID);
    // List-item parameters: the row fills the list's width and wraps its height, with a scaled
    // minimum height set below.
    setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    setMinimumHeight(GetSocial.getConfiguration().scaleHardcodedValue(72));

    RelativeLayout.LayoutParams avatarLayoutParams = new LayoutParams(GetSocial.getConfiguration().scaleHardcodedValue(36), GetSocial.getConfiguration().scaleHardcodedValue(36));
    avatarLayoutParams.setMargins(
      GetSocial.getConfiguration().scaleHardcodedValue(10),
      GetSocial.getConfiguration().scaleHardcodedValue(10),
      GetSocial.getConfiguration().scaleHardcodedValue(10),
      GetSocial.getConfiguration().scaleHardcodedValue(10));

    avatar = new AvatarView(getContext());
    avatar.setId(AVATAR_ID);
    avatar.setLayoutParams(avatarLayoutParams);
    // The default avatar image shows until setAvatar supplies a real one.
    avatar.setBitmap(GetSocial.getConfiguration().getBitmap("avatar.default-image"));

    addView(avatar);

    RelativeLayout.LayoutParams headerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    headerLayoutParams.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
    headerLayoutParams.setMargins(0, GetSocial.getConfiguration().scaleHardcodedValue(10), GetSocial.getConfiguration().scaleHardcodedValue(8), 0);

    LinearLayout header = new LinearLayout(getContext());
    header.setOrientation(LinearLayout.HORIZONTAL);
    header.setLayoutParams(headerLayoutParams);
    header.setId(HEADER_ID);

    addView(header);

    RelativeLayout.LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    content = new MultiTextView(getContext());
    content.setLayoutParams(contentLayoutParams);
    content.setId(CONTENT_ID);

    header.addView(content);

    LayoutParams footerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The footer sits under the header and to the right of the avatar, so both text columns line
    // up.
    footerLayoutParams.addRule(RelativeLayout.BELOW, HEADER_ID);
    footerLayoutParams.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
    footerLayoutParams.setMargins(0, GetSocial.getConfiguration().scaleHardcodedValue(2), 0, 0);

    LinearLayout footer = new LinearLayout(getContext());
    footer.setOrientation(LinearLayout.HORIZONTAL);
    footer.setGravity(Gravity.CENTER_VERTICAL);
    footer.setLayoutParams(footerLayoutParams);
    footer.setId(FOOTER_ID);

    addView(footer);

    LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(GetSocial.getConfiguration().scaleHardcodedValue(16), LinearLayout.LayoutParams.MATCH_PARENT);
    iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
    iconLayoutParams.setMargins(0,0, GetSocial.getConfiguration().scaleHardcodedValue(4), 0);

    icon = new ImageView(getContext());
    icon.setId(NOTIFICATION_TYPE);
    icon.setLayoutParams(iconLayoutParams);

    footer.addView(icon);

    LayoutParams timeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    timeLayoutParams.addRule(ALIGN_BOTTOM, NOTIFICATION_TYPE);

    time = new MultiTextView(getContext());
    time.setLayoutParams(timeLayoutParams);
    time.setId(TIME_ID);

    footer.addView(time);

    //used as margin
    LayoutParams spacingLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, GetSocial.getConfiguration().scaleHardcodedValue(8));
    // This empty view adds scaled spacing below the footer so the row grows; the divider is pinned
    // separately to the parent's bottom.
    spacingLayoutParams.addRule(BELOW, FOOTER_ID);

    View spacing = new View(getContext());
    spacing.setLayoutParams(spacingLayoutParams);

    addView(spacing);

    RelativeLayout.LayoutParams dividerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, configuration.getDimension("divider.height"));
    dividerLayoutParams.addRule(ALIGN_PARENT_BOTTOM);

    View divider = new View(getContext());
    divider.setLayoutParams(dividerLayoutParams);
    divider.setBackgroundColor(configuration.getColor("divider.bg-color"));

    addView(divider);
  }

  public void setAvatar(final CoreEntity coreEntity) {
    avatar.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clicks are routed by entity type: users go to the user-avatar intent, games to the
        // app-avatar intent, and any other type does nothing.
        if (coreEntity instanceof User) {
          GetSocial.getInstance().onUserAvatarClickIntent((User) coreEntity);
        } else if (coreEntity instanceof Game) {
          GetSocial.getInstance().onAppAvatarClickIntent();
        }
      }
    });

    // Resets to the default image so a reused row does not show the previous avatar while the
    // download runs.
    avatar.setBitmap(GetSocial.getConfiguration().getBitmap("avatar.default-image"));

    //Downloading avatar image
    GetImage getImage = new GetImage(coreEntity.getAvatar(), avatar.getWidth(), avatar.getHeight());

    OperationObserver getImageObserver = new OperationObserver(true) {
      @Override
      protected void onFailure(OperationBase operation) {
        Log.d("Avatar download error for " + coreEntity.getAvatar());
      }

      @Override
      protected void onSuccess(OperationBase operation) {
        // The tag holds the observer from the latest setAvatar call, so a slower, older download
        // that finishes after a newer request is ignored.
        if (avatar.getTag() == this) {
          avatar.setRoundSquare(true);
          avatar.setBitmap(((GetImage) operation).bitmap);
        }
      }
    };

    getImage.setObserver(getImageObserver);

    // The tag is set before sending the operation so that the success check can match this
    // observer.
    avatar.setTag(getImageObserver);
    OperationHandler.getInstance().sendOperation(getImage);
  }

  //Icon of the notification type
  public void setIcon(Bitmap icon) {
    this.icon.setImageBitmap(icon);
  }

  //Text of notification, before and after entity name with some styles
  public void setText(String text, String entityName) {
    // text must contain the marker; otherwise indexOf returns -1 and substring throws
    // StringIndexOutOfBoundsException. Example: "**[OTHER_USER_DISPLAY_NAME]** liked your post"
    // gives an empty before-part, which addText drops, and the after-part "liked your post".
    String textBeforeEntity = text.substring(0, text.indexOf("**[OTHER_USER_DISPLAY_NAME]**")).trim();
    String textAfterEntity = text.substring(text.indexOf("**[OTHER_USER_DISPLAY_NAME]**") + "**[OTHER_USER_DISPLAY_NAME]**".length()).trim();
    // Clearing first keeps a reused row from adding the new fragments to the old ones.
    content.clear();
    content.addText(textBeforeEntity, GetSocial.getConfiguration().getTextStyle("content.text-style"));
    content.addText(entityName, GetSocial.getConfiguration().getTextStyle("entity-name.text-style"));
    content.addText(textAfterEntity, GetSocial.getConfiguration().getTextStyle("content.text-style"));
  }

  //Timestamp of notification
  public void setTime(String timestamp) {
    // Clearing first keeps a reused row from adding a second timestamp after the old one.
    time.clear();
    time.addText(timestamp, GetSocial.getConfiguration().getTextStyle("timestamp.text-style"));
  }
}
