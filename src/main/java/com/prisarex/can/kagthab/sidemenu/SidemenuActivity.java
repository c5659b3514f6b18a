/*
 * Hosts every fragment screen in one container, under a toolbar and beside a drawer list. The
 * drawer entries come from a string array and are handled by position, so reordering that array
 * changes which screen each entry opens. toolbarTitle is a static reference to this activity's
 * title view: onCreate sets it and fragments write to it in onResume. It always points at the view
 * of the most recently created instance.
 */
package com.prisarex.can.kagthab.sidemenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisarex.can.kagthab.R;
import com.prisarex.can.kagthab.activities.ActivityPlayVideo;
import com.prisarex.can.kagthab.fragments.FragmentModule;
import com.prisarex.can.kagthab.fragments.FragmentPoweredBy;
import com.prisarex.can.kagthab.fragments.FragmentUpdate;

/**
 * The app's main screen: a toolbar, the container that the fragments fill, and a side menu that
 * opens the module list (the first screen), updates, powered-by and the video screen.
 */
public class SidemenuActivity extends AppCompatActivity {

    /**
     * The toolbar's title, which each fragment sets.
     */
    public static TextView toolbarTitle;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sidemenu);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the toolbar_title view shows the title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = findViewById(R.id.toolbar_title);

        drawer = findViewById(R.id.drawer);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_menu, R.string.close_menu);
        drawer.addDrawerListener(toggle);
        // syncState makes the drawer icon match whether the drawer is open or closed.
        toggle.syncState();

        final String[] entries = getResources().getStringArray(R.array.array_menu);
        ListView lvMenu = findViewById(R.id.lvMenu);
        lvMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                drawer.closeDrawers();
                openMenuEntry(position, entries[position]);
            }
        });

        // After re-creation the fragment manager restores its own fragments, and replacing here
        // again would throw the restored screen away for a fresh module list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, FragmentModule.newInstance()).commit();
        }
    }

    /**
     * The module list is the root screen; the other entries open over it, so Back returns to it.
     */
    private void openMenuEntry(int position, String title) {
        // Entry 3 starts a separate activity and leaves the back stack as it is.
        if (position == 3) {
            startActivity(new Intent(this, ActivityPlayVideo.class));
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // Pops every back stack entry, so the container is back on the module list before anything
        // new is added and entries never pile up.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Entry 0 is the module list itself, so popping is all it needs.
        if (position == 0) {
            return;
        }
        toolbarTitle.setText(title);
        // Entry 1 opens updates; every other position, 2 included, opens the powered-by screen.
        Fragment fragment = position == 1 ? FragmentUpdate.newInstance() : FragmentPoweredBy.newInstance();
        fm.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }
}
