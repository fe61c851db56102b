/*
 * Lists the current issue's vertical bookmarks in a dialog, loaded from the bookmarks table
 * through a cursor loader ordered by vertical number. Tapping a row posts a JumpEvent with that
 * row's vertical number and dismisses the dialog. The plus button adds the vertical shown in the
 * pager unless it is already bookmarked. onCreateDialog builds and restarts the loader, and
 * onCreateView builds the adapter that the loader callbacks fill. While the dialog lives, REMOVE
 * favorite events delete the matching row through the same loader.
 */
package com.alvavex.svenbenny.applib;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.alvavex.svenbenny.applib.bookmarks.FavoritesAdapter;
import com.alvavex.svenbenny.mibkit.adapters.IssueViewerAdapter;
import com.alvavex.svenbenny.mibkit.events.FavoriteEvent;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.fragments.VerticalFragment;
import com.alvavex.svenbenny.mibkit.storage.ContentScope;
import com.alvavex.svenbenny.mibkit.views.IssueViewPager;

public final class FavoritesDialogFragment extends android.support.v4.app.DialogFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor> {
    private BookmarkManager bookmarkManager;
    FavoritesAdapter cursorAdapter;
    SQLiteCursorLoader cursorLoader;
    /**
     * Set in onCreateDialog from the fragment tagged "content"; the query, the add button and the
     * inserted rows all use it as the issue key.
     */
    String issueId;

    public static FavoritesDialogFragment newInstance() {
        FavoritesDialogFragment f = new FavoritesDialogFragment();

        f.setStyle(STYLE_NO_TITLE, 0);
        return f;
    }

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
        cursorAdapter.swapCursor(data);
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
        cursorAdapter.swapCursor(null);
    }

    /**
     * Ignores id and args and hands back the loader built in onCreateDialog, so that loader must
     * exist before restartLoader runs.
     */
    @Override
    public final android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return cursorLoader;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().getAttributes().windowAnimations = StyleIds.BookmarksAnimationStyle;
        // Registers for FavoriteEvent here; onDestroy() unregisters it, so removals refresh the list only
        // while the dialog lives.
        de.greenrobot.event.EventBus.getDefault().register(this, FavoriteEvent.class);

        // Needs a fragment tagged "content" that holds a loaded issue; without one these lines
        // throw.
        ContentFragment contentFragment = (ContentFragment) getFragmentManager().findFragmentByTag("content");
        issueId = contentFragment.getIssue().issueId;

        bookmarkManager = BookmarkManager.getInstance(getActivity().getApplicationContext());

        // Fills the query's two placeholders, so only VERTICAL-scope rows of this issue are
        // listed.
        String[] selectionArgs = new String[]{ContentScope.VERTICAL.toString(),issueId};

        cursorLoader = new SQLiteCursorLoader(getActivity().getApplicationContext(), bookmarkManager.getDatabase(), "select * from bookmarks where type = ? and issue_id= ? order by vertical_num", selectionArgs);

        // Loader id 42 starts or reuses the cursor loader, and onCreateLoader() returns the loader built
        // above.
        getLoaderManager().restartLoader(42, null, this);

        return dialog;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.favorites_dialog, null);
        ListView listView = (ListView) view.findViewById(ViewIds.bookmarksListView);

        String[] from = new String[]{"bookmark_name"};
        int[] to = new int[]{ViewIds.vertical_name};

        // Starts with no cursor; onLoadFinished swaps one in and onLoaderReset swaps it out.
        cursorAdapter = new FavoritesAdapter(getActivity(),LayoutIds.favorites_item,null,from,to,2);

        listView.setAdapter(cursorAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Moves the adapter's cursor to the tapped row before reading its vertical_num
                // column.
                Cursor cursor = cursorAdapter.getCursor();
                cursor.moveToPosition(i);
                int verticalNum = cursor.getInt(cursor.getColumnIndex("vertical_num"));

                JumpEvent event = new JumpEvent();
                event.mVerticalPosition = verticalNum;
                de.greenrobot.event.EventBus.getDefault().post(event);
                dismiss();
            }
        });

        ImageView button = (ImageView) view.findViewById(ViewIds.favorites_plus_button);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Reads the vertical currently shown by the activity's pager, not anything inside
                // this dialog.
                Window window = FavoritesDialogFragment.this.getActivity().getWindow();
                IssueViewPager viewPager = (IssueViewPager) window.findViewById(ViewIds.pager);

                VerticalFragment fragment = ((IssueViewerAdapter) viewPager.getAdapter()).getFragment(viewPager.getCurrentItem());
                String verticalId = fragment.getArticleId();
                BookmarkManager manager = BookmarkManager.getInstance(FavoritesDialogFragment.this.getActivity());

                // containsEntry is checked with the issue id and vertical id, so a second tap on
                // the same vertical only shows a toast and inserts nothing.
                if (manager.containsEntry(issueId, verticalId)) {
                    Toast.makeText(FavoritesDialogFragment.this.getActivity(), StringIds.favorites_already_added, Toast.LENGTH_SHORT).show();
                } else {

                    String verticalName = fragment.getVerticalName();
                    int verticalNumber = fragment.getPosition();
                    ContentValues cv = new ContentValues();
                    cv.put("type", ContentScope.VERTICAL.toString());
                    cv.put("issue_id", issueId);
                    cv.put("issue_available", true);
                    cv.put("vertical_id", verticalId);
                    cv.put("bookmark_name", verticalName);
                    cv.put("vertical_num", verticalNumber);

                    // The row carries the same type and issue_id that the loader's query filters
                    // on, so it belongs to this dialog's list.
                    cursorLoader.insert("bookmarks", null, cv);

                    // The ADD event is for other subscribers; this dialog's own handler acts only
                    // on REMOVE.
                    FavoriteEvent event = new FavoriteEvent();
                    event.mType = FavoriteEvent.Type.ADD;
                    event.issueID = issueId;
                    event.verticalID = verticalId;
                    event.mVerticalPosition = verticalNumber;
                    de.greenrobot.event.EventBus.getDefault().post(event);
                }

            }
        });

        return view;
    }

    /**
     * EventBus calls this on the main thread for FavoriteEvent after registration in
     * onCreateDialog. It deletes only the row that matches scope, issue and vertical id, so a
     * vertical removed elsewhere drops out of this list.
     */
    public final void onEventMainThread(FavoriteEvent event) {
        if (event.mType == FavoriteEvent.Type.REMOVE) {

            String[] selArgs = new String[]{ContentScope.VERTICAL.toString(), event.issueID,event.verticalID};
            cursorLoader.delete("bookmarks","type = ? and issue_id= ? and vertical_id= ?",selArgs);
        }
    }
}
