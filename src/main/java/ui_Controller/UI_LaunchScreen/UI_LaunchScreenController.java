/*
 * Shows a splash screen: it binds three image views, picks portrait or landscape drawables to
 * match the current orientation, and two seconds later, on the main thread, starts the
 * application's auto dump and hands off to a LaunchNavigator. onCreate fixes the order: layout,
 * view lookup, navigator creation, then handleLocationPermission, which both sets the images and
 * schedules the launch. Orientation changes delivered to the activity pick the images again, and
 * onDestroy clears them.
 */
package ui_Controller.UI_LaunchScreen;

import GeneralFunction.BaseActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.abilitycorp.SeaLife.R;

import ui_Controller.GeneralWidget.GeneralWebLayout;
import ui_Controller.UI_LaunchScreen.navigation.LaunchNavigator;
import ui_Controller.UI_StartMode.UI_ModeMain;

public class UI_LaunchScreenController extends BaseActivity<UI_ModeMain> {

    protected ImageView foregroundImage = null;
    protected ImageView backgroundImage = null;
    protected ImageView productImage = null;
    private GeneralWebLayout webLayout = null;

    private LaunchNavigator navigator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /////////////////////////////////////////////////////////////////////////////////////
        // for activity ui setting
        setContentView(R.layout.ui_launchscreen);
        /////////////////////////////////////////////////////////////////////////////////////
        initLoadingDialog();
        // The navigator must exist before handleLocationPermission schedules the delayed launch,
        // because the posted task calls navigator.proceed.
        navigator = new LaunchNavigator(this);
        handleLocationPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back acts only while the web layout is non-null and on screen, and then it hides and
        // blanks that layout; super is not called, so back never closes this activity.
        if (webLayout != null && webLayout.isShown()) {
            isGpsEnabled();
            promptCameraConnection();
        }
    }

    /**
     * Looks up the three image views; it must run before any method that sets or clears their
     * images, or those calls would hit null.
     */
    private void initLoadingDialog() {
        backgroundImage = (ImageView) findViewById(R.id.IV_launch_launchImage_BG);
        foregroundImage = (ImageView) findViewById(R.id.IV_launch_launchImage_FG);
        productImage = (ImageView) findViewById(R.id.IV_launch_launchImage_Product);
    }

    public void isGpsEnabled() {
    }

    public void promptCameraConnection() {
        webLayout.setVisibility(View.INVISIBLE);
        webLayout.setWebviewContent("about:blank");
    }

    public void handleLocationPermission() {
        // Any orientation other than portrait or landscape leaves the layout's own images, but the
        // launch is still scheduled.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getScreenOrientation();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setLandscapeImages();
        }
        scheduleLaunch();
    }

    private void getScreenOrientation() {
        backgroundImage.setImageResource(R.drawable.appsplash_portrait_bg);
        foregroundImage.setImageResource(R.drawable.appsplash_portrait_fg);
        productImage.setImageResource(R.drawable.appsplash_portrait_product);
    }

    private void setLandscapeImages() {
        backgroundImage.setImageResource(R.drawable.appsplash_landscape_bg);
        foregroundImage.setImageResource(R.drawable.appsplash_landscape_fg);
        productImage.setImageResource(R.drawable.appsplash_landscape_product);
    }

    private void scheduleLaunch() {
        // The task runs on the main thread 2000 ms after posting. The cast requires the
        // application object to be a UI_ModeMain, otherwise it throws ClassCastException.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((UI_ModeMain)getApplicationContext()).startAutoDump();
                navigator.proceed();
            }
        }, 2000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Makes the same image choice as handleLocationPermission, without scheduling another
        // launch.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getScreenOrientation();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setLandscapeImages();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearImages();
    }

    /**
     * Resource id 0 leaves each view with no drawable, so the views drop their splash images.
     */
    private void clearImages() {
        backgroundImage.setImageResource(0);
        foregroundImage.setImageResource(0);
        productImage.setImageResource(0);
    }
}
