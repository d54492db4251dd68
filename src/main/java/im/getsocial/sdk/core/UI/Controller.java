/*
 * Coordinates the SDK's on-screen layers for a host activity. addToActivity builds a base view
 * layer and, depending on the configured layer type, a dialog or popup-window layer that becomes
 * the active one; activeLayer stays null until then, so it must run before the other calls. Most
 * calls act on the active layer's Window, which showContentView creates on first use and
 * removeWindow tears down. Each change to the active layer's children goes through
 * notifyOnLayerStateChangeListeners, which reports only transitions between empty and non-empty.
 * Connectivity changes arrive through the Internet listener and are forwarded to each existing
 * layer's window.
 */
package im.getsocial.sdk.core.UI;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.events.Bus;
import im.getsocial.sdk.core.events.Event;
import im.getsocial.sdk.core.util.Internet;
import im.getsocial.sdk.core.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Controller implements Internet.OnInternetIsConnectedChangedListener {

  private Activity activity;
  private Layer activeLayer;
  private LayerView layerView;
  private LayerDialog layerDialog;
  private LayerPopupWindow layerPopupWindow;
  private boolean open;
  /**
   * Null means nothing to restore; filled by closeView(true) and cleared by restoreView.
   */
  private ArrayList<ContentView> restorableContent;
  private ArrayList<GetSocial.OnLayerStateChangeListener> onLayerStateChangeListeners =
      new ArrayList<GetSocial.OnLayerStateChangeListener>();

  /**
   * Registers for connectivity changes as soon as the controller is constructed.
   */
  public Controller() {
    Internet.addOnIsConnectedChangedListener(this);
  }

  /**
   * A non-null view fires SOCIAL_BAR_OPEN with its analytics name; null fires SOCIAL_BAR_CLOSE.
   */
  private void doAnalytics(final ContentView contentView) {
    if (contentView != null) {

      try {
        final JSONObject details = new JSONObject();
        details.put("source", contentView.getNameForAnalytics());
        Bus.getInstance().fireEvent(Event.Type.SOCIAL_BAR_OPEN, details);
      } catch (final JSONException e) {
        Log.e("Controller", e, "Unable to track SOCIAL_BAR_OPEN event");
      }
    } else {
      Bus.getInstance().fireEvent(Event.Type.SOCIAL_BAR_CLOSE);

    }
  }

  private void notifyOnLayerStateChangeListeners() {
    // Iterates over a copy so a listener can add or remove listeners inside its callback without a
    // ConcurrentModificationException.
    final ArrayList<GetSocial.OnLayerStateChangeListener> listeners = new ArrayList<GetSocial.OnLayerStateChangeListener>(
        onLayerStateChangeListeners);
    // Open state is derived from the active layer's child count, so custom views count as well as
    // the window.
    final boolean newState = activeLayer.getChildCount() > 0;
    // Only edges fire: going from 0 to 1 child calls onOpen once, going from 1 to 2 calls nothing,
    // and dropping back to 0 calls onClose.
    if (!this.open && newState) {
      this.open = true;
      for (final GetSocial.OnLayerStateChangeListener listener : listeners) {
        listener.onOpen();
      }
    } else if (this.open && !newState) {
      this.open = false;
      for (final GetSocial.OnLayerStateChangeListener listener : listeners) {
        listener.onClose();
      }
    }
  }

  public void addCustomView(final View view) {
    activeLayer.addView(view);
    notifyOnLayerStateChangeListeners();
  }

  public void addCustomView(final View view, final boolean acrossModals) {
    // acrossModals targets the base view layer instead of the dialog or popup layer.
    final Layer layer = acrossModals ? layerView : activeLayer;
    layer.addView(view);
    notifyOnLayerStateChangeListeners();
  }

  public void addOnLayerStateChangeListener(final GetSocial.OnLayerStateChangeListener onLayerStateChangeListener) {
    this.onLayerStateChangeListeners.add(onLayerStateChangeListener);
  }

  public void addToActivity(final Activity activity) {
    // The same activity is a no-op so existing layers survive; a new activity disposes every old
    // layer first.
    if (activity != this.activity) {
      this.activity = activity;
      if (layerView != null) {
        layerView.dispose();
        layerView = null;
      }
      if (layerDialog != null) {
        layerDialog.dispose();
        layerDialog = null;
      }
      if (layerPopupWindow != null) {
        layerPopupWindow.dispose();
        layerPopupWindow = null;
      }

      // The base view layer is always created; activeLayer is replaced below only for the dialog
      // or popup types.
      activeLayer = layerView = new LayerView(activity);

      // layer type 3 is a popup window, 2 a dialog; anything else keeps the plain view layer
      switch (GetSocial.getConfiguration().getLayerType()) {
        case GetSocial.LAYER_TYPE_POP_UP_WINDOW:
          activeLayer = layerPopupWindow = new LayerPopupWindow(activity);
          break;
        case GetSocial.LAYER_TYPE_DIALOG:
          activeLayer = layerDialog = new LayerDialog(activity);
          break;
      }
    }
  }

  public boolean canRestoreView() {
    return this.restorableContent != null;
  }

  /**
   * With storeContent the window's content views are kept for restoreView.
   */
  public void closeView(final boolean storeContent) {
    final Window window = activeLayer.getWindow();
    if (window != null) {
      if (storeContent) {
        this.restorableContent = window.extractContent();
      }
      window.close(storeContent);
    }
  }

  public Activity getActivity() {
    return this.activity;
  }

  public ContentView getCurrentContentView() {
    if (this.activeLayer != null && this.activeLayer.getWindow() != null) {
      return this.activeLayer.getWindow().getCurrentContentView();
    }
    return null;
  }

  void invalidateLayers(final View rootView) {
    if (layerDialog != null) {
      layerDialog.invalidate(rootView);
    }
    if (layerPopupWindow != null) {
      layerPopupWindow.invalidate(rootView);
    }
  }

  public boolean isOurLayerView(final View view) {
    // Needs addToActivity to have run, since layerView is dereferenced.
    return view == layerView.root;
  }

  @Override
  public void onInternetIsConnectedChanged(final boolean isConnected) {
    if (layerView != null && layerView.getWindow() != null) {
      layerView.getWindow().onInternetIsConnectedChanged(isConnected);
    }
    if (layerDialog != null && layerDialog.getWindow() != null) {
      layerDialog.getWindow().onInternetIsConnectedChanged(isConnected);
    }
    if (layerPopupWindow != null && layerPopupWindow.getWindow() != null) {
      layerPopupWindow.getWindow().onInternetIsConnectedChanged(isConnected);
    }
  }

  public void post(final Runnable runnable) {
    // Runnables run on the base layer root's UI queue; with no layer yet they are not run at all.
    if (layerView != null && layerView.root != null) {
      layerView.root.post(runnable);
    }
  }

  public void postDelayed(final Runnable runnable, final int delay) {
    if (layerView != null && layerView.root != null) {
      layerView.root.postDelayed(runnable, delay);
    }
  }

  public boolean removeContentView() {
    final Window window = activeLayer.getWindow();
    if (window != null) {
      window.removeContentView();
    }
    // Returns whether there was a window to remove content from.
    return window != null;
  }

  public void removeCustomView(final View view) {
    activeLayer.removeView(view);
    notifyOnLayerStateChangeListeners();
  }

  public void removeCustomView(final View view, final boolean acrossModals) {
    final Layer layer = acrossModals ? layerView : activeLayer;
    layer.removeView(view);
    notifyOnLayerStateChangeListeners();
  }

  public void removeOnLayerStateChangeListener(final GetSocial.OnLayerStateChangeListener onLayerStateChangeListener) {
    this.onLayerStateChangeListeners.remove(onLayerStateChangeListener);
  }

  void removeWindow(final boolean storeContent) {
    final Window window = activeLayer.getWindow();
    if (window != null) {
      // Without storeContent the window is disposed; with it onDispose is skipped so the extracted
      // content stays usable.
      if (!storeContent) {
        window.onDispose();
      }
      // Detaches the window and the layer before notifying, so the listeners see the updated child
      // count, then fires the close analytics event.
      activeLayer.removeView(window.root);
      activeLayer.setWindow(null);
      activeLayer.removeSelf();
      notifyOnLayerStateChangeListeners();
      doAnalytics(null);
    }
  }

  public void replaceContent(final ContentView contentView) {
    final Window window = activeLayer.getWindow();
    if (window != null) {
      window.replaceContent(contentView);
    }
  }

  public void restoreView() {
    // Requires stored content (check canRestoreView); each view is detached from its old parent
    // because a view that still has a parent cannot be added again.
    for (final ContentView view : restorableContent) {
      if (view.getParent() != null) {
        ((ViewGroup) view.getParent()).removeView(view);
      }
      showContentView(view);
    }
    // Clearing makes canRestoreView false until the next storing close.
    this.restorableContent = null;
  }

  public void showContentView(final ContentView contentView) {
    Window window = activeLayer.getWindow();
    // The first content view creates the window at index 0, beneath any custom views, sizes dialog
    // or popup layers from the base root, and fires the open event only then.
    if (window == null) {
      window = new Window(activity);
      activeLayer.setWindow(window);
      activeLayer.addView(window.root, 0);
      activeLayer.invalidate(layerView.root);
      notifyOnLayerStateChangeListeners();
      doAnalytics(contentView);
    }
    window.addContentView(contentView);
  }
}
