/*
 * Builds and plays paired entry and exit animations for a popup window and its tinted backdrop,
 * chosen from the configured window animation style. setAnimation creates the Animation objects
 * once, and animateIn and animateOut reuse them, attach the caller's listener and return the
 * window animation's length in ms. With ANIMATION_NONE nothing plays: a given listener is called
 * start then end at once with a null animation and 0 is returned, so callers treat both cases the
 * same way.
 */
package im.getsocial.sdk.core.UI;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import im.getsocial.sdk.core.GetSocial;

public class WindowAnimator {
  /**
   * Length in ms of the backdrop fade for every style, and of the window animation chosen by the
   * constructor.
   */
  static final int DEFAULT_DURATION = 333;

  /**
   * NONE until setAnimation runs; NONE means nothing is played.
   */
  private int animationType = GetSocial.ANIMATION_NONE;
  /**
   * Used only to put the scale pivots at the window's centre.
   */
  private int windowWidth;
  private int windowHeight;

  private float scaleFromX;
  private float scaleToX;
  private float scaleFromY;
  private float scaleToY;
  private float scalePivotX;
  private float scalePivotY;

  private float alphaFrom;
  private float alphaTo;
  private float translateFromX;
  private float translateToX;
  private float translateFromY;
  private float translateToY;

  /**
   * Both null exactly when the type is NONE.
   */
  private Animation backgroundAnimationIn;
  private Animation backgroundAnimationOut;

  private Animation animationIn;
  private Animation animationOut;

  public WindowAnimator(int windowWidth, int windowHeight) {
    this.windowWidth = windowWidth;
    this.windowHeight = windowHeight;

    setAnimation(GetSocial.getConfiguration().getAnimationStyle("window.animation-style"), DEFAULT_DURATION);
  }

  public int animateIn(View background, final View window) {
    return animateIn(background, window, null);
  }

  public int animateIn(View background, View window, Animation.AnimationListener listener) {
    // animation type 0 means no animation
    if (animationType == GetSocial.ANIMATION_NONE) {
      if (listener != null) {
        listener.onAnimationStart(null);
        listener.onAnimationEnd(null);
      }

      return 0;
    }

    // The same Animation object is reused, so this listener replaces any one set by an earlier
    // call, and passing null removes it.
    animationIn.setAnimationListener(listener);
    background.startAnimation(backgroundAnimationIn);
    window.startAnimation(animationIn);

    // Lets callers time work to the end of the window animation; the backdrop fade runs for
    // DEFAULT_DURATION on its own.
    return (int) animationIn.getDuration();
  }

  public int animateOut(View background, View window) {
    return animateOut(background, window, null);
  }

  public int animateOut(View background, View window, Animation.AnimationListener listener) {
    if (animationType == GetSocial.ANIMATION_NONE) {
      if (listener != null) {
        listener.onAnimationStart(null);
        listener.onAnimationEnd(null);
      }

      return 0;
    }

    // The exit listener is attached the same way, replacing any earlier one on the shared exit
    // animation.
    animationOut.setAnimationListener(listener);
    background.startAnimation(backgroundAnimationOut);
    window.startAnimation(animationOut);

    return (int) animationOut.getDuration();
  }

  /**
   * Can switch style at any time; the duration applies to the window animation, not to the
   * backdrop.
   */
  public void setAnimation(int animationType, int duration) {
    this.animationType = animationType;

    switch (animationType) {
      case GetSocial.ANIMATION_SCALE:
        scaleFromX = 0;
        scaleToX = 1;
        scaleFromY = 0;
        scaleToY = 1;
        // Pivot in pixels at the window centre, using integer division: a width of 301 gives 150.
        scalePivotX = windowWidth / 2;
        scalePivotY = windowHeight / 2;

        // Entry grows from nothing to full size and slows at the end; exit shrinks back, speeding
        // up.
        animationIn = new ScaleAnimation(scaleFromX, scaleToX, scaleFromY, scaleToY, scalePivotX, scalePivotY);
        animationIn.setDuration(duration);
        animationIn.setInterpolator(new DecelerateInterpolator());

        animationOut = new ScaleAnimation(scaleToX, scaleFromX, scaleToY, scaleFromY, scalePivotX, scalePivotY);
        animationOut.setDuration(duration);
        animationOut.setInterpolator(new AccelerateInterpolator());

        break;
      case GetSocial.ANIMATION_FADE:
        alphaFrom = 0;
        alphaTo = 1;

        // Plain fade: window alpha goes from 0 to 1 on entry and back on exit.
        animationIn = new AlphaAnimation(alphaFrom, alphaTo);
        animationIn.setDuration(duration);
        animationIn.setInterpolator(new AccelerateDecelerateInterpolator());

        animationOut = new AlphaAnimation(alphaTo, alphaFrom);
        animationOut.setDuration(duration);
        animationOut.setInterpolator(new AccelerateDecelerateInterpolator());

        break;
      case GetSocial.ANIMATION_FADE_AND_SCALE:
        alphaFrom = 0;
        alphaTo = 1;

        AlphaAnimation alphaAnimationIn = new AlphaAnimation(alphaFrom, alphaTo);
        alphaAnimationIn.setDuration(duration);
        alphaAnimationIn.setInterpolator(new AccelerateDecelerateInterpolator());

        // Combined style: the window fades in, grows from half size and rises from a quarter of
        // its own height lower, 100 px for a 400-px-tall window.
        scaleFromX = 0.5f;
        scaleToX = 1;
        scaleFromY = 0.5f;
        scaleToY = 1;
        scalePivotX = windowWidth / 2;
        scalePivotY = windowHeight / 2;

        ScaleAnimation scaleAnimationIn = new ScaleAnimation(scaleFromX, scaleToX, scaleFromY, scaleToY, scalePivotX,
            scalePivotY);
        scaleAnimationIn.setInterpolator(new DecelerateInterpolator());

        translateFromX = 0;
        translateToX = 0;
        translateFromY = 0.25f;
        translateToY = 0;

        TranslateAnimation translateAnimationIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, translateFromX,
            Animation.RELATIVE_TO_SELF, translateToX, Animation.RELATIVE_TO_SELF, translateFromY,
            Animation.RELATIVE_TO_SELF, translateToY);

        // false lets each child keep its own interpolator; the set's duration is passed to its
        // children, which gives the scale and translate parts their length.
        AnimationSet animationSetIn = new AnimationSet(false);
        animationSetIn.setDuration(duration);
        animationSetIn.addAnimation(alphaAnimationIn);
        animationSetIn.addAnimation(scaleAnimationIn);
        animationSetIn.addAnimation(translateAnimationIn);

        animationIn = animationSetIn;

        // The exit set runs each part backwards: fading out, shrinking to half size and sinking a
        // quarter height.
        AlphaAnimation alphaAnimationOut = new AlphaAnimation(alphaTo, alphaFrom);
        alphaAnimationOut.setDuration(duration);
        alphaAnimationOut.setInterpolator(new AccelerateDecelerateInterpolator());

        ScaleAnimation scaleAnimationOut = new ScaleAnimation(scaleToX, scaleFromX, scaleToY, scaleFromY, scalePivotX,
            scalePivotY);
        scaleAnimationOut.setInterpolator(new AccelerateInterpolator());

        TranslateAnimation translateAnimationOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, translateToX,
            Animation.RELATIVE_TO_SELF, translateFromX, Animation.RELATIVE_TO_SELF, translateToY,
            Animation.RELATIVE_TO_SELF, translateFromY);

        AnimationSet animationSetOut = new AnimationSet(false);
        animationSetOut.setDuration(duration);
        animationSetOut.addAnimation(alphaAnimationOut);
        animationSetOut.addAnimation(scaleAnimationOut);
        animationSetOut.addAnimation(translateAnimationOut);

        animationOut = animationSetOut;
        break;
      // Any other type leaves no window animation.
      default:
        animationIn = null;
        animationOut = null;
    }

    // The backdrop fades in or out over DEFAULT_DURATION whatever duration was passed.
    if (this.animationType != GetSocial.ANIMATION_NONE) {
      backgroundAnimationIn = new AlphaAnimation(0, 1);
      backgroundAnimationIn.setDuration(DEFAULT_DURATION);
      backgroundAnimationIn.setInterpolator(new AccelerateDecelerateInterpolator());

      backgroundAnimationOut = new AlphaAnimation(1, 0);
      backgroundAnimationOut.setDuration(DEFAULT_DURATION);
      backgroundAnimationOut.setInterpolator(new AccelerateDecelerateInterpolator());
    } else {
      backgroundAnimationIn = null;
      backgroundAnimationOut = null;
    }
  }
}
