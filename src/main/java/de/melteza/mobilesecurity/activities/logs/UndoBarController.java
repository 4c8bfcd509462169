package de.melteza.mobilesecurity.activities.logs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

/**
 * This class is tasked with maintaining the state of an undo/redo bar that can show an undo
 * message to the user for a limited amount of time, along with a redo button. Pressing Undo will
 * hide the bar and send the contents of the undo to the undo callback. Not pressing Undo will
 * cause the bar to hide automatically after a set amount of time, and will then send a redo
 * message to the redo callback.
 */
public class UndoBarController {

  /**
   * new Handler() binds to the looper of the thread that builds the controller, so the auto-redo
   * timeout runs on that thread, normally the UI thread.
   */
  private Handler handler = new Handler();

  private ViewPropertyAnimator animator;

  private boolean undoBarActive = false;

  /**
   * Callback when the Undo button is pressed.
   */
  public static interface UndoListener {
    public void onUndo(Parcelable undoToken);
  }

  /**
   * Callback when the undo bar timer has expired without an undo being triggered.
   */
  public static interface RedoListener {
    public void onRedo();
  }

  View view;

  private TextView messageView;

  UndoBarController.UndoListener undoListener;

  UndoBarController.RedoListener redoListener;

  /**
   * One shared instance, so removeCallbacks can cancel exactly the pending timeout before a new
   * one is posted.
   */
  private Runnable autoRedoRunnable = new UndoRedoTimeoutRunnable(this);

  Parcelable undoToken;

  CharSequence undoMessage;

  /**
   * Given a {@link android.view.View} which is an undo bar, performs dependency injection and
   * sets up any internal state.
   */
  public UndoBarController(View undoBarView, UndoBarController.UndoListener undoListener,
      UndoBarController.RedoListener redoListener) {
    view = undoBarView;
    this.undoListener = undoListener;
    this.redoListener = redoListener;

    messageView = (TextView) view.findViewById(R.id.undobar_message);

    view.findViewById(R.id.undobar_button).setOnClickListener(new UndoClickListener(this));

    // Start Invisible

    hideUndoBar(true);
  }

  /**
   * Shows the undo bar and schedules its automatic hiding.
   */
  public void showUndoBar(boolean immediate, CharSequence message, Parcelable undoToken) {
    this.undoToken = undoToken;
    this.undoMessage = message;
    messageView.setText(undoMessage);

    // Remove previously scheduled events in case the undo bar is hidden quickly and shown again.
    handler.removeCallbacks(autoRedoRunnable);
    // The bar hides itself and fires onRedo 3000 ms after the last show, unless it is hidden or
    // undone first.
    handler.postDelayed(autoRedoRunnable, 3000);

    view.setVisibility(View.VISIBLE);
    undoBarActive = true;

    if (LogEntryCursorAdapter.isRuntimePostIceCreamSandwich()) {
      if (immediate) {
        view.animate().setListener(null);
        view.animate().cancel();
        view.setAlpha(1);
      }
      else {
        animator = view.animate();
        animator.setListener(null);
        animator.cancel();
        animator.alpha(1)
            .setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime))
            .setListener(null);
      }
    }
    else {
      // Before Ice Cream Sandwich: a constant alpha animation shows the bar instantly
      AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 1f);
      AnimationSet set = new AnimationSet(true);
      set.addAnimation(alphaAnimation);
      set.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
      view.startAnimation(set);
    }
  }

  /**
   * Cancels the pending timeout, so onRedo never follows a manual hide. An immediate hide clears
   * message and token at once; otherwise they are cleared only when the fade ends.
   */
  public void hideUndoBar(boolean immediate) {
    handler.removeCallbacks(autoRedoRunnable);
    // The flag drops at once, so it is already false while the fade-out is still running.
    undoBarActive = false;

    if (LogEntryCursorAdapter.isRuntimePostIceCreamSandwich()) {
      if (immediate) {
        view.setVisibility(View.GONE);
        view.setAlpha(0);
        undoMessage = null;
        undoToken = null;
      }
      else {
        animator = view.animate();
        animator.cancel();
        animator.alpha(0)
            .setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime))
            .setListener(new UndoHideAnimatorListener(this));
      }
    }
    else {
      // Before Ice Cream Sandwich: a constant alpha animation hides the bar instantly
      AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 0f);
      AnimationSet set = new AnimationSet(true);
      set.addAnimation(alphaAnimation);
      set.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
      view.startAnimation(set);
      // Change visibility when finished
      runAfterAnimation(set, new UndoHideRunnable(this));
    }
  }

  /**
   * With a null runnable no listener is attached and nothing runs at the end.
   */
  private void runAfterAnimation(Animation a, Runnable runThis) {
    if (runThis != null) {
      a.setAnimationListener(new UndoAnimationListener(this, runThis));
    }
  }

  /**
   * Call from your {@link android.app.Activity Activity} or
   * {@link android.app.Fragment Fragment}'s corresponding callback to save the undo bar's visibility
   * state.
   */
  public void onSaveInstanceState(Bundle outState) {
    // Message and token are null once the bar has fully hidden, so restoring finds nothing to
    // show.
    outState.putCharSequence("undo_message", undoMessage);
    outState.putParcelable("undo_token", undoToken);
  }

  /**
   * Call from your {@link android.app.Activity Activity} or
   * {@link android.app.Fragment Fragment}'s corresponding callback to restore the undo bar's
   * visibility state.
   */
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      undoMessage = savedInstanceState.getCharSequence("undo_message");
      undoToken = savedInstanceState.getParcelable("undo_token");

      // The bar is shown again at once with a fresh 3-second timer, not the time that was left.
      if (undoToken != null || !TextUtils.isEmpty(undoMessage)) {
        showUndoBar(true, undoMessage, undoToken);
      }
    }
  }

  /**
   * True from showUndoBar until hideUndoBar starts, including while the fade-in runs.
   */
  public boolean getIsUndoBarActive() {
    return undoBarActive;
  }
}
