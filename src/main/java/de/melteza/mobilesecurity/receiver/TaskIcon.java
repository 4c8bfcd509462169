/*
 * Keeps a shared map of pending custom notifications keyed by small integer ids and draws them
 * into one status bar notification with a fixed id. Callers register entries through
 * addCustomNotification, which may also write a report log entry, and then call show or update;
 * show treats the entry with the lowest id as the top one, lists all entries in an inbox style
 * when there are several, and chooses between a dismissable and an ongoing notification. When the
 * app is opened with a notification id, processCustomNotification turns that id into a
 * confirmation dialog or an activity start, and the dialog listeners remove entries and redraw
 * through update. The map, the top id, the built notification, the cached colors and the main
 * activity class are static, so all instances share them.
 */
package de.melteza.mobilesecurity.receiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.scan.MalwareInfectionList;
import de.melteza.mobilesecurity.scan.ScanResult;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.scan.ScannerFactory;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TaskIcon {

      /**
       * Extra key under which show stores the chosen top notification id in the intent that opens
       * the main activity.
       */
      public static final String EXTRA_PERSISTENT_NOTIFICATION = "NOTIFICATION";

      /**
       * One id is used for every notify and cancel call, so each show replaces the previous
       * notification and hide removes it; show also uses it, as a string, for the group key.
       */
      public static final int PERSISTENT_NOTIFICATION_ID = 416891;

      /**
       * Resolved by name on first use in getMainActivityClass and then cached for every instance.
       */
      private static Class<?> mainActivityClass = null;

      /**
       * Supplies string resources, system services and preferences; show and hide return false
       * when it is null.
       */
      final Context context;

      /**
       * Holds the last notification that show built and posted, replaced on each call; it stays
       * null until show gets past its early returns.
       */
      private static Notification persistentNotification;

      public static Notification getPersistentNotification() {
            return persistentNotification;
      }

      public static int DEVICE_INFECTED_STATE_NONE = 0;
      public static int DEVICE_INFECTED_STATE_MALWARE = 1;
      public static int DEVICE_INFECTED_STATE_PUP = 2;

      /**
       * These ids are map keys and switch labels in addNotificationEntry,
       * processCustomNotification and getCustomNotificationQueryTexts; because show picks the
       * lowest key, they also act as priority, e.g. infected malware (1) is shown ahead of news
       * (4).
       */
      public static final int CUSTOM_NOTIFICATION_UNDEFINED = 0;
      public static final int CUSTOM_NOTIFICATION_INFECTED_MALWARE = 1;
      public static final int CUSTOM_NOTIFICATION_INFECTED_PUP = 2;
      public static final int CUSTOM_NOTIFICATION_SOFTWARE_UPDATE_AVAILABLE = 3;
      public static final int CUSTOM_NOTIFICATION_NEWS = 4;
      public static final int CUSTOM_NOTIFICATION_SIGS_OUTDATED = 5;
      public static final int CUSTOM_NOTIFICATION_SCAN_OUTDATED = 6;
      public static final int CUSTOM_NOTIFICATION_PRIVACY = 7;
      public static final int CUSTOM_NOTIFICATION_SIM_CHANGED = 8;
      public static final int CUSTOM_NOTIFICATION_ARP_POISONING_DETECTED = 9;
      public static final int CUSTOM_NOTIFICATION_SUBSCRIPTION_STARTED = 10;
      public static final int CUSTOM_NOTIFICATION_SUBSCRIPTION_CANCELED = 11;
      public static final int CUSTOM_NOTIFICATION_SUBSCRIPTION_ERROR = 12;
      public static final int CUSTOM_NOTIFICATION_SUBSCRIPTION_NETWORK_ERROR = 13;
      public static final int CUSTOM_NOTIFICATION_APPLOCK_DEACTIVATED = 14;

      /**
       * Static, so entries added through one instance are seen and drawn by every other;
       * addNotificationEntry keeps the first entry for an id and ignores later ones with the same
       * id.
       */
      private static Map<Integer, NotificationEntry> customNotifications =
                  new HashMap<Integer, NotificationEntry>();

      /**
       * Set by show to the id of the entry it displayed, or 0 when the map is empty, and sent to
       * the main activity as EXTRA_PERSISTENT_NOTIFICATION.
       */
      private static int topNotificationId = 0;
      /**
       * Gives the EULA state, the tray icon switch, the tray icon type and the stored credentials
       * used by the dialogs.
       */
      BasePreferences preferences = null;
      /** text colors of the system notification layout, determined from sample texts */
      private static Integer notificationTextColor = null, notificationHeaderColor = null;

      public static int NOTIFICATION_TEXT_NEWS_COUNT = -1;


      /**
       * Default Constructor.
       * 
       * @param context
       *            The context - most probably "this" from an Activity or Service.
       */
      public TaskIcon(final Context context) {
            super();
            this.context = context;
            // Each instance reads preferences through its own context, while the notification
            // state it changes is static.
            preferences = new BasePreferences(context);
      }

      /**
       * adds a new entry to the custom notification map.
       * 
       * @param id
       *            a unique id ranging from 1..n
       * @param defaultTextId
       *            the resource id, leave -1 for no default text
       * @param iconResouceId
       *            the expanded notification icon
       * @param tickerIconResouceId
       *            the status bar icon
       * @param textId
       *            the resource id, leave -1 for no text
       * @return true if the entry was added
       */
      public synchronized boolean addCustomNotification(final int id, final int defaultTextId,
                  final int iconResouceId, final int tickerIconResouceId, final int textId) {
            // The log text prefers textId, then defaultTextId, and is empty when both are
            // negative; for example textId -1 with a valid defaultTextId logs the default string.
            String text;
            if (textId >= 0) {
                  text = context.getString(textId);
            } else if (defaultTextId >= 0) {
                  text = context.getString(defaultTextId);
            } else {
                  text = "";
            }
            // Only the log text depends on textId; the entry itself receives defaultTextId and the
            // two icon ids.
            return addNotificationEntry(id, new NotificationEntry(this, id, defaultTextId,
                        iconResouceId, tickerIconResouceId), text);
      }

      /**
       * adds a new entry to the custom notification map.
       * 
       * @param id
       *            a unique id ranging from 1..n
       * @param text
       *            the text to display
       * @return true if the entry was added
       */
      public synchronized boolean addCustomNotification(final int id, final String text,
                  final int iconResouceId, final int tickerIconResouceId) {
            // The same string is stored in the entry and written as the log extra.
            return addNotificationEntry(id, new NotificationEntry(this, id, text, iconResouceId,
                        tickerIconResouceId), text);
      }

      /**
       * Returns true only when the EULA is accepted and the id was not yet in the map. A duplicate
       * id keeps the existing entry and returns false. Nothing is redrawn here, so callers must
       * call show or update afterwards.
       */
      private boolean addNotificationEntry(final int id, final NotificationEntry entry,
                  final String text) {
            boolean result = false;
            // Until the EULA is accepted nothing is registered, and the notification cannot show
            // custom entries.
            if (!preferences.isEulaAccepted()) {
                  return result;
            }
            if (!customNotifications.containsKey(id)) {
                  customNotifications.put(id, entry);

                  // Kept outside the try so that finally closes the database only when getInstance
                  // succeeded.
                  DatabaseHelper dbHelper = null;
                  final LogEntry logEntry = new LogEntry(context);
                  try {
                        dbHelper = DatabaseHelper.getInstance(context);

                        // Each case sets the message id stored with the report and whether it
                        // counts as a warning; ids without a case get message id 0, which stops
                        // the report from being written below.
                        switch (id) {
                              case TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE:
                              case TaskIcon.CUSTOM_NOTIFICATION_INFECTED_PUP:
                                    logEntry.setMessageID(6);
                                    logEntry.setWarning();
                                    break;

                              case TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED:
                                    logEntry.setMessageID(27);
                                    logEntry.setWarning();
                                    break;

                              case TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED:
                                    logEntry.setMessageID(28);
                                    logEntry.setWarning();
                                    break;

                              // No message id is set for privacy, so the entry keeps whatever
                              // LogEntry was created with.
                              case TaskIcon.CUSTOM_NOTIFICATION_PRIVACY:
                                    break;

                              case TaskIcon.CUSTOM_NOTIFICATION_SIM_CHANGED:
                                    logEntry.setMessageID(21);
                                    logEntry.setWarning();
                                    break;

                              case TaskIcon.CUSTOM_NOTIFICATION_SOFTWARE_UPDATE_AVAILABLE:
                              case TaskIcon.CUSTOM_NOTIFICATION_NEWS:
                                    logEntry.setMessageID(29);
                                    logEntry.setWarning();
                                    break;

                              case CUSTOM_NOTIFICATION_SUBSCRIPTION_STARTED:
                                    logEntry.setMessageID(43);
                                    break;

                              case CUSTOM_NOTIFICATION_SUBSCRIPTION_CANCELED:
                                    logEntry.setMessageID(44);
                                    break;

                              case CUSTOM_NOTIFICATION_SUBSCRIPTION_ERROR:
                                    logEntry.setMessageID(45);
                                    logEntry.setWarning();
                                    break;

                              case CUSTOM_NOTIFICATION_SUBSCRIPTION_NETWORK_ERROR:
                                    logEntry.setMessageID(46);
                                    logEntry.setWarning();
                                    break;

                              case CUSTOM_NOTIFICATION_APPLOCK_DEACTIVATED:
                                    logEntry.setMessageID(48);
                                    break;

                              default:
                                    logEntry.setMessageID(0);
                        }

                        logEntry.setMessageExtra(text);
                        // News is never reported, even though it shares its message id with a
                        // software update notice.
                        if (id != CUSTOM_NOTIFICATION_NEWS && logEntry.getMessageId() != 0) {
                              Reports.insertOrReplace(context, logEntry);
                        }
                  } catch (final Exception e) {
                        // A failed database step is only logged; the map entry added above stays
                        // in place.
                        MyLog.d("Inserting log entry for " + logEntry.getMessageId() + " failed");
                  } finally {
                        if (dbHelper != null) {
                              // Closing goes through a static call tagged with a caller name
                              // rather than through the helper instance.
                              DatabaseHelper.close("addCustomNotification");
                        }
                  }

                  // the entry was added even if the log entry could not be written
                  result = true;
            }

            return result;
      }

      /**
       * removes one entry from the custom notification hashmap
       * 
       * @param id
       *            - the id of the notification to remove
       */
      public synchronized void removeCustomNotification(final int id) {
            // A missing id does nothing. The notification is not redrawn here; the dialog
            // listeners call update afterwards.
            while (customNotifications.containsKey(id)) {
                  customNotifications.remove(id);
            }
      }

      /**
       * Checks only the shared map, not whether the notification is currently posted.
       */
      public synchronized boolean hasCustomNotification(final int id) {
            return customNotifications.containsKey(id);
      }

      /**
       * @return the number of custom notifications, 0 if there are no notifications
       */
      public synchronized int getCustomNotificationCount() {
            // show uses this count to choose between the single-entry and inbox layouts, and
            // processCustomNotification uses it to skip dialogs.
            return customNotifications.size();
      }

      /**
       * removes all entries from the custom notification hashmap
       */
      public synchronized void removeAllCustomNotifications() {
            // Redraws only when something was removed; show("") then displays the generic text, or
            // cancels the notification when the tray type is "ifAction".
            if (customNotifications.size() > 0) {
                  customNotifications.clear();
                  show("");
            }
      }


      /**
       * The class is loaded once and cached; if loading fails it stays null, the error is logged,
       * loading is tried again on the next call, and show returns false.
       */
      private synchronized Class<?> getMainActivityClass() {
            if (TaskIcon.mainActivityClass == null) {
                  try {
                        TaskIcon.mainActivityClass =
                                    Class.forName("de.melteza.mobilesecurity.intents.Main");
                  } catch (final ClassNotFoundException e) {
                        MyLog.e(e);
                  }
            }
            return TaskIcon.mainActivityClass;
      }

      /**
       * Updates the presentation in the status bar by removing and adding it again.
       * 
       * @param defaultText the text which should be displayed (default text)
       */
      public boolean update(final String defaultText) {
            // first hide the tray icon
            hide();

            // then show it again with the new text
            return show(defaultText);
      }

      /**
       * Returns true when a notification was posted. It returns false when the context or main
       * activity class is missing, when the tray icon is turned off, or when the notification was
       * cancelled because in "ifAction" mode there is nothing to show.
       */
      @SuppressLint("NewApi")
      @SuppressWarnings("deprecation")
      public synchronized boolean show(final String defaultText) {
            // "ifAction" means the notification is shown only when there is something to act on or
            // a non-blank defaultText is given.
            String type = new BasePreferences(context).getTrayIconType();
            final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            if (context == null || getMainActivityClass() == null) {
                  return false;
            }
            // With the tray icon turned off, show returns without cancelling a notification that
            // is already posted.
            if (!preferences.isShowTrayIcon()) {
                  return false;
            }

            final NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int statusBarIcon = R.drawable.ic_stat_status_normal;

            // preset defaults
            NotificationEntry topNotification = null;
            // Reset before the search so that 0 remains when the map is empty.
            topNotificationId = 0;
            // These defaults are used when no custom entry exists.
            int resourceId = R.drawable.icon_n, tickerResourceId =
                        R.drawable.ic_stat_status_normal;
            String contentTitle = MyUtil.getStringAppNameReplaced(context, R.string.notification_persistent_title);
            String tickerText = "";

            // based on custom notification hashmap, show the corresponding infos in the tray icon
            // search for the notification with the lowest id
            for (final Integer nextNotificationId : customNotifications.keySet()) {
                  // The first key is always taken because topNotification is still null; later
                  // keys replace it only when smaller. For keys {4, 1, 6} the top id becomes 1,
                  // whatever the HashMap iteration order.
                  if (topNotification == null || nextNotificationId < topNotificationId) {
                        topNotification = customNotifications.get(nextNotificationId);
                        topNotificationId = nextNotificationId;
                  }
            }
            // found an entry?
            if (topNotification != null) {
                  // Icon ids of 0 or less fall back to the generic icons, so a missing icon still
                  // produces a valid notification.
                  if (topNotification.getIconResouceId() > 0) {
                        resourceId = topNotification.getIconResouceId();
                  } else {
                        resourceId = R.drawable.ic_notification;
                  }

                  if (topNotification.getTickerIconResouceId() > 0) {
                        tickerResourceId = topNotification.getTickerIconResouceId();
                  } else {
                        tickerResourceId = R.drawable.ic_stat_status_normal;
                  }

                  statusBarIcon = tickerResourceId;

                  // With several entries, each entry's text becomes an inbox line in HashMap
                  // iteration order, not sorted by id, and both the big title and the ticker show
                  // the unread suffix; for example a count of 3 gives
                  // notification_new_unread_multiple with %d replaced by "3".
                  if (getCustomNotificationCount() > 1) {
                     final Iterator<Integer> keys = customNotifications.keySet().iterator();
                     while (keys.hasNext()) {
                           final Integer key = keys.next();
                           inboxStyle.addLine(customNotifications.get(key).getNotificationText());
                     }

                     inboxStyle.setBigContentTitle(getUnreadNewsTickerTextSuffix(getCustomNotificationCount()));
                     contentTitle = MyUtil.getStringAppNameReplaced(context, R.string.notification_persistent_title);
                     inboxStyle.setSummaryText(context.getString(R.string.notification_persistent_text) + " ");
                     tickerText = getUnreadNewsTickerTextSuffix(getCustomNotificationCount());
                  } else {
                     // With exactly one entry, its own text is both the ticker and the only inbox
                     // line.
                     tickerText = topNotification.getNotificationText();
                     inboxStyle.addLine(tickerText);
                  }
            } else {
                  // With no entries, the ticker is the generic persistent text, which the check
                  // below treats as nothing to act on.
                  tickerText = context.getString(R.string.notification_persistent_text);
                  inboxStyle.addLine(tickerText);
            }

            // do always show tray icon when the notification shows an "action" or
            // depending if a user has set the preference to do so
            final boolean customNotificationFound =
                        tickerText.trim().equals("")
                                    || tickerText.trim().equals(
                                                context.getString(R.string.notification_persistent_text)) ? false : true;
            // customNotificationFound is false when the ticker is blank or equals the generic
            // persistent text, i.e. when there is no entry or the entry's text is empty or
            // generic. In "ifAction" mode that case, together with a blank defaultText, cancels
            // the notification. defaultText must not be null because it is trimmed.
            if (customNotificationFound == false && "".equals(defaultText.trim())
                        && type.equals("ifAction")) {
                  notificationManager.cancel(PERSISTENT_NOTIFICATION_ID);
                  return false;
            } 
                  
                  // The class lookup succeeded above and is cached, so this block builds the
                  // intent that opens the main activity.
                  PendingIntent contentIntent = null;
                  if (getMainActivityClass() != null) {
                        final Intent mainIntent = new Intent(context, getMainActivityClass());
                        // The top id (0 when none) lets the main activity decide which dialog to
                        // open. FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an
                        // existing pending intent, so the latest id is delivered.
                        mainIntent.putExtra(EXTRA_PERSISTENT_NOTIFICATION, TaskIcon.topNotificationId);
                        mainIntent.setAction(Intent.ACTION_MAIN);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        contentIntent = PendingIntent.getActivity(context, 0, mainIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                  }

                  // before Honeycomb the notification uses a custom layout
                  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        // On these versions the notification is built by hand with a custom
                        // RemoteViews layout instead of the builder.
                        TaskIcon.persistentNotification = new Notification();

                        TaskIcon.persistentNotification.tickerText =
                                    MyUtil.getStringAppNameReplaced(context, defaultText);
                        TaskIcon.persistentNotification.icon = tickerResourceId;

                        // fill the custom layout's text / header attributes
                        final RemoteViews rv =
                                    new RemoteViews("de.melteza.mobilesecurity2g",
                                                R.layout.custom_persistent_notification_layout);
                        // The large image uses the expanded icon, while the status bar icon above
                        // uses the ticker icon.
                        rv.setImageViewResource(R.id.image, resourceId);
                        rv.setTextViewText(
                                    R.id.header,
                                    MyUtil.getStringAppNameReplaced(context,
                                                R.string.notification_persistent_title));
                        // if type is ifAction and the found notification is of no interest, than
                        // the ticker text is displayed instead of the custom text
                        if (type.equals("ifAction") && customNotificationFound == false) {
                              rv.setTextViewText(
                                          R.id.text,
                                          MyUtil.getStringAppNameReplaced(context,
                                                      MyUtil.getStringAppNameReplaced(context, defaultText)));
                        } else {
                              rv.setTextViewText(
                                          R.id.text,
                                          MyUtil.getStringAppNameReplaced(context, tickerText));
                        }

                        // use the colors of the system notification layout for the custom layout
                        loadNotificationColors(context);
                        // Colors come from the static cache filled by loadNotificationColors,
                        // where the header color falls back to black.
                        rv.setTextColor(R.id.header, notificationHeaderColor.intValue());
                        rv.setTextColor(R.id.text, notificationTextColor.intValue());
                        TaskIcon.persistentNotification.contentView = rv;

                        TaskIcon.persistentNotification.contentIntent = contentIntent;
                  } else {

                        // The builder's content text and ticker use defaultText, and
                        // setAutoCancel(true) sets a flag that the flag handling below clears
                        // again for ongoing notifications.
                        TaskIcon.persistentNotification = new NotificationCompat.Builder(context).setContentTitle(contentTitle).setContentText(MyUtil.getStringAppNameReplaced(context, defaultText)).setGroupSummary(false).setStyle(inboxStyle)
                        .setTicker(MyUtil.getStringAppNameReplaced(context, defaultText)).setWhen(System.currentTimeMillis()).setContentIntent(contentIntent).setAutoCancel(true).setGroup(PERSISTENT_NOTIFICATION_ID + "").setSmallIcon(statusBarIcon)
                        .build();

                        // if type is ifAction and the found notification is of no interest, than
                        // the ticker text is displayed instead of the custom text
                        if (type.equals("ifAction") && customNotificationFound == false) {
                           // setLatestEventInfo replaces the built content with the standard
                           // title, text and intent layout, so defaultText is shown when there is
                           // nothing to act on.
                           TaskIcon.persistentNotification.setLatestEventInfo(
                                 context,
                                 MyUtil.getStringAppNameReplaced(context,
                                                                 R.string.notification_persistent_title),
                                 MyUtil.getStringAppNameReplaced(context, defaultText),
                                 contentIntent);
                        } else {
                           // Otherwise the expanded content shows the top entry's text, the unread
                           // suffix, or the generic text chosen above.
                           TaskIcon.persistentNotification.setLatestEventInfo(context, contentTitle,
                                                                              tickerText,
                                                                              contentIntent);
                        }
                  }
                  // Flags are ORed onto the built notification; the builder's auto-cancel flag is
                  // cleared in the ongoing case.
                  if (type.equals("ifAction") && customNotificationFound == false) {
                        // notification without action can be dismissed
                        TaskIcon.persistentNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                  } else {
                        // persistent notification: not clearable and ongoing
                        TaskIcon.persistentNotification.flags |= Notification.FLAG_NO_CLEAR;
                        TaskIcon.persistentNotification.flags |= Notification.FLAG_ONGOING_EVENT;
                        TaskIcon.persistentNotification.flags &= ~Notification.FLAG_AUTO_CANCEL;
                  }
                  // Posting under the fixed id replaces any earlier notification from this class
                  // instead of adding a second one.
                  notificationManager.notify(PERSISTENT_NOTIFICATION_ID,
                              TaskIcon.persistentNotification);
                  return true;
      }

      /**
       * Cancels only the posted notification; the map is unchanged, so a later show draws the same
       * entries again. Returns false only when there is no context.
       */
      public boolean hide() {
            boolean retValue = false;
            if (context == null) {
                  retValue = false;
            } else {
                  NotificationManagerCompat.from(context).cancel(PERSISTENT_NOTIFICATION_ID);
                  retValue = true;
            }
            return retValue;
      }

      /**
       * Generic persistent text followed by the suffix; for example 1 gives the generic text, " -
       * ", and the single unread string.
       */
      public String getUnreadNewsTickerText(Integer unreadNews) {
         return context.getString(R.string.notification_persistent_text) + getUnreadNewsTickerTextSuffix(unreadNews);
      }

      /**
       * 0 or less gives "", 1 gives " - " plus the single string, and more than 1 gives the
       * multiple string with %d replaced and no " - " prefix. unreadNews must not be null because
       * it is unboxed in the comparisons.
       */
      public String getUnreadNewsTickerTextSuffix(Integer unreadNews) {
         String unreadText = "";
         if (unreadNews == 1) {
               unreadText = " - " + context.getString(R.string.notification_new_unread_one);
         } if (unreadNews > 1) {
               unreadText =
                           context.getString(R.string.notification_new_unread_multiple).replace("%d",
                                       unreadNews.toString());
         }
         return unreadText;
      }

      /** searches for sample text strings in order to determine the notification color */
      private static void loadNotificationColors(Context context) {
            // Runs once per process: a non-null text color marks the colors as loaded, and the
            // catch sets both colors, so failures are not retried.
            if (notificationTextColor == null) {
                  try {
                        // builds a sample notification to read the colors of its texts
                        Notification tmpNotification = new Notification();
                        // The sample notification uses the standard system layout; its contentView
                        // is inflated into a throwaway LinearLayout so that the TextViews holding
                        // the two marker strings reveal the system colors.
                        tmpNotification.setLatestEventInfo(context, "TITLE_SAMPLE", "TEXT_SAMPLE",
                                    null);

                        LinearLayout group = new LinearLayout(context);

                        ViewGroup tmpViewGroup =
                                    (ViewGroup) tmpNotification.contentView.apply(
                                                context, group);

                        findSampleTextColors(tmpViewGroup);
                        // The header color falls back to black when no TextView showed the title
                        // marker.
                        if (notificationHeaderColor == null) {
                              notificationHeaderColor = Color.BLACK;
                        }

                        // Removes the inflated sample views so the throwaway layout keeps no
                        // references to them.
                        group.removeAllViews();
                  } catch (Exception e) {
                        // fall back to black text
                        notificationHeaderColor = Color.BLACK;
                        notificationTextColor = Color.BLACK;
                  }
            }
      }


      /** searches the notification view for textviews with the sample notification text */
      private static void findSampleTextColors(ViewGroup viewGroup) {
            // Searches depth-first through nested groups; a TextView whose text matches a marker
            // supplies that color, and a later match overwrites an earlier one.
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                  if (viewGroup.getChildAt(i) instanceof TextView) {
                        TextView textView = (TextView) viewGroup.getChildAt(i);
                        String text = textView.getText().toString();
                        if ("TITLE_SAMPLE".equals(text)) {
                              // found title
                              notificationHeaderColor =
                                          new Integer(textView.getTextColors().getDefaultColor());
                        }
                        if ("TEXT_SAMPLE".equals(text)) {
                              // found text
                              notificationTextColor =
                                          new Integer(textView.getTextColors().getDefaultColor());

                        }
                  } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                        findSampleTextColors((ViewGroup) viewGroup.getChildAt(i));
                  }
            }
      }


      /**
       * message is a custom notification id, such as the one show puts into the intent extra.
       * Returns the dialog that was shown, or null for news, app lock, ids without a case, or when
       * dialogs are skipped. Infected and scan-outdated ids use the scan dialog; software update
       * and outdated signatures use the update dialog.
       */
      public DialogFragment processCustomNotification(final FragmentActivity activity,
                  final ServerStatusListener serverStatusListener, final int message) {

            DialogFragment dialog = null;

            // A count above one is the case in which show draws the inbox summary, so no single
            // entry is matched to a dialog.
            if (getCustomNotificationCount() > 1) {
                  /* more than one custom notification not yet supported. So don't do anything */
                  return dialog;
            }

            switch (message) {
                  case TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE:
                  case TaskIcon.CUSTOM_NOTIFICATION_INFECTED_PUP: {
                        dialog = showScanOutdatedDialog(activity, message);
                  }
                        break;

                  case TaskIcon.CUSTOM_NOTIFICATION_SOFTWARE_UPDATE_AVAILABLE:
                  case TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED: {
                        dialog =
                                    showSigsOutdatedDialog(activity, message,
                                                activity.getSupportFragmentManager());
                  }
                        break;

                  case TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED: {
                        dialog = showScanOutdatedDialog(activity, message);
                  }
                        break;

                  case TaskIcon.CUSTOM_NOTIFICATION_NEWS: {
                        final Intent main = new Intent();
                        main.setClass(activity, Main.class);
                        // Main receives selectItem set to 1 together with the explicit class.
                        main.putExtra("selectItem", 1);
                        activity.startActivity(main);
                  }
                        break;
                  case TaskIcon.CUSTOM_NOTIFICATION_APPLOCK_DEACTIVATED: {
                     final Intent main = new Intent();
                     main.setClass(activity, Settings.class);
                     activity.startActivity(main);
               }
               break;
                  default:
                        break;
            }
            return dialog;
      }

      /**
       * Texts come from getCustomNotificationQueryTexts: index 0 is the message, 1 the positive
       * label and 2 the negative label. The dialog is tagged with the notification id as a string
       * and returned after it is shown.
       */
      public DialogFragment showScanOutdatedDialog(final FragmentActivity activity, int notification) {
            // show dialog box, ask for confirmation
            DialogFragment dialog = null;
            String[] textArray;
            textArray = getCustomNotificationQueryTexts(activity, notification);

            FragmentManager manager = activity.getSupportFragmentManager();
            final Context context = activity.getApplicationContext();
            dialog =
                    GDDialogFragment.newInstance(activity,
                            context.getString(R.string.app_name),
                            textArray[0],
                            textArray[1],
                            textArray[2],
                            new ScanResultClickListener(notification, context),
                            new CancelClickListener());
            dialog.show(manager, notification + "");
            // Made non-cancelable, so the user has to choose one of the buttons.
            dialog.setCancelable(false);
            return dialog;
      }

      /**
       * Both buttons remove the given notification id and redraw. Positive first opens the scan
       * result screen with a quick on-demand scan of all apps, and negative also removes the news
       * entry.
       */
      class ScanResultClickListener implements DialogInterface.OnClickListener {

            private int notification;
            Context context;

            public ScanResultClickListener(final int notification, final Context context) {
                  this.notification = notification;
                  this.context = context;
            }

            @Override
            public void onClick(DialogInterface newDialog, int which) {
                  switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                              newDialog.cancel();

                              // start full infected scan
                              final Intent intent = new Intent();
                              intent.setClass(context, ScanResult.class);
                              intent.putExtra(Scanner.SCANNER_TYPE_EXTRA,
                                          ScannerFactory.SCANNER_TYPE_ON_DEMAND_QUICK_ALL);
                              intent.putExtra(ScanResult.INTENT_FROM_NOTIFICATION, true);
                              // NEW_TASK is needed because the activity is started from the
                              // application context, not from an activity.
                              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              // Passes the fixed pair of strings to startUpdateService, which
                              // calls a method of that name on the application context's class
                              // through reflection.
                              startUpdateService(context, "updateStartScan", "00#");
                              context.startActivity(intent);

                              // Removes the entry before update, so the redrawn notification no
                              // longer shows it.
                              removeCustomNotification(notification);
                              update("");

                              break;
                        case DialogInterface.BUTTON_NEGATIVE:
                              newDialog.cancel();
                              removeCustomNotification(notification);
                              removeCustomNotification(CUSTOM_NOTIFICATION_NEWS);
                              update("");
                              break;
                        default:
                              break;
                  }
            }
      }

      /**
       * Returns null and shows nothing unless both the decrypted username and password are
       * non-empty; otherwise the credentials go to UpdateDialogClickListener for the positive
       * button.
       */
      public DialogFragment showSigsOutdatedDialog(Activity activity, int notification,
                  FragmentManager manager) {

            // show dialog box, ask for confirmation

            DialogFragment dialog = null;
            String[] textArray;
            textArray = getCustomNotificationQueryTexts(activity, notification);
            final String id = preferences.getDecryptedUsername();
            final String code = preferences.getDecryptedPassword();

            if (!MyUtil.oneIsNullOrEmpty(id, code)) {
                  dialog =
                              GDDialogFragment.newInstance(activity,
                                          activity.getString(R.string.app_name), textArray[0],
                                          textArray[1], textArray[2], new UpdateDialogClickListener(
                                                      activity, id, code), new IgnoreClickListener());
                  dialog.show(manager, notification + "");
                  dialog.setCancelable(false);
            }
            return dialog;
      }

      /**
       * Either button closes the dialog and removes only the news entry; the entry for the
       * dialog's own notification stays in the map.
       */
      class IgnoreClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogCaller, int which) {
                  switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                        case DialogInterface.BUTTON_NEGATIVE:
                              dialogCaller.cancel();
                              removeCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_NEWS);
                              update("");
                              break;

                        default:
                              break;
                  }
            }
      }

      /**
       * Only closes the dialog; the map and the notification are left as they are.
       */
      class CancelClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogCaller, int which) {
                  switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                        case DialogInterface.BUTTON_NEGATIVE:
                              dialogCaller.cancel();
                              break;
                        default:
                              break;
                  }
            }
      }

      /**
       * Positive closes the dialog and forwards the stored credentials to the activity's
       * startUpdateService without removing any entry; negative removes the news entry and
       * redraws.
       */
      class UpdateDialogClickListener implements DialogInterface.OnClickListener {

            Activity activity;
            String id, code;

            UpdateDialogClickListener(final Activity activity, final String id, final String code) {
                  this.activity = activity;
                  this.id = id;
                  this.code = code;
            }

            @Override
            public void onClick(final DialogInterface dialogCaller, final int which) {

                  switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                              dialogCaller.cancel();

                              startUpdateService(activity, id, code);
                              break;

                        case DialogInterface.BUTTON_NEGATIVE:

                              dialogCaller.cancel();
                              removeCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_NEWS);
                              update("");

                              break;

                        default:
                              break;
                  }
            }
      }

      /**
       * Looks the method up with getDeclaredMethod, which finds only methods declared on the exact
       * runtime class of the given context and not inherited ones. A missing method, an access
       * failure or an exception thrown by the method is only logged.
       */
      public void startUpdateService(Context activity, String id, String code) {
            Class<?> cls = activity.getClass();
            Method m;

            try {
                  // the calling activity may provide startUpdateService(String, String)
                  m = cls.getDeclaredMethod("startUpdateService", new Class[] {String.class, String.class});
                  m.invoke(activity, new Object[] {id, code});
            } catch (Exception e) {
                  MyLog.d("TaskIcon: couldn't execute startUpdateService() for activity " + activity.getClass().getName() + " " + e);
            }
      }

      /**
       * Always returns three strings: [0] the message, [1] the positive label, [2] the negative
       * label. [1] and [2] default to OK and Cancel, and [0] stays null for ids without a case.
       * For the infected ids the positive label is "start scan" when the MalwareInfectionList is
       * empty and "disinfect" otherwise.
       */
      public static String[] getCustomNotificationQueryTexts(Context context, int notification) {
         String[] customNotificationTexts = new String[3];

         customNotificationTexts[1] = context.getString(R.string.dialog_ok);
         customNotificationTexts[2] = context.getString(R.string.dialog_cancel);

         switch (notification) {
            case TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE:
               customNotificationTexts[0] =
                  context.getString(R.string.notification_infected_ticker);
               customNotificationTexts[1] = context.getString(
                  new MalwareInfectionList().isEmpty()
                     ? R.string.notification_query_start_scan
                     : R.string.notification_query_start_disinfect);
               break;

            case TaskIcon.CUSTOM_NOTIFICATION_INFECTED_PUP:
               customNotificationTexts[0] =
                  context.getString(R.string.notification_infected_pup_ticker);
               customNotificationTexts[1] = context.getString(
                  new MalwareInfectionList().isEmpty()
                     ? R.string.notification_query_start_scan
                     : R.string.notification_query_start_disinfect);
               break;

            case TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED:
               customNotificationTexts[0] =
                  context.getString(R.string.notification_sig_file_to_old_ticker);
               customNotificationTexts[1] =
                  context.getString(R.string.notification_query_start_update);
               break;

            case TaskIcon.CUSTOM_NOTIFICATION_SOFTWARE_UPDATE_AVAILABLE:
               customNotificationTexts[0] =
                  context.getString(R.string.notification_new_apk_available_ticker);
               customNotificationTexts[1] =
                  context.getString(R.string.notification_query_install_apk);
               break;

            case TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED:
               customNotificationTexts[0] =
                  context.getString(R.string.notification_scan_outdated_ticker);
               customNotificationTexts[1] =
                  context.getString(R.string.notification_query_start_scan);
               break;

            case TaskIcon.CUSTOM_NOTIFICATION_NEWS: {
               customNotificationTexts[0] =
                  context.getString(R.string.notification_query_message_news);
               customNotificationTexts[1] = context.getString(R.string.notification_query_open_news);
           } break;

            default:
               break;
         }
         return customNotificationTexts;
      }
}
