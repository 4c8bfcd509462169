package de.melteza.mobilesecurity.activities.logs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.scan.ScanService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the security hub log. A tap opens or closes a row (SwipeTouchListener); a swipe to the
 * side deletes its entry, which the undo bar can bring back for 3 seconds; the rows below slide
 * up into the gap (ItemMovePreDrawListener).
 */
public class LogEntryCursorAdapter extends CursorAdapter implements UndoBarController.UndoListener,
    UndoBarController.RedoListener {

  private static final int MOVE_DURATION = 150;

  final Context mContext;

  final FragmentActivity activity;

  final MobileSecurityPreferences preferences;

  final LogFragment fragment;

  final ExpandingListView listView;

  UndoBarController undoBarController;

  /**
   * true while a swipe or the rows' move runs; no new gesture starts then.
   */
  boolean animating;

  boolean swiping;

  boolean touchDown;

  /**
   * The row that holds the current gesture.
   */
  View touchedView;

  /**
   * Tops of the visible rows by entry id before a removal, so they can slide from there.
   */
  final Map<Long, Integer> itemTopMap = new HashMap<Long, Integer>();

  /**
   * Rows of the entries swiped away that the undo bar can still bring back.
   */
  private final List<ContentValues> removedEntries = new ArrayList<ContentValues>();

  /**
   * The rows keep their open or closed state while they are rebound.
   */
  private final Map<Long, ExpandableListItem> items = new HashMap<Long, ExpandableListItem>();

  private boolean movePending;

  static class ViewHolder {
    ImageView icon;

    TextView message;

    TextView date;

    ExpandableListItem logEntry;
  }

  LogEntryCursorAdapter(LogFragment fragment, FragmentActivity activity, ExpandingListView listView) {
    super(activity, null, 0);
    this.fragment = fragment;
    this.activity = activity;
    this.mContext = activity;
    this.listView = listView;
    preferences = new MobileSecurityPreferences(activity);
  }

  /**
   * View.animate() and the view's alpha and translation exist from Honeycomb (API 11) on.
   */
  public static boolean isRuntimePostHonycomb() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }

  /**
   * Transient state and setting a view's top and bottom are used from Ice Cream Sandwich (API 14)
   * on.
   */
  public static boolean isRuntimePostIceCreamSandwich() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    View view = LayoutInflater.from(context).inflate(R.layout.log_entry, parent, false);
    ViewHolder holder = new ViewHolder();
    holder.icon = (ImageView) view.findViewById(R.id.log_entry_icon);
    holder.message = (TextView) view.findViewById(R.id.log_entry_message);
    holder.date = (TextView) view.findViewById(R.id.log_entry_date);
    view.setTag(holder);
    view.setOnTouchListener(new SwipeTouchListener(this));
    return view;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ViewHolder holder = (ViewHolder) view.getTag();
    long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    ExpandableListItem item = items.get(id);
    if (item == null) {
      item = new ExpandableListItem(context, cursor);
      items.put(id, item);
    }
    holder.logEntry = item;
    holder.message.setText(item.entry.getMessage(context, false));
    holder.date.setText(item.getDisplayDate());
    holder.icon.setImageResource(item.isWarning() ? R.drawable.icon_warning : R.drawable.log_entry_ok);
    view.setVisibility(View.VISIBLE);
    // a row that is opening or closing keeps the size and parts the list view gave it
    if (ViewCompat.hasTransientState(view)) {
      return;
    }
    view.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
        ListView.LayoutParams.WRAP_CONTENT));
    View expandingLayout = view.findViewById(R.id.expanding_layout);
    if (item.isExpanded()) {
      item.setExpandedLayoutId();
      addExpandedLayoutViews(view, item);
      expandingLayout.setVisibility(View.VISIBLE);
    }
    else {
      expandingLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Swapping in the entries after a removal lets the remaining rows slide into place.
   */
  @Override
  public Cursor swapCursor(Cursor newCursor) {
    Cursor old = super.swapCursor(newCursor);
    if (movePending && newCursor != null) {
      movePending = false;
      ViewTreeObserver observer = listView.getViewTreeObserver();
      observer.addOnPreDrawListener(new ItemMovePreDrawListener(this, observer, listView));
    }
    return old;
  }

  /**
   * Fills the row's expanded part: the entry's details and the buttons for what can be done about
   * it.
   */
  void addExpandedLayoutViews(View view, ExpandableListItem item) {
    LinearLayout expandingLayout = (LinearLayout) view.findViewById(R.id.expanding_layout);
    expandingLayout.removeAllViews();
    View content = LayoutInflater.from(mContext).inflate(item.getExpandedLayoutId(), expandingLayout, false);
    ((TextView) content.findViewById(R.id.log_expanded_text)).setText(item.entry.getMessage(mContext, true));
    View button = content.findViewById(R.id.log_button_update);
    if (button != null) {
      button.setOnClickListener(new GoUpdateClickListener(this));
    }
    button = content.findViewById(R.id.log_button_quick_scan);
    if (button != null) {
      button.setOnClickListener(new StartQuickScanClickListener(this));
    }
    button = content.findViewById(R.id.log_button_full_scan);
    if (button != null) {
      button.setOnClickListener(new StartFullScanClickListener(this));
    }
    button = content.findViewById(R.id.log_button_request);
    if (button != null) {
      button.setOnClickListener(new SendRequestClickListener(this, item.getMessageId(), item.getMessageExtra()));
    }
    expandingLayout.addView(content);
  }

  /**
   * Starts the quick scan (0, the installed apps) or the full scan (1, apps and files).
   */
  public void OCLstartScan(int scanType) {
    preferences.setLastScanWasSystemScan(scanType == 1);
    if (scanType == 1) {
      ScanService.startFileScan(activity);
    }
    else {
      ScanService.startAppScan(activity);
    }
  }

  /**
   * Moves the row sideways by deltaX and fades it the further it goes.
   */
  void setSwipePosition(View view, float deltaX) {
    float fraction = view.getWidth() == 0 ? 0 : Math.abs(deltaX) / view.getWidth();
    if (isRuntimePostHonycomb()) {
      view.setAlpha(1 - fraction);
      view.setTranslationX(deltaX);
    }
    else {
      AlphaAnimation alpha = new AlphaAnimation(1 - fraction, 1 - fraction);
      TranslateAnimation translate = new TranslateAnimation(deltaX, deltaX, 0, 0);
      AnimationSet set = new AnimationSet(true);
      set.addAnimation(alpha);
      set.addAnimation(translate);
      set.setFillAfter(true);
      set.setDuration(0);
      view.startAnimation(set);
    }
  }

  /**
   * Lets the row slide out to endX (and its entry be deleted) or back to its place.
   */
  void animateSwipe(View view, float endX, long duration, boolean remove) {
    animating = true;
    listView.setEnabled(false);
    if (isRuntimePostHonycomb()) {
      view.animate().setDuration(duration).alpha(remove ? 0 : 1).translationX(endX)
          .setListener(new SwipeDismissAnimatorListener(this, view, remove));
    }
    else {
      TranslateAnimation translate = new TranslateAnimation(0, endX, 0, 0);
      translate.setDuration(duration);
      translate.setAnimationListener(new RunnableAnimationListener(this, new SwipeDismissRunnable(this, remove, view)));
      view.startAnimation(translate);
    }
  }

  /**
   * Deletes the entry of the swiped row, keeping it for the undo bar, and reloads the log; the
   * rows then slide from the tops noted here.
   */
  void removeSwipedView(ListView listView, View viewToRemove) {
    int firstVisiblePosition = listView.getFirstVisiblePosition();
    for (int i = 0; i < listView.getChildCount(); i++) {
      View child = listView.getChildAt(i);
      if (child != viewToRemove) {
        itemTopMap.put(getItemId(firstVisiblePosition + i), child.getTop());
      }
    }
    int position = listView.getPositionForView(viewToRemove);
    Cursor cursor = getCursor();
    if (position != ListView.INVALID_POSITION && cursor != null && cursor.moveToPosition(position)) {
      ContentValues values = new ContentValues();
      DatabaseUtils.cursorRowToContentValues(cursor, values);
      long id = getItemId(position);
      SQLiteDatabase database = DatabaseHelper.getDatabase(mContext, "LogEntryCursorAdapter.removeSwipedView");
      if (database.delete("reports", "id = ?", new String[] { "" + id }) > 0) {
        removedEntries.add(values);
      }
      DatabaseHelper.close("LogEntryCursorAdapter.removeSwipedView");
      items.remove(id);
    }
    // the row stays out of sight until the reloaded log has dropped it
    viewToRemove.setVisibility(View.INVISIBLE);
    movePending = true;
    fragment.getLoaderManager().restartLoader(0, null, fragment);
  }

  /**
   * Slides the view from (fromX, fromY) to (toX, toY) relative to its place, then runs endAction
   * (if any).
   */
  void animateTranslation(View view, float fromX, float toX, float fromY, float toY, Runnable endAction) {
    if (isRuntimePostIceCreamSandwich()) {
      view.setTranslationX(fromX);
      view.setTranslationY(fromY);
      ViewPropertyAnimator animator = view.animate().setDuration(MOVE_DURATION).translationX(toX).translationY(toY);
      animator.setListener(endAction == null ? null : new RunnableAnimatorListener(this, endAction));
    }
    else {
      TranslateAnimation translate = new TranslateAnimation(fromX, toX, fromY, toY);
      translate.setDuration(MOVE_DURATION);
      if (endAction != null) {
        translate.setAnimationListener(new RunnableAnimationEndListener(this, endAction));
      }
      view.startAnimation(translate);
    }
  }

  /**
   * Brings back the entries swiped away since the bar was last hidden.
   */
  @Override
  public void onUndo(Parcelable undoToken) {
    SQLiteDatabase database = DatabaseHelper.getDatabase(mContext, "LogEntryCursorAdapter.onUndo");
    for (ContentValues values : removedEntries) {
      database.insert("reports", null, values);
    }
    DatabaseHelper.close("LogEntryCursorAdapter.onUndo");
    removedEntries.clear();
    fragment.getLoaderManager().restartLoader(0, null, fragment);
  }

  /**
   * The bar timed out: the entries stay deleted.
   */
  @Override
  public void onRedo() {
    removedEntries.clear();
  }
}
