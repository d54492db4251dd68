/*
 * Provides an abstract base screen: a full-size vertical container stacks static views at the top,
 * above a weighted scroll area that stays hidden until a scrolling view is added. A
 * touch-swallowing overlay with a centred spinner is attached or detached by setLoading.
 * Navigation goes through the GetSocial controller via next and previous. pause and resume fire
 * content close and open events on the bus before calling the overridable hooks. The title is kept
 * locally and pushed to the owning window whenever either the title or the window is set.
 */
package im.getsocial.sdk.core.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.UI.components.LoadingIndicator;
import im.getsocial.sdk.core.events.Bus;
import im.getsocial.sdk.core.events.Event;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public abstract class ContentView extends RelativeLayout {

  protected Session session;
  protected LinearLayout staticContent;
  protected ScrollView scrollView;
  protected LinearLayout scrollingContent;
  protected boolean isOnTop;
  protected OperationHandler operationHandler;
  private String title = "";
  private Window window;
  /**
   * Count of static views inserted so far, used as the insert index so static views stay above the
   * scroll view in call order; e.g. the scroll view starts at index 0, the first static view goes
   * to 0 and pushes it to 1, the next goes to 1.
   */
  private int viewsAdded;
  private FrameLayout loadingIndicator;

  public ContentView(Context context) {
    super(context);

    session = Session.getInstance();
    operationHandler = OperationHandler.getInstance();

    // static content container
    staticContent = new LinearLayout(getContext());
    // -1 is MATCH_PARENT for both width and height.
    staticContent.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    staticContent.setOrientation(LinearLayout.VERTICAL);
    addView(staticContent);

    // scrollable content container
    LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(-1, 0);
    scrollViewParams.weight = 1;

    scrollView = new ScrollView(getContext());
    scrollView.setVisibility(GONE);
    scrollView.setLayoutParams(scrollViewParams);
    // Stretches short content to fill the visible area instead of leaving a gap below it.
    scrollView.setFillViewport(true);
    staticContent.addView(scrollView);

    scrollingContent = new LinearLayout(getContext());
    // -2 is WRAP_CONTENT, so the content can grow taller than the viewport and scroll.
    scrollingContent.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
    scrollingContent.setOrientation(LinearLayout.VERTICAL);
    scrollView.addView(scrollingContent);

    // Built once here but left unattached; setLoading adds it to or removes it from this layout.
    loadingIndicator = new FrameLayout(getContext()) {
      @Override
      public boolean dispatchTouchEvent(MotionEvent ev) {
        // consume all touches to not leak through to controls when loading indicator is displayed
        return true;
      }
    };
    loadingIndicator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    // The 48-unit spinner size is scaled through the SDK configuration.
    FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(scale(48), scale(48));
    spinnerParams.gravity = Gravity.CENTER;
    final LoadingIndicator spinner = new LoadingIndicator(getContext());
    spinner.setLayoutParams(spinnerParams);
    loadingIndicator.addView(spinner);
  }

  public void addScrollingView(View view) {
    scrollingContent.addView(view);
    // Reveals the scroll area on the first scrolling view; later calls just keep it visible.
    scrollView.setVisibility(VISIBLE);
  }

  public void addStaticView(View view) {
    staticContent.addView(view, viewsAdded++);
  }

  public void onDestroy() {
  }

  public void onPause() {
  }

  public void onResume() {
  }

  protected String getNameForAnalytics() {
    // Locale.ENGLISH keeps the analytics name the same whatever the device locale, e.g. avoiding
    // Turkish dotless-i lowercasing.
    return this.getClass().getSimpleName().toLowerCase(Locale.ENGLISH);
  }

  public Window getScreen() {
    return this.window;
  }

  public int getSourceIdentifier() {
    return 0;
  }

  public String getTitle() {
    return title;
  }

  public void next(ContentView nextContent) {
    GetSocial.getController().showContentView(nextContent);
  }

  public void onNetworkStateChanged(boolean connected) {
  }

  protected void previous() {
    GetSocial.getController().removeContentView();
  }

  /**
   * Package-private and final: the close event always fires before the subclass hook runs.
   */
  final void pause() {
    Bus.getInstance().fireEvent(Event.Type.CONTENT_CLOSE, null);
    onPause();
  }

  final void resume() {
    // A JSON failure only logs; onResume still runs either way.
    try {
      JSONObject details = new JSONObject();
      details.put("source", getNameForAnalytics());
      Bus.getInstance().fireEvent(Event.Type.CONTENT_OPEN, details);
    } catch (JSONException e) {
      Log.e("ContentView", e, "Could not create details for CONTENT_OPEN event");
    }
    onResume();
  }

  protected int scale(final float value) {
    return GetSocial.getConfiguration().scaleHardcodedValue(value);
  }

  public void setLoading(boolean loading) {
    if (loading) {
      // Parent checks make repeated calls harmless, since adding a view that already has a parent
      // throws IllegalStateException.
      if (loadingIndicator.getParent() == null) {
        addView(loadingIndicator);
      }
    } else {
      if (loadingIndicator.getParent() != null) {
        removeView(loadingIndicator);
      }
    }
  }

  public void setTitle(String title) {
    this.title = title;
    // window stays null until setWindow, which delivers the stored title then.
    if (window != null) {
      window.onTitleChanged(this, title);
    }

  }

  public void setWindow(Window window) {
    this.window = window;
    // Pushes the current title at once; the window passed in must not be null.
    window.onTitleChanged(this, this.title);
  }
}
