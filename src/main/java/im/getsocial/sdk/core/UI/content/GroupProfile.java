/*
 * Builds a screen for creating or editing a group as one scrolling list. The list starts with a
 * header holding a round avatar over a greyscale, tinted copy of it and a group-name field. An
 * add-participants row follows, then the participants, with a save button fixed below. When either
 * external storage permission is granted, tapping the avatar opens ImageChooser; the returned
 * image is cropped to a 640-pixel square, shown, and uploaded, and the resulting URL is kept in
 * url. Participants live in one ResourceFactory shared with CoreEntityAdapter, so each add or
 * remove here is followed by notifyDataSetChanged.
 */
package im.getsocial.sdk.core.UI.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.AvatarView;
import im.getsocial.sdk.core.UI.components.LoadingIndicator;
import im.getsocial.sdk.core.UI.components.OverscrollingListView;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.observers.QueueableOperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operations.GetCoreEntityList;
import im.getsocial.sdk.core.operations.UploadImage;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.CoreEntity;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.core.util.CompatibilityManager;
import im.getsocial.sdk.core.util.SimpleStringAdapter;

@SuppressLint("ViewConstructor")
public class GroupProfile extends ContentView {
    /**
     * Edge length in pixels of the square avatar. Chosen images are scaled so their shorter side
     * equals this value, then centre-cropped to SCALE_TO by SCALE_TO. The same value is passed to
     * ImageChooser and used to decode picked file paths.
     */
    private static final int SCALE_TO = 640;
    /**
     * Address of the last uploaded avatar, set only in the upload observer's success callback, so
     * it stays null until an upload succeeds.
     */
    private String url;
    private ImageView blurredAvatar;
    private AvatarView avatar;
    private boolean isNew;
    private LoadingIndicator progressBar;
    private ImageView uploadAvatar;
    private EditText nameInput;
    private TextView save;
    private CoreEntityAdapter coreEntityAdapter;
    /**
     * Current participant set, shared by reference with coreEntityAdapter. Index i in it
     * corresponds to list position i plus getHeaderViewsCount().
     */
    private ResourceFactory<CoreEntity> participants = new ResourceFactory<>(CoreEntity.class);
    private OverscrollingListView userListView;

    public GroupProfile(Context context) {
        super(context);
        setTitle(isNew ? Localisation.getStrings().CreateGroupTitle : Localisation.getStrings().EditGroupTitle);
        if (!isNew) {
        }

        // root is later added as a list header, so it uses AbsListView.LayoutParams and scrolls
        // together with the participants instead of staying fixed.
        final LinearLayout root = new LinearLayout(getContext());
        AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, scale(216));
        root.setLayoutParams(rootParams);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(216));
        FrameLayout header = new FrameLayout(context);
        header.setLayoutParams(headerLayoutParams);
        header.setBackgroundColor(0xff40439f);
        root.addView(header);

        // Blurred image view
        FrameLayout.LayoutParams blurredAvatarParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        blurredAvatar = new ImageView(context);
        blurredAvatar.setLayoutParams(blurredAvatarParams);
        blurredAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.addView(blurredAvatar);

        // Blur overlay
        FrameLayout.LayoutParams blurOverlayLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View blurOverlay = new View(context);
        blurOverlay.setLayoutParams(blurOverlayLayoutParams);
        // The 0xc0 alpha (about 75% opaque) of the header colour tints the greyscale image that
        // updateAvatar draws underneath.
        blurOverlay.setBackgroundColor(0xc040439f);
        header.addView(blurOverlay);

        // Image parent
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLayoutParams.setMargins(0, scale(32), 0, 0);
        imageLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        FrameLayout imageViewContainer = new FrameLayout(context);
        imageViewContainer.setLayoutParams(imageLayoutParams);
        header.addView(imageViewContainer);

        // Image
        FrameLayout.LayoutParams groupImageParams = new FrameLayout.LayoutParams(scale(108), scale(108));
        avatar = new AvatarView(context);
        avatar.setLayoutParams(groupImageParams);
        avatar.setRound(true);
        avatar.setContentDescription("Avatar");
        imageViewContainer.addView(avatar);

        FrameLayout.LayoutParams loadingSpinnerParams = new FrameLayout.LayoutParams(scale(48), scale(48));
        loadingSpinnerParams.gravity = Gravity.CENTER;
        progressBar = new LoadingIndicator(context);
        progressBar.setLayoutParams(loadingSpinnerParams);
        // INVISIBLE rather than GONE keeps the spinner's slot in the container. It is shown while
        // an upload is in flight and hidden again by every observer outcome.
        progressBar.setVisibility(View.INVISIBLE);
        imageViewContainer.addView(progressBar);
        
        // Either storage permission enables the upload icon and the avatar click handling. With
        // neither, uploadAvatar stays null and the avatar is display-only.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Upload icon
            FrameLayout.LayoutParams uploadAvatarParams = new FrameLayout.LayoutParams(scale(32), scale(32));
            uploadAvatarParams.gravity = Gravity.CENTER;
            uploadAvatarParams.leftMargin = scale(54);
            uploadAvatarParams.topMargin = scale(12);
            uploadAvatar = new ImageView(context);
            uploadAvatar.setLayoutParams(uploadAvatarParams);
            uploadAvatar.setContentDescription("Upload Avatar");
            header.addView(uploadAvatar);

            OnClickListener avatarListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next(new ImageChooser(getContext(), SCALE_TO, new ImageChooser.OnImageListener() {
                        @Override
                        public void onImageBitmap(Bitmap bitmap) {
                            try {
                                // Scale bitmap
                                float scale = (float) SCALE_TO / (float) Math.min(bitmap.getWidth(), bitmap.getHeight());
                                int scaledWidth = (int) ((float) bitmap.getWidth() * scale);
                                int scaledHeight = (int) ((float) bitmap.getHeight() * scale);
                                // Filtering is on for a smoother resize, and the local reference
                                // now points at the scaled copy.
                                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

                                // Crop bitmap
                                int cropLeft = (scaledWidth - SCALE_TO) / 2;
                                int cropTop = (scaledHeight - SCALE_TO) / 2;
                                bitmap = Bitmap.createBitmap(bitmap, cropLeft, cropTop, SCALE_TO, SCALE_TO);

                                // Update UI
                                updateAvatar(bitmap);

                                // Upload the image
                                progressBar.setVisibility(View.VISIBLE);
                                UploadImage uploadImage = new UploadImage();
                                uploadImage.bitmap = bitmap;
                                // Every outcome hides the spinner, but only onSuccess records the
                                // URL, so a queued or failed upload leaves url at its previous
                                // value.
                                uploadImage.setObserver(new QueueableOperationObserver(true) {
                                    protected void onQueue(OperationBase operation) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }

                                    protected void onSuccess(OperationBase operation) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        url = ((UploadImage) operation).url;

                                    }

                                    protected void onFailure(OperationBase operation) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                                // The upload goes through operationHandler, and only the observer
                                // callbacks above react to its result.
                                operationHandler.sendOperation(uploadImage);
                            } catch (Exception e) {
                                Toast.makeText(getContext(), "Something went wrong while processing your image, please try again!", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onImagePath(String path) {
                            // A picked file is decoded via Utilities.getBitmapFromPath with
                            // SCALE_TO for both dimensions. It then takes the same scale, crop and
                            // upload path as a screenshot bitmap.
                            onImageBitmap(Utilities.getBitmapFromPath(path, SCALE_TO, SCALE_TO, true));
                        }
                    }));
                }
            };

            // The avatar and the small upload icon share one listener, so both open the same
            // chooser.
            avatar.setOnClickListener(avatarListener);
            uploadAvatar.setOnClickListener(avatarListener);
        }

        // Input wrapper
        LinearLayout inputLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams inputLayoutParams = new FrameLayout.LayoutParams(scale(180), LayoutParams.WRAP_CONTENT);
        inputLayoutParams.setMargins(0, scale(8), 0, scale(32));
        inputLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        inputLayout.setLayoutParams(inputLayoutParams);
        inputLayout.setOrientation(LinearLayout.VERTICAL);

        nameInput = new EditText(context);
        nameInput.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nameInput.setHint(Localisation.getStrings().GroupNameHint);
        nameInput.setSingleLine();
        nameInput.setGravity(Gravity.CENTER_HORIZONTAL);
        nameInput.setTextColor(0xffffffff);
        // Clearing the background removes the default EditText underline; the white line view
        // added below draws the underline instead.
        CompatibilityManager.viewSetBackground(nameInput, null);
        nameInput.setHintTextColor(0xffffffff);
        nameInput.setMinEms(20);
        nameInput.setMinWidth(scale(164));
        nameInput.setContentDescription("Group Name Input");
        // setFilters replaces any existing filters. The single one set here caps the name at 16
        // characters, and this applies to pasted text too.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        inputLayout.addView(nameInput);

        // Line
        View line = new View(getContext());
        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(scale(174), scale(1));
        // The negative top margin pulls the line up by scale(16) so it sits under the typed text.
        lineParams.setMargins(scale(4), -scale(16), 0, 0);
        lineParams.gravity = 14;
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(0xffffffff);
        inputLayout.addView(line);

        header.addView(inputLayout);

        // Add participants button
        LinearLayout addParticipants = new LinearLayout(getContext());
        addParticipants.setGravity(Gravity.CENTER_VERTICAL);
        // This row is also a list header, hence AbsListView.LayoutParams.
        addParticipants.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addParticipants.setBackgroundColor(0xffffffff);
        addParticipants.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams addParticipantsParams = new LinearLayout.LayoutParams(scale(48), scale(48));
        addParticipantsParams.setMargins(scale(16), scale(12), scale(16), scale(12));
        ImageView addBackground = new ImageView(context);
        addBackground.setContentDescription("Add Participants");
        addBackground.setLayoutParams(addParticipantsParams);

        TextView addParticipantsText = new TextView(context);
        Utilities.setTextStyle(addParticipantsText, GetSocial.getConfiguration().getTextStyle("link.text-style"));
        addParticipantsText.setText(Localisation.getStrings().GroupChatAddParticipants);
        addParticipantsText.setGravity(Gravity.CENTER_VERTICAL);

        addParticipants.addView(addBackground);
        addParticipants.addView(addParticipantsText);

        addParticipants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreEntityList followers = new CoreEntityList(getContext());
                followers.setTitle(Localisation.getStrings().GroupChatAddParticipants);
                // Lists the users that the current session user follows, keyed by that user's
                // guid.
                followers.setGuid(session.get(Session.Entity.Type.USER).getGuid());
                followers.setListType(GetCoreEntityList.EntityListType.FOLLOWING, false);
                // Each picked follower joins the participants once; the list stays open for more.
                followers.setOnCoreEntitySelectedListener(new CoreEntityList.OnCoreEntitySelectedListener() {
                    @Override
                    public void onCoreEntitySelected(CoreEntity coreEntity) {
                        if (!participants.has(coreEntity)) {
                            participants.add(coreEntity);
                            coreEntityAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                next(followers);
            }
        });

        // With PorterDuff DST the fill keeps the destination pixels, so the colour set here does
        // not show. Each divider acts as a scale(4) gap between participant rows.
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setColor(0xffbda987);
        drawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        drawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST));
        drawable.setIntrinsicHeight(scale(4));

        LinearLayout.LayoutParams userListLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        userListLayoutParams.weight = 1;

        coreEntityAdapter = new CoreEntityAdapter(getContext(), participants);
        coreEntityAdapter.setEnableToggleFollow(false);
        userListView = new OverscrollingListView(context, null, null);
        userListView.setLayoutParams(userListLayoutParams);
        userListView.setCacheColorHint(Color.TRANSPARENT);
        userListView.setDividerHeight(scale(4));
        userListView.setDivider(drawable);
        // Header order matters: root comes first, then the add-participants row. Participant
        // indices therefore subtract getHeaderViewsCount().
        userListView.addHeaderView(root);
        userListView.addHeaderView(addParticipants);
        userListView.setAdapter(coreEntityAdapter);
        userListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long clicks on either header return false, so they are not consumed here.
                if (position < userListView.getHeaderViewsCount()) {
                    return false;
                }
                // For example, with two headers, position 2 maps to participants.get(0). The
                // current user's own entry consumes the long click but offers no removal.
                if (participants.get(position - userListView.getHeaderViewsCount()).getGuid().contentEquals(Session.getInstance().get(Session.Entity.Type.USER).getGuid())) {
                    // Can't delete self
                    return true;
                }
                new AlertDialog.Builder(getContext())
                        .setAdapter(new SimpleStringAdapter(getContext(), new String[]{Localisation.getStrings().GroupChatRemoveUser}), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index is recomputed from the captured position when the
                                // remove option is tapped.
                                participants.remove(participants.get(position - userListView.getHeaderViewsCount()));
                                coreEntityAdapter.notifyDataSetChanged();
                            }
                        }).create().show();
                return true;
            }
        });

        if (!isNew) {
            coreEntityAdapter.notifyDataSetChanged();
        }
        addStaticView(userListView);

        // Save button
        LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(48));
        save = new TextView(context);
        save.setLayoutParams(saveParams);
        save.setText(Localisation.getStrings().SaveButton);
        save.setBackgroundColor(0x00000000);
        save.setContentDescription("Save");
        save.setGravity(Gravity.CENTER);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation checks a blank name (after trimming) first, then fewer than two
                // participants. Only when both pass does the listener detach itself, so further
                // taps do nothing.
                if (nameInput.getText().toString().trim().length() == 0) {
                    Toast.makeText(getContext(), Localisation.getStrings().GroupChatNoName, Toast.LENGTH_LONG).show();
                } else if (participants.size() < 2) {
                    Toast.makeText(getContext(), Localisation.getStrings().GroupChatNoParticipants, Toast.LENGTH_LONG).show();
                } else {
                    save.setOnClickListener(null);
                    if (!isNew) {
                        GroupProfile.this.previous();
                    }
                }
            }
        });
        addStaticView(save);
    }

    /**
     * Sets the round avatar, then draws a copy through a ColorMatrix with saturation 0, which
     * makes it greyscale. RGB_565 has no alpha channel, so the copy is opaque. That copy fills the
     * header behind the tinted overlay.
     */
    private void updateAvatar(Bitmap image) {
        avatar.setBitmap(image);
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(image, 0, 0, paint);
        blurredAvatar.setImageBitmap(bitmap);
    }
}
