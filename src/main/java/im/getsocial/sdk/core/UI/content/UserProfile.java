/*
 * Builds a profile screen for one user: a header with the round avatar over a greyscale copy of
 * it, an optional invite button, a followers/following bar and, for anyone other than the
 * signed-in user, a follow badge and a chat button. Both constructors end in handleEntity. It
 * stores the user and its relationship status, builds the views through update, and registers a
 * session observer that rebuilds them when the session's USER entity changes; onDestroy
 * unregisters it. update discards and recreates the scrolling content, then fires the two resource
 * observers once and subscribes them for later changes.
 */
package im.getsocial.sdk.core.UI.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.AvatarView;
import im.getsocial.sdk.core.UI.components.InviteButton;
import im.getsocial.sdk.core.UI.components.LoadingIndicator;
import im.getsocial.sdk.core.UI.components.RoundedDrawable;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.observers.EntityChangedObserver;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.observers.QueueableOperationObserver;
import im.getsocial.sdk.core.observers.ResourceChangedObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.GetImage;
import im.getsocial.sdk.core.operations.GetUser;
import im.getsocial.sdk.core.operations.UploadAvatar;
import im.getsocial.sdk.core.plugins.utils.PluginUtils;
import im.getsocial.sdk.core.resources.RelationshipStatus;
import im.getsocial.sdk.core.resources.entities.AuthUser;
import im.getsocial.sdk.core.resources.entities.User;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.core.util.Authenticator;
import im.getsocial.sdk.core.util.CompatibilityManager;

@SuppressLint("ViewConstructor")
public class UserProfile extends ContentView {
	/**
	 * Side length in pixels of the square avatar that gets uploaded; it also bounds the image
	 * chooser and the decoding of a picked file.
	 */
	private static final int SCALE_TO = 640;

	/**
	 * Set by handleEntity; update and isMyProfile both read it, so nothing may build views before
	 * a user is known.
	 */
	private User user;
	private Bitmap followBitmap, followingBitmap;
	/**
	 * Cached from Session.getInstance() at the start of each update; isMyProfile reads it, so
	 * isMyProfile is only usable once update has started.
	 */
	private Session session;
	private AvatarView avatar;
	private ImageView toggleFollowing;
	private LoadingIndicator progressBar;
	private TextView followers, following;
	private ImageView uploadAvatar, blurredAvatar;
	/**
	 * Taken from the user once in handleEntity; the follow badge observer is attached to this
	 * object rather than looked up again.
	 */
	private RelationshipStatus relationshipStatus;
	private InviteButton inviteButton;
	
	private EntityBasicChangedObserver userChangedObserver = new EntityBasicChangedObserver();
	private RelationshipStatusChangedObserver relationshipStatusChangedObserver = new RelationshipStatusChangedObserver();
	/**
	 * Held so onDestroy can remove the same instance that handleEntity registered.
	 */
	private EntityChangedObserver sessionUserObserver;
	
	/**
	 * Builds the screen at once from an already loaded user.
	 */
	public UserProfile(Context context, User user) {
		super(context);

		handleEntity(user);
	}
	
	/**
	 * Shows the loading state, fetches the user by id and builds the screen only on success; on
	 * failure it shows a toast and handleEntity is not called, so the screen stays without a user.
	 */
	public UserProfile(Context context, String userId) {
		super(context);
		
		setLoading(true);

		GetUser getUser = new GetUser();
		getUser.guid = userId;
		getUser.setObserver(new OperationObserver(true){

			@Override
			protected void onSuccess(OperationBase operation) {
				setLoading(false);
				GetUser getUser = (GetUser) operation;
				handleEntity(getUser.user);
			}

			@Override
			protected void onFailure(OperationBase operation) {
				setLoading(false);
				Toast.makeText(getContext(), "An error occured while trying to retrieve the requested user.", Toast.LENGTH_LONG).show();
			}
			
		});
		OperationHandler.getInstance().sendOperation(getUser);
	}

	/**
	 * Both fields are set before update runs, because update reads user and relationshipStatus;
	 * the session observer is added only after the first build.
	 */
	private void handleEntity(User user) {
		this.user = user;
		this.relationshipStatus = user.getRelationshipStatus();
		setTitle(user.getDisplayName());
		update();
		
		sessionUserObserver = new EntityChangedObserver(true){

			@Override
			protected void onEntityChanged(Session.Entity.Type type, Session.Entity oldEntity, Session.Entity newEntity) {
				// Only USER changes matter, because the choice between the upload option and the
				// follow badge plus chat button depends on who is signed in.
				if (type == Session.Entity.Type.USER) {
					update();
				}
			}
		};
		Session.addEntityChangedObserver(sessionUserObserver);
	}

	/**
	 * Unregisters the session observer added in handleEntity.
	 */
	@Override
	public void onDestroy() {
		Session.removeOnEntityChangedObserver(sessionUserObserver);
	}
	
	/**
	 * True only when a user is signed in and its guid equals the viewed user's guid; with no
	 * signed-in user it returns false without calling get.
	 */
	private boolean isMyProfile() {
		return (session.has(Session.Entity.Type.USER) && session.get(Session.Entity.Type.USER).getGuid().equals(user.getGuid()));
	}

	private void update() {
		Context context = getContext();
		session = Session.getInstance();
		
		// Each call rebuilds from scratch, so views from a previous update are dropped and fields
		// such as avatar and progressBar are reassigned to new instances.
		scrollingContent.removeAllViews();
		
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(48));
		inviteButton = new InviteButton(context);
		inviteButton.setLayoutParams(p1);
		inviteButton.setSource(PluginUtils.Source.Profile);
		inviteButton.setStyle(2);
		inviteButton.setRemovable(true);
		inviteButton.setContentDescription("Invite Friends");

		// The invite button is created every time but added only when a user is signed in and that
		// user's properties lack the invite_button_hidden key; the session entity is cast to
		// AuthUser.
		if (session.has(Session.Entity.Type.USER) && !((AuthUser) Session.getInstance().get(Session.Entity.Type.USER).getResource()).getProperties().has("invite_button_hidden")) {
			addScrollingView(inviteButton);
		}
		
		p1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(172));
		FrameLayout blurredAvatarLayout = new FrameLayout(context);
		blurredAvatarLayout.setLayoutParams(p1);
		blurredAvatarLayout.setBackgroundColor(0xFF40439F);
		addScrollingView(blurredAvatarLayout);

		{
			// Children stack in add order: the greyscale image at the back, a translucent overlay
			// in the header colour (alpha 0xC0) over it, then the avatar, then the hidden progress
			// indicator on top.
			FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			blurredAvatar = new ImageView(context);
			blurredAvatar.setLayoutParams(p2);
			blurredAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			blurredAvatarLayout.addView(blurredAvatar);

			p2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			View overlay = new View(context);
			overlay.setLayoutParams(p2);
			overlay.setBackgroundColor(0xC040439F);
			blurredAvatarLayout.addView(overlay);
			
			p2 = new FrameLayout.LayoutParams(scale(108), scale(108));
			p2.gravity = Gravity.CENTER;

			avatar = new AvatarView(context);
			avatar.setLayoutParams(p2);
			avatar.setRound(true);
			avatar.setContentDescription("Avatar");
			blurredAvatarLayout.addView(avatar);

			p2 = new FrameLayout.LayoutParams(scale(48), scale(48));
			p2.gravity = Gravity.CENTER;
			progressBar = new LoadingIndicator(context);
			progressBar.setLayoutParams(p2);
			progressBar.setVisibility(View.INVISIBLE);
			blurredAvatarLayout.addView(progressBar);

			if (isMyProfile()) {
				// Either storage permission is enough to offer the avatar upload; without both,
				// the own profile gets no upload badge and the avatar has no click listener.
				if (context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					// Centred, then pushed right by 54 and down by 38 scaled units; 54 is half the
					// 108 avatar size, so the badge's centre sits on the avatar's right edge,
					// below its middle.
					p2 = new FrameLayout.LayoutParams(scale(32), scale(32));
					p2.gravity = Gravity.CENTER;
					p2.leftMargin = scale(54);
					p2.topMargin = scale(38);
					uploadAvatar = new ImageView(context);
					uploadAvatar.setLayoutParams(p2);
					blurredAvatarLayout.addView(uploadAvatar);

					// One listener shared by the avatar and the badge opens the image chooser as
					// the next screen.
					OnClickListener onClick = new OnClickListener() {
						@Override
						public void onClick(View v) {
							next(new ImageChooser(getContext(), SCALE_TO, new ImageChooser.OnImageListener() {
								@Override
								public void onImagePath(String path) {
									// Decodes the file bounded by SCALE_TO on each side, then
									// takes the same crop-and-upload path as a bitmap result.
									onImageBitmap(Utilities.getBitmapFromPath(path, SCALE_TO, SCALE_TO, true));
								}
								
								@Override
								public void onImageBitmap(Bitmap bitmap) {
									// Scale the shorter side to SCALE_TO and crop a centered square
									float scale = SCALE_TO / Math.min((float) bitmap.getWidth(), (float) bitmap.getHeight());
									int width = (int) (bitmap.getWidth() * scale);
									int height = (int) (bitmap.getHeight() * scale);
									// Worked example for a 1280x960 pick: scale = 640/960 ≈ 0.667,
									// so it scales to 853x640 and crops 640x640 from x =
									// (853-640)/2 = 106, y = 0.
									bitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true), (width - SCALE_TO) / 2, (height - SCALE_TO) / 2, SCALE_TO, SCALE_TO);
									// The cropped bitmap is shown before the upload so the change
									// appears at once; the indicator stays visible until the
									// upload is queued, succeeds or fails, and each of those hides
									// it.
									updateAvatar(bitmap);
									progressBar.setVisibility(View.VISIBLE);

									UploadAvatar action = new UploadAvatar();
									action.bitmap = bitmap;
									action.setObserver(new QueueableOperationObserver(true){
										@Override
										protected void onQueue(OperationBase operation) {
											progressBar.setVisibility(View.INVISIBLE);
										}

										@Override
										protected void onSuccess(OperationBase operation) {
											// Stores the returned URL on the user so later reads
											// of getAvatar give the uploaded image.
											user.setAvatar(((UploadAvatar) operation).url);
											progressBar.setVisibility(View.INVISIBLE);
										}

										@Override
										protected void onFailure(OperationBase operation) {
											progressBar.setVisibility(View.INVISIBLE);
										}	
									});
									operationHandler.sendOperation(action);
								}
							}));
						}
					};
					avatar.setOnClickListener(onClick);
					uploadAvatar.setOnClickListener(onClick);
				}
			} else {
				// Same placement as the upload badge; its image is set by
				// RelationshipStatusChangedObserver.
				p2 = new FrameLayout.LayoutParams(scale(32), scale(32));
				p2.gravity = Gravity.CENTER;
				p2.leftMargin = scale(54);
				p2.topMargin = scale(38);
				toggleFollowing = new ImageView(context);
				toggleFollowing.setLayoutParams(p2);
				blurredAvatarLayout.addView(toggleFollowing);

				OnClickListener onClick = new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				};
				avatar.setOnClickListener(onClick);
				toggleFollowing.setOnClickListener(onClick);
			}
			
			// Two halves, each width 0 with weight 1, share the white rounded bar equally, split
			// by a one-unit separator view.
			LinearLayout followerList = new LinearLayout(context);
			p1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(48));
			p1.setMargins(scale(8), scale(8), scale(8), scale(8));
			followerList.setLayoutParams(p1);
			followerList.setOrientation(LinearLayout.HORIZONTAL);
			CompatibilityManager.viewSetBackground(followerList, new RoundedDrawable(0xFFFFFFFF, scale(4), RoundedDrawable.ROUND_TYPE.ROUNDED));
			addScrollingView(followerList);

			p1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			p1.weight = 1f;
			LinearLayout followingList = new LinearLayout(context);
			followingList.setLayoutParams(p1);
			followingList.setOrientation(LinearLayout.VERTICAL);
			followingList.setGravity(Gravity.CENTER);
			followerList.addView(followingList);

			p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			following = new TextView(context);
			following.setLayoutParams(p1);
			following.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			following.setTextColor(0xFF323945);
			following.setTypeface(Typeface.DEFAULT_BOLD);
			following.setContentDescription("Following");
			followingList.addView(following);

			p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TextView l = new TextView(context);
			l.setLayoutParams(p1);
			l.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			l.setTextColor(0xFF333333);
			l.setText(Localisation.getStrings().Following);
			followingList.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
				}
			});
			followingList.addView(l);

			p1 = new LinearLayout.LayoutParams(scale(1), LayoutParams.MATCH_PARENT);
			View separator = new View(context);
			separator.setLayoutParams(p1);
			// 0x000000 has a zero alpha byte, so the separator takes its width but draws nothing.
			separator.setBackgroundColor(0x000000);
			followerList.addView(separator);

			p1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			p1.weight = 1f;

			LinearLayout followersList = new LinearLayout(context);
			followersList.setLayoutParams(p1);
			followersList.setOrientation(LinearLayout.VERTICAL);
			followersList.setGravity(Gravity.CENTER);
			followerList.addView(followersList);

			p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			followers = new TextView(context);
			followers.setLayoutParams(p1);
			followers.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			followers.setTextColor(0xFF323945);
			followers.setTypeface(Typeface.DEFAULT_BOLD);
			followers.setContentDescription("Followers");
			followersList.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
				}
			});
			followersList.addView(followers);

			p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			l = new TextView(context);
			l.setLayoutParams(p1);
			l.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			l.setTextColor(0xFF333333);
			l.setText(Localisation.getStrings().Followers);
			followersList.addView(l);

			// Weight-1 spacers before and after the chat button split the free space equally
			// between them.
			if (!isMyProfile()) {
				p1 = new LinearLayout.LayoutParams(0, 0);
				p1.weight = 1f;

				View margin = new View(context);
				margin.setLayoutParams(p1);
				addScrollingView(margin);
				
				LinearLayout button = new LinearLayout(context);
				button.setOrientation(LinearLayout.VERTICAL);
				button.setGravity(Gravity.CENTER);
				button.setContentDescription("Start Chat");
				button.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// After authentication, if the signed-in user turns out to be the viewed
						// user, the title becomes "My profile" and the chat button hides itself;
						// otherwise the click has no further effect here.
						Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback(){
							@Override
							public void onAuthenticatedUser() {
								if (session.has(Session.Entity.Type.USER) && session.get(Session.Entity.Type.USER).getGuid().equals(user.getGuid())) {
									setTitle("My profile");
									button.setVisibility(View.GONE);
								}
							};
						});
					}
				});
				addScrollingView(button);
				
				p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				l = new TextView(context);
				l.setLayoutParams(p1);
				l.setTextColor(0xFF323945);
				l.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				l.setIncludeFontPadding(false);
				l.setText(Localisation.getStrings().ProfileSendChatMessageButton);
				button.addView(l);
				
				p1 = new LinearLayout.LayoutParams(scale(60), scale(60));
				p1.topMargin = scale(16);
				ImageView open = new ImageView(context);
				open.setLayoutParams(p1);
				button.addView(open);

				p1 = new LinearLayout.LayoutParams(0, 0);
				p1.weight = 1f;

				margin = new View(context);
				margin.setLayoutParams(p1);
				addScrollingView(margin);
			}
		}

		// Running both observers once fills in the avatar image and follow badge for the freshly
		// built views; subscribing them afterwards covers later changes.
		userChangedObserver.onResourceChanged();
		user.addResourceChangedObserver(userChangedObserver);
		relationshipStatusChangedObserver.onResourceChanged();
		relationshipStatus.addResourceChangedObserver(relationshipStatusChangedObserver);
	}

	/**
	 * Shows the bitmap in the round avatar and puts a desaturated copy behind it in the header.
	 */
	private void updateAvatar(final Bitmap bitmap) {
		avatar.setBitmap(bitmap);

		// Greyscale copy of the avatar used as the header background
		Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(dest);

		ColorMatrix colorMatrix = new ColorMatrix();
		// Saturation 0 maps every colour to its grey value.
		colorMatrix.setSaturation(0);
		
		Paint paint = new Paint();
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(filter);
		canvas.drawBitmap(bitmap, 0, 0, paint);

		blurredAvatar.setImageBitmap(dest);
	}

	/**
	 * Reloads the avatar image whenever the user resource reports a change.
	 */
	private class EntityBasicChangedObserver extends ResourceChangedObserver {
		public EntityBasicChangedObserver() {
			super(true);
		}

		@Override
		protected void onResourceChanged() {
			// The request size is the avatar view's current size; on the first run from update the
			// new view has not been laid out yet, so both values are 0.
			GetImage image = new GetImage(user.getAvatar(), avatar.getWidth(), avatar.getHeight());
			image.setObserver(new OperationObserver(true){
				@Override
				protected void onSuccess(OperationBase operation) {
					updateAvatar(((GetImage) operation).bitmap);
				}
				
				@Override
				protected void onFailure(OperationBase operation) {}
			});
			operationHandler.sendOperation(image);
		}
	}

	/**
	 * Chooses the follow badge image from the relationship status.
	 */
	private class RelationshipStatusChangedObserver extends ResourceChangedObserver {
		public RelationshipStatusChangedObserver() {
			super(true);
		}

		@Override
		protected void onResourceChanged() {
			// toggleFollowing is created only on another user's profile, so the own-profile case
			// must not touch it.
			if (!isMyProfile()) {
				toggleFollowing.setImageBitmap(relationshipStatus.isFollowing() ? followingBitmap : followBitmap);
			}
		}
	}
}
