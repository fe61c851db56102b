/*
 * Builds each row of a favourites list from a cursor of bookmarks. getView reads the row's columns
 * and shows a thumbnail from local files when the issue is available, or a cloud placeholder when
 * it is not. It sets the bookmark name as the title and wires the remove button to post a REMOVE
 * FavoriteEvent on the default EventBus. Whatever subscribes to that event does the removal
 * itself.
 */
package com.alvavex.svenbenny.applib.bookmarks;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvavex.svenbenny.applib.DrawableResources;
import com.alvavex.svenbenny.applib.LayoutIds;
import com.alvavex.svenbenny.applib.LibraryItemInfo;
import com.alvavex.svenbenny.applib.ViewIds;
import com.alvavex.svenbenny.mibkit.events.FavoriteEvent;
import com.alvavex.svenbenny.mibkit.storage.ContentScope;

import de.greenrobot.event.EventBus;

import java.io.File;

public final class FavoritesAdapter extends SimpleCursorAdapter
{
    private final Context context;

    private int extraFlags;
    
    public FavoritesAdapter(final Context context,
                              final int layout,
                              final Cursor c,
                              final String[] from,
                              final int[] to,
                              final int extraFlags)
    {
        // The superclass starts with no cursor and flags 0. getView reads getCursor(), so a cursor
        // must be set on the adapter before rows are drawn.
        super(context, layout, null, from, to, 0);
        this.context = context;        
        this.extraFlags = extraFlags;
    }

    @Override
    public final View getView(final int position,
                              final View convertView,
                              final ViewGroup parent)
    {
        // A recycled row is reused as is; every view in it is set again below, so values from its
        // earlier position are overwritten.
        View row = convertView;

        if (null == row)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(LayoutIds.favorites_item, null);
        }
        
        Cursor cursor = getCursor();
        // All the column reads below depend on this move to the row's position.
        cursor.moveToPosition(position);

        String issueId;
        String verticalId;

        String bookmarkType = cursor.getString(cursor.getColumnIndex("type"));
        issueId = cursor.getString(cursor.getColumnIndex("issue_id"));
        verticalId = cursor.getString(cursor.getColumnIndex("vertical_id"));

        // set thumbnail --------------------------------------------
        ImageView bookmarkThumbnail = (ImageView) row.findViewById(ViewIds.bookmark_thumbnail);

        // Only an issue_available value of 1 counts as local; any other value shows the cloud
        // placeholder.
        boolean isAvailable = cursor.getInt(cursor.getColumnIndex("issue_available")) == 1;
        if (isAvailable)
        {
            String bookmarkThumbnailPath;

            // Issue bookmarks take their thumbnail path from the issue's info, loaded from
            // "issueId/". Vertical bookmarks build it by hand: issue "42" and vertical "7" give
            // "42/verticals/7/thumbnails/7_stwt_00.jpg".
            if (bookmarkType.equals(ContentScope.ISSUE.toString()))
            {
                LibraryItemInfo itemInfo = new LibraryItemInfo();
                itemInfo.loadFromPath(issueId + File.separator);
                bookmarkThumbnailPath = itemInfo.thumbnailPath;
            }
            else
            {
                bookmarkThumbnailPath =
                        issueId + File.separator + "verticals" + File.separator + verticalId + File.separator +
                        "thumbnails" + File.separator + verticalId + "_stwt" +
                        "_00.jpg";
            }

            // The path is loaded as a file URI by the shared image loader into this row's
            // thumbnail view.
            ImageLoader.getInstance().displayImage("file:///" + bookmarkThumbnailPath, bookmarkThumbnail);
        }
        else
        {
            bookmarkThumbnail.setImageResource(DrawableResources.favorites_in_cloud);
            // The placeholder is stretched to fill the thumbnail view.
            bookmarkThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // set title
        String label = cursor.getString(cursor.getColumnIndex("bookmark_name"));
        TextView textView;

        textView = (TextView) row.findViewById(ViewIds.vertical_name);
        textView.setText(label);

        // Final copies are captured by the listener, so a click reports this row's values as they
        // were at bind time, wherever the cursor has moved since.
        final String issueID = issueId;
        final String verticalID = verticalId;
        final int verticalNum = cursor.getInt(cursor.getColumnIndex("vertical_num"));

        ImageView removeButton = (ImageView) row.findViewById(ViewIds.remove_bookmark_button);
        // A new listener is set on every bind, so a recycled row never keeps the previous row's
        // bookmark.
        removeButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View v)
                    {
                        FavoriteEvent bookmarkEvent = new FavoriteEvent();
                        bookmarkEvent.mType = FavoriteEvent.Type.REMOVE;

                        bookmarkEvent.issueID = issueID;
                        bookmarkEvent.verticalID = verticalID;
                        bookmarkEvent.mVerticalPosition = verticalNum;

                        // Posted on the default EventBus. The adapter does not change the cursor;
                        // a subscriber handles the removal.
                        EventBus.getDefault().post(bookmarkEvent);
                    }
                });

        return row;
    }
}
