/*
 * Builds the drawer's menu list from eDrawerMenuItem and starts the matching screen when an entry
 * is tapped. Titles are filled in values() order, so list row N is the item with ordinal N;
 * onItemClick and updateCurrentItem both depend on that. Which row is checked comes from the
 * shared DrawerStatus stack. The check is refreshed at construction, each time the drawer opens
 * and after every tap. The toggle button is separate and is attached only when
 * enableDrawerToggleButton is called with a toolbar.
 */
package com.epson.iprojection.ui.activities.drawermenu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.epson.iprojection.R;

/**
 * アプリのドロワーメニュー. 項目を選ぶとその画面を開く
 */
public class DrawerList implements AdapterView.OnItemClickListener {

    private final AppCompatActivity _activity;
    private final DrawerLayout _drawerLayout;
    private final ListView _listView;

    public DrawerList(AppCompatActivity activity, DrawerLayout drawerLayout, ListView listView) {
        _activity = activity;
        _drawerLayout = drawerLayout;
        _listView = listView;

        // Titles are built in enum order, so reordering the enum constants also reorders the menu
        // rows.
        final eDrawerMenuItem[] items = eDrawerMenuItem.values();
        final String[] titles = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            titles[i] = activity.getString(items[i].getTitleId());
        }
        _listView.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_activated_1, titles));
        // setItemChecked only takes effect in single or multiple choice mode, so without this line
        // the activated layout would never show a mark.
        _listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        _listView.setOnItemClickListener(this);
        updateCurrentItem();
    }

    /**
     * ツールバーをActionBarにし、ドロワーを開閉するトグルボタンを付ける
     * @param toolbar ツールバー
     */
    public void enableDrawerToggleButton(Toolbar toolbar) {
        _activity.setSupportActionBar(toolbar);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                _activity, _drawerLayout, toolbar, R.string.DR_Open, R.string.DR_Close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Refreshing when the drawer opens picks up pushes or pops made by other screens
                // while it was closed.
                updateCurrentItem();
            }
        };
        _drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * 現在の画面の項目に印を付ける
     */
    public void updateCurrentItem() {
        // Clearing first means that with an empty stack no row stays checked from an earlier
        // state.
        _listView.clearChoices();
        final eDrawerMenuItem cur = DrawerStatus.getIns().getCurrent();
        if (cur != null) {
            _listView.setItemChecked(cur.ordinal(), true);
        }
    }

    public boolean isOpen() {
        return _drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void close() {
        _drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        close();
        final eDrawerMenuItem item = eDrawerMenuItem.values()[position];
        // 現在の画面を選んだ場合は何もしない
        if (item == DrawerStatus.getIns().getCurrent()) {
            // A tap in single-choice mode checks the tapped row itself, so both branches reset the
            // mark to the stack's top. If the new screen never pushes its item, the tapped row is
            // not left checked.
            updateCurrentItem();
            return;
        }
        updateCurrentItem();
        _activity.startActivity(new Intent(_activity, item.getActivityClass()));
    }
}
