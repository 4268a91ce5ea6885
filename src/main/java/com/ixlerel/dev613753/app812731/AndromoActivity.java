/*
 * Fixes the start-up order for every screen. onCreate applies the theme first and then lets the
 * subclass set its layout. initActivity, when a subclass calls it, titles the action bar and loads
 * the banner only if shouldShowAds() allows it. A press on the home button opens a chooser of the
 * getActivityClasses() screens only while usesNavigationDrawer() is true; any other item goes to
 * AppCompat's own handling.
 */
package com.ixlerel.dev613753.app812731;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of both screens: applies the screen's theme before the window is made, sets its layout,
 * shows its title in the action bar and, where the screen asks for it, offers navigation to the
 * screens named by getActivityClasses() from the action bar's home button.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that the window and its decor are built
		// with it.
		setTheme(getThemeStyle());
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the subclass can call setContentView on an activity that
		// is ready for it.
		setMainLayout();
	}

	/**
	 * The default theme for every screen; getThemeStyle is read only once, in onCreate, so
	 * overriding it is the way to change the theme.
	 */
	protected int getThemeStyle() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	protected abstract boolean usesNavigationDrawer();

	protected abstract void setMainLayout();

	public abstract String[] getActivityClasses();

	protected abstract String getActivityName();

	protected abstract String getActivityTitle();

	protected abstract boolean shouldShowAds();

	/**
	 * Each screen fills its own ad slot.
	 */
	public void loadAdBanner() {
	}

	protected void initToolbar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getActivityTitle());
			// The up arrow is shown only on screens that use navigation, which matches the check
			// in onOptionsItemSelected.
			actionBar.setDisplayHomeAsUpEnabled(usesNavigationDrawer());
		}
	}

	/**
	 * The action bar is titled whether or not ads show; loadAdBanner is the subclass's hook and is
	 * empty in this class.
	 */
	protected void initActivity() {
		initToolbar();
		if (shouldShowAds()) {
			loadAdBanner();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both conditions are needed: a home press on a screen without navigation falls through to
		// the superclass.
		if (item.getItemId() == android.R.id.home && usesNavigationDrawer()) {
			showNavigation();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Lists the screens by their manifest labels; picking one brings it to the front.
	 */
	private void showNavigation() {
		final String[] classes = getActivityClasses();
		CharSequence[] labels = new CharSequence[classes.length];
		PackageManager pm = getPackageManager();
		for (int i = 0; i < classes.length; i++) {
			try {
				// The label is read from the class's manifest entry; the flags value 0 asks for no
				// extra metadata.
				labels[i] = pm.getActivityInfo(new ComponentName(this, classes[i]), 0).loadLabel(pm);
			} catch (PackageManager.NameNotFoundException e) {
				// A class with no manifest entry is listed by its class name, so the dialog still
				// has one row for each entry.
				labels[i] = classes[i];
			}
		}
		new AlertDialog.Builder(this)
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// classes is the same final array the labels were built from, so which
						// picks the matching class.
						Intent intent = new Intent().setClassName(AndromoActivity.this, classes[which]);
						// CLEAR_TOP returns to an existing instance of the chosen screen by
						// finishing the screens above it, instead of stacking a second copy.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				})
				.show();
	}

	public static class AdPolicy {

		/**
		 * "none" names no ad network, so it allows no ads.
		 */
		public boolean allowsAds(Context context, String network) {
			// A null network allows no ads either; any other non-null name allows them, and the
			// context is never consulted.
			return network != null && !"none".equals(network);
		}
	}
}
