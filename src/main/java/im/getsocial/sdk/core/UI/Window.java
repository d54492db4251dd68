/*
 * Builds a centred popup over a tinted full-screen backdrop. The popup has a header with back and
 * close buttons and a title, and below it a horizontal strip holding a stack of ContentView pages.
 * Only the last page in the strip shows: every page is sized to the inner width, and a negative
 * left margin shifts the strip so the top page lines up with the padded container. addContentView
 * and removeContentViews push and pop pages with a slide, pausing the page being covered and
 * resuming the page revealed, and they retitle the header. Closing plays WindowAnimator's exit
 * animation and then asks the GetSocial controller to remove the window, while animatingContent
 * and removing block touches and overlapping pops during animations.
 */
package im.getsocial.sdk.core.UI;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.components.AssetButton;
import im.getsocial.sdk.core.UI.components.MultiTextView;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.util.CompatibilityManager;

import java.util.ArrayList;

public class Window implements View.OnClickListener {
  /**
   * Ids given to the header, strip and buttons; onClick tells the two buttons apart by ID_BACK and
   * ID_CLOSE.
   */
  private static final int ID_HEADER = 1;
  private static final int ID_CONTENT = 2;
  private static final int ID_BACK = 3;
  private static final int ID_CLOSE = 5;

  /**
   * Outermost view: the tint backdrop first, then the popup frame, which FrameLayout draws on top
   * of it and centres.
   */
  FrameLayout root;
  private Configuration configuration;
  private View modal;
  private RelativeLayout window;
  private LinearLayout content;
  private FrameLayout contentContainer;
  private AssetButton backButton;
  private AssetButton closeButton;
  /**
   * Page width in pixels: the popup width minus the content container's left and right padding;
   * every page width and every slide offset uses it.
   */
  private int width;
  private RelativeLayout header;
  private Title title;
  /**
   * True while a page slide runs; the strip then swallows every touch so no page receives input
   * mid-slide.
   */
  private boolean animatingContent;
  /**
   * True from the start of a pop or close until its animation ends; removeContentViews does
   * nothing while it is set.
   */
  private boolean removing;

  private WindowAnimator windowAnimator;

  Window(final Activity activity) {
    configuration = GetSocial.getConfiguration();

    int width = configuration.getDimension("window.width");
    int height = configuration.getDimension("window.height");

    Drawable windowImage;

    // A configured background image is scaled to the configured window size; otherwise the
    // background colour drawable is used.
    if (configuration.get("window.bg-image") != null) {
      windowImage = configuration.getDrawable("window.bg-image", width, height);
    } else {
      windowImage = configuration.getDrawable("window.bg-color");
    }

    root = new FrameLayout(activity);

    // Backdrop: the first touch event that reaches it closes the window without saving state, and
    // listen makes it swallow every later event so close runs only once.
    modal = new View(activity) {
      boolean listen = true;

      @Override
      public boolean dispatchTouchEvent(MotionEvent event) {
        if (listen) {
          listen = false;
        } else {
          return true;
        }

        close(false);
        return true;
      }
    };
    modal.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    modal.setBackgroundColor(configuration.getColor("window.tint-color"));
    root.addView(modal);

    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
    layoutParams.gravity = Gravity.CENTER;
    // The popup consumes every touch it gets, so taps inside it never fall through to the backdrop
    // below and close the window.
    window = new RelativeLayout(activity) {
      @Override
      protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Layout can give a size other than the configured one, so the page width is derived again
        // from the real size and all pages are resized and realigned.
        Window.this.width = w - contentContainer.getPaddingLeft() - contentContainer.getPaddingRight();
        updatePosition();
      }

      @Override
      public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
      }
    };
    window.setLayoutParams(layoutParams);
    CompatibilityManager.viewSetBackground(window, windowImage);
    root.addView(window);

    // header

    RelativeLayout.LayoutParams layoutParamsHeader = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        configuration.getDimension("header.height"));
    header = new RelativeLayout(activity);
    header.setId(ID_HEADER);
    header.setLayoutParams(layoutParamsHeader);
    CompatibilityManager.viewSetBackground(header, configuration.getDrawable("header.bg-color"));

    RelativeLayout.LayoutParams layoutParamsBackButton =
        new RelativeLayout.LayoutParams(configuration.getDimension("back-button.width"),
            configuration.getDimension("back-button.height"));
    layoutParamsBackButton.leftMargin = configuration.getDimension("back-button.margin-left");
    layoutParamsBackButton.topMargin = configuration.getDimension("back-button.margin-top");
    layoutParamsBackButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    backButton = new AssetButton(activity, GetSocial.getConfiguration(), "back-button.bg-image-normal",
        "back-button.bg-image-pressed");
    backButton.setId(ID_BACK);
    backButton.setLayoutParams(layoutParamsBackButton);
    backButton.setContentDescription("Navigation Button");
    backButton.setOnClickListener(this);
    header.addView(backButton);

    RelativeLayout.LayoutParams titleLayoutParam =
        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    titleLayoutParam.topMargin = configuration.getDimension("title.margin-top");
    // The title fills the gap between the buttons: each side margin is that button's margin plus
    // its width.
    titleLayoutParam.leftMargin =
        configuration.getDimension("back-button.margin-left") + configuration.getDimension("back-button.width");
    titleLayoutParam.rightMargin =
        configuration.getDimension("close-button.margin-right") + configuration.getDimension("close-button.width");
    title = new Title(activity);
    title.setLayoutParams(titleLayoutParam);
    title.setGravity(Gravity.CENTER_HORIZONTAL);
    title.setMaxLines(1);
    header.addView(title);

    RelativeLayout.LayoutParams closeButtonLayoutParams =
        new RelativeLayout.LayoutParams(configuration.getDimension("close-button.width"),
            configuration.getDimension("close-button.height"));
    closeButtonLayoutParams.topMargin = configuration.getDimension("close-button.margin-top");
    closeButtonLayoutParams.rightMargin = configuration.getDimension("close-button.margin-right");
    closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    closeButton = new AssetButton(activity, GetSocial.getConfiguration(), "close-button.bg-image-normal",
        "close-button.bg-image-pressed");
    closeButton.setId(ID_CLOSE);
    closeButton.setLayoutParams(closeButtonLayoutParams);
    closeButton.setContentDescription("Close Button");
    closeButton.setOnClickListener(this);
    header.addView(closeButton);

    RelativeLayout.LayoutParams layoutParamsOverlay =
        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    // Added after the pages and before the header, so it draws over the pages but under the
    // header.
    View overlay = new View(activity);
    overlay.setLayoutParams(layoutParamsOverlay);
    CompatibilityManager.viewSetBackground(overlay, configuration.getDrawable("window.overlay-image"));

    // content

    RelativeLayout.LayoutParams paramsContentContainer =
        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    contentContainer = new FrameLayout(activity);
    contentContainer.setLayoutParams(paramsContentContainer);
    contentContainer.setPadding(configuration.getDimension("content.margin-left"),
        configuration.getDimension("content.margin-top"), configuration.getDimension("content.margin-right"),
        configuration.getDimension("content.margin-bottom"));

    FrameLayout.LayoutParams paramsContent = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);

    // Horizontal strip of pages, oldest on the left; touches are dropped while animatingContent is
    // set.
    content = new LinearLayout(activity) {
      @Override
      public boolean dispatchTouchEvent(MotionEvent ev) {
        if (animatingContent) {
          return true;
        }

        return super.dispatchTouchEvent(ev);
      }
    };
    content.setId(ID_CONTENT);
    content.setLayoutParams(paramsContent);
    content.setOrientation(LinearLayout.HORIZONTAL);
    contentContainer.addView(content);

    // Initial page width from the configured popup width; onSizeChanged replaces it once layout
    // runs.
    this.width = width - contentContainer.getPaddingLeft() - contentContainer.getPaddingRight();

    // Add order sets drawing order: pages at the bottom, then the overlay, then the header on top.
    window.addView(contentContainer);
    window.addView(overlay);
    window.addView(header);

    windowAnimator = new WindowAnimator(width, height);
    // The entrance animation starts right away; with no animation style set it does nothing.
    windowAnimator.animateIn(modal, window);
  }

  /**
   * Gives every page the current width, marks only the last as on top, and shifts the strip left
   * one width per page below the top one. With width 300 and three pages the left margin is -600,
   * so the third page sits at 0..300 inside the container.
   */
  private void updatePosition() {
    for (int i = 0, j = content.getChildCount(); i < j; ++i) {
      ContentView view = (ContentView) content.getChildAt(i);

      LayoutParams params = view.getLayoutParams();
      params.width = width;
      view.setLayoutParams(params);

      view.isOnTop = i == j - 1;
    }

    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) content.getLayoutParams();
    marginLayoutParams.setMargins(-width * (content.getChildCount() - 1), 0, 0, 0);

    content.setLayoutParams(marginLayoutParams);
  }

  /**
   * Adds a new ContentView
   */
  public void addContentView(final ContentView contentView) {
    ((InputMethodManager) root.getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(root.getWindowToken(), 0);

    // At most 20 pages are kept: before a push beyond that, the bottom page at index 0 is
    // destroyed and detached, and the rest are realigned.
    int maxContentSize = 20;

    // drop the oldest content view once the limit is reached
    if (content.getChildCount() >= maxContentSize) {
      ContentView view = (ContentView) content.getChildAt(0);
      view.onDestroy();
      content.removeViewAt(0);
      updatePosition();
    }

    // The margin still counts only the older pages, so the new page sits just past the right edge:
    // with width 300 and two older pages the margin is -300 and the new page lies at 300..600.
    contentView.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
    content.addView(contentView);

    // The first page needs no slide; it is aligned, attached to this window and resumed at once.
    if (content.getChildCount() == 1) {
      updatePosition();

      contentView.setWindow(this);
      contentView.resume();
    } else {
      ContentView prevContentView = (ContentView) content.getChildAt(content.getChildCount() - 2);
      // The covered page is paused before the slide and stays paused until it is revealed again.
      prevContentView.pause();

      animatingContent = true;

      // Slides the strip one page left over 128 ms; fillAfter holds it there until the end handler
      // resets the margins.
      TranslateAnimation translate = new TranslateAnimation(0, -width, 0, 0);
      translate.setInterpolator(new AccelerateDecelerateInterpolator());
      translate.setFillAfter(true);
      translate.setDuration(128);

      translate.setAnimationListener(new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        // Order matters: updatePosition moves the margin one more page left, and clearAnimation
        // then drops the held translation, so the strip does not shift twice. Only then is the new
        // page attached and resumed.
        public void onAnimationEnd(Animation animation) {
          animatingContent = false;
          updatePosition();
          content.clearAnimation();

          contentView.setWindow(Window.this);
          contentView.resume();
        }
      });

      content.startAnimation(translate);

      // The old title fades out in half the slide time, 64 ms; a new title only appears when
      // onTitleChanged is called for the top page.
      title.fadeOut(translate.getDuration() / 2);
    }

    // Back shows only when there is a page beneath the top one to return to.
    backButton.setVisibility(content.getChildCount() > 1 ? View.VISIBLE : View.GONE);
  }

  /**
   * Hides the keyboard, sets removing so no pop can start, and plays the exit animation; when it
   * ends the controller removes the window with saveViewState. Returns the animation length in ms,
   * or 0 with no animation style, in which case removal happens before returning.
   */
  protected int close(final boolean saveViewState) {
    ((InputMethodManager) root.getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(root.getWindowToken(), 0);

    removing = true;

    return windowAnimator.animateOut(modal, window, new Animation.AnimationListener() {
      public void onAnimationStart(Animation animation) {
      }

      public void onAnimationRepeat(Animation animation) {
      }

      public void onAnimationEnd(Animation animation) {
        GetSocial.getController().removeWindow(saveViewState);

        removing = false;
      }
    });
  }

  /**
   * Pauses all ContentViews and returns them.
   *
   * @return the list of all ContentViews;
   */
  public ArrayList<ContentView> extractContent() {
    // Pages come back bottom first and remain children of the strip; each is paused, covered pages
    // included.
    ArrayList<ContentView> contents = new ArrayList<ContentView>();

    for (int i = 0, j = content.getChildCount(); i < j; ++i) {
      ContentView view = (ContentView) content.getChildAt(i);
      view.pause();
      contents.add(view);
    }

    return contents;
  }

  /**
   * The top page is the last child; null when the strip is empty.
   */
  public ContentView getCurrentContentView() {
    if (content.getChildCount() > 0) {
      return (ContentView) content.getChildAt(content.getChildCount() - 1);
    } else {
      return null;
    }
  }

  @Override
  public void onClick(View view) {
    // Back pops through the GetSocial controller; close dismisses the whole window without saving
    // view state.
    switch (view.getId()) {
      case ID_CLOSE:
        close(false);
        break;
      case ID_BACK:
        GetSocial.getController().removeContentView();
        break;
    }
  }

  public void onDispose() {
    // Walks from top to bottom: only the top page is paused, since pages below were paused when
    // covered, then every page is destroyed. The views stay in the strip; replaceContent detaches
    // them afterwards.
    for (int i = content.getChildCount() - 1; i >= 0; --i) {
      ContentView c = (ContentView) content.getChildAt(i);
      if (i == content.getChildCount() - 1) {
        c.pause();
      }

      c.onDestroy();
    }
  }

  public void onInternetIsConnectedChanged(boolean isConnected) {
    for (int i = 0, j = content.getChildCount(); i < j; ++i) {
      ((ContentView) content.getChildAt(i)).onNetworkStateChanged(isConnected);
    }
  }

  /**
   * Title changes from pages below the top are ignored; the top page's title replaces the header
   * text and fades in over 128 ms.
   */
  public void onTitleChanged(ContentView view, String title) {
    if (view == content.getChildAt(content.getChildCount() - 1)) {
      this.title.clear();
      this.title.addText(title, configuration.getTextStyle("title.text-style"));
      this.title.fadeIn(128);
    }
  }

  public void removeContentView() {
    removeContentViews(1);
  }

  /**
   * Removes a certain number of ContentViews from the UI.
   *
   * @param count Number of views to be removed
   */
  public void removeContentViews(final int count) {
    ((InputMethodManager) root.getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(root.getWindowToken(), 0);

    // A pop or close already running makes this call a no-op.
    if (!removing) {
      // Popping as many pages as exist, or more, closes the whole window instead.
      if (content.getChildCount() <= count) {
        close(false);
      } else {
        removing = true;
        animatingContent = true;

        // Slides right by count pages at 128 ms each: with width 300 and count 2 the strip moves
        // 600 px over 256 ms.
        TranslateAnimation translate = new TranslateAnimation(0, width * count, 0, 0);
        translate.setInterpolator(new AccelerateDecelerateInterpolator());
        translate.setFillAfter(true);
        translate.setDuration(128 * count);

        translate.setAnimationListener(new Animation.AnimationListener() {
          public void onAnimationStart(Animation animation) {
          }

          public void onAnimationRepeat(Animation animation) {
          }

          // Pages are detached only after the slide, top first, each paused and destroyed; then
          // the new top is resumed, the back button and margins are updated, the held translation
          // is cleared, and the page's stored title is shown.
          public void onAnimationEnd(Animation animation) {
            animatingContent = false;

            for (int i = 0; i < count; ++i) {
              ContentView view = (ContentView) content.getChildAt(content.getChildCount() - 1);

              content.removeViewAt(content.getChildCount() - 1);
              view.pause();
              view.onDestroy();
            }

            ContentView view = (ContentView) content.getChildAt(content.getChildCount() - 1);
            view.resume();
            backButton.setVisibility(content.getChildCount() > 1 ? View.VISIBLE : View.GONE);
            updatePosition();
            content.clearAnimation();

            title.clear();
            title.addText(view.getTitle(), configuration.getTextStyle("title.text-style"));
            title.fadeIn(128);

            removing = false;
          }
        });

        content.startAnimation(translate);

        // The title fades out over the whole slide.
        title.fadeOut(translate.getDuration());
      }
    }
  }

  /**
   * Removes all content view, adds a new one instead.
   */
  public void replaceContent(ContentView contentView) {
    // Every current page is destroyed and detached first, so the new page becomes the only one and
    // shows without a slide.
    onDispose();
    content.removeAllViews();
    addContentView(contentView);
  }

  /**
   * TextView, used for displaying a title of ContentView
   */
  private class Title extends MultiTextView {
    /**
     * One reusable animation per direction; fillAfter keeps the final alpha, so after fadeOut the
     * text stays hidden until fadeIn runs.
     */
    private AlphaAnimation fadeIn = new AlphaAnimation(0, 1);

    {
      fadeIn.setFillAfter(true);
    }

    private AlphaAnimation fadeOut = new AlphaAnimation(1, 0);

    {
      fadeOut.setFillAfter(true);
    }

    public Title(Context context) {
      super(context);
    }

    /**
     * Each call sets the duration and restarts the shared animation, cutting short any fade still
     * running.
     */
    public void fadeIn(long duration) {
      fadeIn.setDuration(duration);
      startAnimation(fadeIn);
    }

    public void fadeOut(long duration) {
      fadeOut.setDuration(duration);
      startAnimation(fadeOut);
    }
  }
}
