package de.melteza.mobilesecurity.receiver;

import de.melteza.mobilesecurity.util.BasePreferences;

/**
 * One pending custom notification of the {@link TaskIcon}: its icons and its text. The text is
 * either given directly or read from a string resource when it is shown; the resource id
 * {@link TaskIcon#NOTIFICATION_TEXT_NEWS_COUNT} stands for the count of unread news instead.
 */
public class NotificationEntry {

      private final TaskIcon taskIcon;
      private final int id;
      private final int textId;
      private final String text;
      private final int iconResouceId;
      private final int tickerIconResouceId;

      /**
       * @param defaultTextId
       *            the resource id of the text, {@link TaskIcon#NOTIFICATION_TEXT_NEWS_COUNT} for
       *            the unread news text
       */
      public NotificationEntry(final TaskIcon taskIcon, final int id, final int defaultTextId,
                  final int iconResouceId, final int tickerIconResouceId) {
            this.taskIcon = taskIcon;
            this.id = id;
            this.textId = defaultTextId;
            this.text = null;
            this.iconResouceId = iconResouceId;
            this.tickerIconResouceId = tickerIconResouceId;
      }

      public NotificationEntry(final TaskIcon taskIcon, final int id, final String text,
                  final int iconResouceId, final int tickerIconResouceId) {
            this.taskIcon = taskIcon;
            this.id = id;
            this.textId = -1;
            this.text = text;
            this.iconResouceId = iconResouceId;
            this.tickerIconResouceId = tickerIconResouceId;
      }

      public int getIconResouceId() {
            return iconResouceId;
      }

      public int getTickerIconResouceId() {
            return tickerIconResouceId;
      }

      /**
       * @return the given text, else the text of the resource, else the unread news text for
       *         the news count id; "" when there is none
       */
      public String getNotificationText() {
            if (text != null) {
                  return text;
            }
            if (textId < 0) {
                  if (id == TaskIcon.CUSTOM_NOTIFICATION_NEWS) {
                        return taskIcon.getUnreadNewsTickerText(
                                    new BasePreferences(taskIcon.context).getNewsUnread());
                  }
                  return "";
            }
            return taskIcon.context.getString(textId);
      }
}
