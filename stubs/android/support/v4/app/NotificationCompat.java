/*
 * Stand-in replacement for the Android support library v4 class android.support.v4.app.NotificationCompat,
 * written for this project: the Builder and BigTextStyle hand on to the framework's Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {
    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_LOW = -1;
    public static final int PRIORITY_MIN = -2;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_MAX = 2;

    public static final int DEFAULT_ALL = Notification.DEFAULT_ALL;
    public static final int DEFAULT_SOUND = Notification.DEFAULT_SOUND;
    public static final int DEFAULT_VIBRATE = Notification.DEFAULT_VIBRATE;
    public static final int DEFAULT_LIGHTS = Notification.DEFAULT_LIGHTS;

    /** Builds a Notification through the framework's Notification.Builder. */
    public static class Builder {
        final Context mContext;
        private final Notification.Builder mBuilder;
        Style mStyle;

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            mContext = context;
            mBuilder = new Notification.Builder(context);
            mBuilder.setWhen(System.currentTimeMillis());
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

        public Builder setTicker(CharSequence tickerText) {
            mBuilder.setTicker(tickerText);
            return this;
        }

        public Builder setWhen(long when) {
            mBuilder.setWhen(when);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setDefaults(int defaults) {
            mBuilder.setDefaults(defaults);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setPriority(int pri) {
            mBuilder.setPriority(pri);
            return this;
        }

        public Builder setStyle(Style style) {
            if (mStyle != style) {
                mStyle = style;
                if (style != null) {
                    style.setBuilder(this);
                }
            }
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
        Builder mBuilder;
        CharSequence mBigContentTitle;
        CharSequence mSummaryText;

        public void setBuilder(Builder builder) {
            if (mBuilder != builder) {
                mBuilder = builder;
                if (builder != null) {
                    builder.setStyle(this);
                }
            }
        }

        public Notification build() {
            return mBuilder != null ? mBuilder.build() : null;
        }

        abstract void apply(Notification.Builder builder);
    }

    /** A notification that shows a large block of text when expanded. */
    public static class BigTextStyle extends Style {
        CharSequence mBigText;

        public BigTextStyle() {
        }

        public BigTextStyle(Builder builder) {
            setBuilder(builder);
        }

        public BigTextStyle setBigContentTitle(CharSequence title) {
            mBigContentTitle = title;
            return this;
        }

        public BigTextStyle setSummaryText(CharSequence cs) {
            mSummaryText = cs;
            return this;
        }

        public BigTextStyle bigText(CharSequence cs) {
            mBigText = cs;
            return this;
        }

        @Override
        void apply(Notification.Builder builder) {
            Notification.BigTextStyle style = new Notification.BigTextStyle().bigText(mBigText);
            if (mBigContentTitle != null) {
                style.setBigContentTitle(mBigContentTitle);
            }
            if (mSummaryText != null) {
                style.setSummaryText(mSummaryText);
            }
            builder.setStyle(style);
        }
    }
}
