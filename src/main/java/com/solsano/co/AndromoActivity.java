package com.solsano.co;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base class of the app's screens: sets the screen's layout, its title in the action bar and the
 * Up navigation to the parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView();

    ActionBar actionBar = getSupportActionBar();
    if (isToolbarEnabled() && actionBar != null && isParentReachable()) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * Show a title in the action bar.
   * @param titleId string resource of the title
   */
  protected void setToolbarTitle(int titleId) {
    ActionBar actionBar = getSupportActionBar();
    if (isToolbarEnabled() && actionBar != null) {
      actionBar.setTitle(titleId);
    }
  }

  /**
   * Up starts the first class of getParentClassNamesArray(), on top of any older instance of it.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home && isParentReachable()) {
      try {
        Intent parentIntent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
        parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(parentIntent);
        return true;
      } catch (ClassNotFoundException e) {
        // no such parent screen
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /** Set the layout of the screen. */
  protected abstract void setContentView();

  /** @return class names of the parent screens, the first one is the target of Up */
  public abstract String[] getParentClassNamesArray();

  protected abstract boolean isToolbarEnabled();

  protected abstract boolean getHandleCustomWindowColor();

  protected abstract boolean isDetailActivity();

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract boolean isParentReachable();

  /**
   * Tells whether the parent screen is reachable, that is whether the app runs the named theme.
   */
  public static class ParentHelper {

    /**
     * @param context context of the app
     * @param theme name of the theme style under which Up is offered
     * @return true when the app theme of the manifest is the named one
     */
    public boolean isParentReachable(Context context, String theme) {
      int themeId = AppConfig.getThemeId(context);
      return themeId != 0
          && theme.equals(context.getResources().getResourceEntryName(themeId));
    }
  }
}
