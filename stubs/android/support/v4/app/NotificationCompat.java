/*
 * Stand-in replacement for the Android support library v4 class android.support.v4.app.NotificationCompat,
 * written for this project: the Builder and BigTextStyle hand on to the framework's Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    /** Builds a Notification through the framework's Notification.Builder. */
    public static class Builder {
        private final Notification.Builder mBuilder;
        Style mStyle;

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            mBuilder = new Notification.Builder(context);
            mBuilder.setWhen(System.currentTimeMillis());
            // Calls the platform builder directly, so this needs API 17. The support library
            // checks the API level first.
            mBuilder.setShowWhen(true);
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setStyle(Style style) {
            mStyle = style;
            return this;
        }

        public Notification build() {
            if (mStyle != null) {
                mStyle.apply(mBuilder);
            }
            return mBuilder.build();
        }
    }

    /** An expanded layout applied when the notification is built. */
    public abstract static class Style {
        abstract void apply(Notification.Builder builder);
    }

    /** A notification that shows a large block of text when expanded. */
    public static class BigTextStyle extends Style {
        CharSequence mBigText;

        public BigTextStyle() {
        }

        public BigTextStyle bigText(CharSequence cs) {
            mBigText = cs;
            return this;
        }

        @Override
        void apply(Notification.Builder builder) {
            Notification.BigTextStyle style = new Notification.BigTextStyle().bigText(mBigText);
            builder.setStyle(style);
        }
    }
}
