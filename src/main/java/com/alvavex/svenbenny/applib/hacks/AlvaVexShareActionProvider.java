/*
 * Fills the share item's sub menu, each time it opens, with the activities that can handle the
 * share intent. Picking one starts it, unless the ShareListener reports that it started the share
 * itself. The intent and listener are held in fields and read both when the menu is prepared and
 * when an entry is clicked.
 */
package com.alvavex.svenbenny.applib.hacks;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.alvavex.svenbenny.applib.events.UpdateShareEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * A share action provider that lists the activities able to handle the share intent as a sub
 * menu, and tells its ShareListener which one was picked before starting it.
 */
public class AlvaVexShareActionProvider extends ActionProvider {
    private final Context context;
    private Intent shareIntent;
    private ShareListener shareListener;

    public AlvaVexShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public View onCreateActionView() {
        // No action view: the item shows the targets as its sub menu.
        return null;
    }

    @Override
    public boolean hasSubMenu() {
        return true;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        subMenu.clear();
        // Posted before the null check, so the request goes out even when no intent has been set
        // yet.
        EventBus.getDefault().post(new UpdateShareEvent());
        if (shareIntent == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        // Flags 0 add no extra match conditions; the targets are listed in the order returned
        // here.
        List<ResolveInfo> targets = pm.queryIntentActivities(shareIntent, 0);
        for (int i = 0; i < targets.size(); i++) {
            final ResolveInfo target = targets.get(i);
            // The item id and order are both the target's index, so the entries keep the query's
            // order.
            subMenu.add(0, i, i, target.loadLabel(pm))
                    .setIcon(target.loadIcon(pm))
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The intent is copied on each click, so setting the component leaves
                            // the stored intent unchanged for the next time the menu is built.
                            Intent intent = new Intent(shareIntent);
                            intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
                            // With no listener, or one that returns false, the provider starts the
                            // chosen activity itself.
                            if (shareListener == null || !shareListener.onShare(intent)) {
                                context.startActivity(intent);
                            }
                            return true;
                        }
                    });
        }
    }
}
