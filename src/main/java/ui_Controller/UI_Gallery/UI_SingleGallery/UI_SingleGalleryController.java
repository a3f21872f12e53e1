/*
 * Hosts the single-item gallery screen as a passive view. onCreate binds the layout's widgets,
 * builds a SingleGalleryPresenter from the intent's group and page indices, and hands resume,
 * pause, destroy, back-press and permission results on to it. The presenter then drives the screen
 * through the public setters, which forward to the tools fragment, the progress layout, the
 * file-info panel, the floating button, or a MultiMediaPlayer that renders photos, video and raw
 * frames into the player layout. The player objects are created on demand: mediaHolder by
 * promptCameraConnection, videoView by registerCallback, progressPlayerView by
 * initProgressPlayerView and audioPlayer by the first playAudioBytes. Methods that use one of them
 * without a null check need the matching call first.
 */
package ui_Controller.UI_Gallery.UI_SingleGallery;

import GeneralFunction.BaseActivity;
import GeneralFunction.CustomToast;
import GeneralFunction.DialogUtils;
import GeneralFunction.Logger;
import GeneralFunction.event.EventMessage;
import GeneralFunction.media.ByteChunk;
import GeneralFunction.player.AudioDecoder;
import GeneralFunction.player.item.ImageItem;
import GeneralFunction.render.MultiMediaPlayer;

import app.protocol.Frames;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.CustomProgressLayout.CustomProgressLayout;
import ui_Controller.GeneralWidget.GeneralTitleBar;
import ui_Controller.GeneralWidget.dialog.AlertDialogFragment;
import ui_Controller.UI_Gallery.CustomViews.GallerySingleTools.View.GallerySingleFragment;
import ui_Controller.UI_Gallery.UI_SingleGallery.presenter.FileInfoAdapter;
import ui_Controller.UI_Gallery.UI_SingleGallery.presenter.SingleGalleryPresenter;
import ui_Controller.UI_Gallery.UI_SingleGallery.fileinfo.FileInfoList;
import ui_Controller.UI_Gallery.controller.player.PlayerMediaController;
import ui_Controller.UI_Gallery.controller.view.MediaControllerView;

public class UI_SingleGalleryController extends BaseActivity {
    /**
     * Created in onCreate only after the views are bound; it supplies the play-cover and
     * floating-button click listeners.
     */
    private SingleGalleryPresenter presenter;

    private FrameLayout playerLayout;
    /**
     * Null until promptCameraConnection runs; the photo, video, raw-frame, view-type and render
     * calls below all go through it.
     */
    private MultiMediaPlayer mediaHolder;
    /**
     * Created by the first playAudioBytes and cleared by isGpsEnabled, so a later playAudioBytes
     * starts a fresh decoder.
     */
    private AudioDecoder audioPlayer;
    /**
     * Null until registerCallback. togglePlayback, seekVideo and forwardVideoEvent need it, while
     * togglePlayerPlayback just returns when it is null.
     */
    private PlayerMediaController videoView;
    /**
     * Null until initProgressPlayerView. forwardAudioEvent, setOnlinePlayerActive and
     * setSeekPosition need it, while toggleProgressPlayback returns when it is null.
     */
    private MediaControllerView progressPlayerView;
    private GallerySingleFragment toolsFragment;
    private CustomProgressLayout progressLayout;
    private ImageView playCoverView;
    private FloatingActionButton floatingButton;
    private LinearLayout fileInfoLayout;
    private GeneralTitleBar titleBar;
    private ListView fileInfoListView;
    private FileInfoAdapter fileInfoAdapter;

    private void log(String msg, int level) {
        Logger.log("UI_SingleGalleryController", msg, level);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_gallery_single);

        // Both extras are read as long and fall back to -1 when the launching intent does not
        // carry them.
        long selectedPos = getIntent().getLongExtra("groupIndex", -1);
        long startPage = getIntent().getLongExtra("startingPage", -1);
        log("onCreate:" + selectedPos, 1);

        // Views must be bound before the presenter is built, because the calls that follow use
        // playCoverView and floatingButton.
        initViews();

        presenter = new SingleGalleryPresenter(this, selectedPos, startPage);
        // Dereferences mediaHolder, which only promptCameraConnection assigns, so that must have
        // run before this point.
        handleLocationPermission();
        setPlayCoverClickListener(presenter.getGestureListener());
        // Needs both the bound button and the presenter, so it runs last.
        bindFloatingButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume", 1);
        presenter.handleActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        log("onPause", 1);
        presenter.handleActivityPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy", 1);
        presenter.handleDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not run here and leaving the
        // screen is left to the presenter.
        presenter.handleBackPressed();
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        log("onEventMainThread:" + event.getWhat(), 2);
        super.onEventMainThread(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("onActivityResult:" + requestCode + "," + resultCode, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each entry is handled on its own: a denial shows the permission dialog and a grant calls
        // markSwitchPending. Two grants in one result therefore make two calls, and empty arrays
        // do nothing.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
                log("onRequestPermissionsResult:" + grantResults[i] + ", PERMISSION_DENIED", 2);
            } else {
                presenter.markSwitchPending();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        presenter.updateToolbar(DialogUtils.getDialogResult(this));
    }

    private void initViews() {
        bindViews();
    }

    private void bindViews() {
        playerLayout = (FrameLayout) findViewById(R.id.FL_Player);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        toolsFragment = new GallerySingleFragment();
        // commit is asynchronous, so the fragment is attached later on the main thread;
        // toolsFragment is assigned at once so the setters below can reach it.
        transaction.replace(R.id.FL_Tools, toolsFragment).commit();
        playCoverView = (ImageView) findViewById(R.id.IV_Play_Video);
        progressLayout = (CustomProgressLayout) findViewById(R.id.CP_ProgressLayout);
        floatingButton = (FloatingActionButton) findViewById(R.id.gallery_floating_button);
        fileInfoLayout = (LinearLayout) findViewById(R.id.LL_file_info);
        titleBar = (GeneralTitleBar) findViewById(R.id.GT_file_info_titleBar);
        fileInfoListView = (ListView) findViewById(R.id.LV_file_info);
        // Must follow the lookups above, since it uses titleBar and fileInfoListView.
        setupTitleBar();
    }

    private void setupTitleBar() {
        titleBar.setTitleText(getResources().getString(R.string.gallery_03_00));
        titleBar.showBackKey();
        titleBar.setLeftKeyListener(new GeneralTitleBar.OnLeftKeyListener() {
            @Override
            public void onLeftKeyClick() {
                // The title bar's back key only hides the file-info panel and does not leave the
                // activity.
                UI_SingleGalleryController.this.setFileInfoVisible(false);
            }
        });
        fileInfoAdapter = new FileInfoAdapter(this);
        fileInfoListView.setAdapter(fileInfoAdapter);
    }

    public void setPlayCoverClickListener(View.OnClickListener listener) {
        // Installing the listener also resets the cover image to the play drawable.
        playCoverView.setImageResource(R.drawable.gallery_single_play_cover);
        playCoverView.setOnClickListener(listener);
    }

    public void setPlayCoverVisible(boolean isVisible) {
        if (isVisible) {
            playCoverView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the cover's layout space, so neighbouring views do
            // not shift; the other show/hide setters below follow the same rule.
            playCoverView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Full screen hides the top bar and the arrows; leaving it shows them again.
     */
    public void setFullScreen(boolean isFullScreen) {
        setBarsVisibility(!isFullScreen);
    }

    public void setListener(GallerySingleFragment.Listener listener) {
        toolsFragment.setListener(listener);
    }

    public void setBarsVisibility(boolean isVisible) {
        toolsFragment.setBarsVisibility(isVisible);
    }

    /**
     * Same effect as setBarsVisibility, since both forward to the fragment's setBarsVisibility.
     */
    public void setBarsShown(boolean isShown) {
        toolsFragment.setBarsVisibility(isShown);
    }

    public void setTopBarValues(int backRes, int titleRes) {
        toolsFragment.setTopBarValues(backRes, titleRes);
    }

    public void setHeaderVisible(boolean visible) {
        toolsFragment.setFileTitleVisibility(visible);
    }

    public void setFileInfoVisibility(boolean visible) {
        toolsFragment.setFileInfoVisibility(visible);
    }

    public void setDeviceButtonsVisible(boolean visible) {
        toolsFragment.setDownloadVisibility(visible);
    }

    public void setOptionVisibility(boolean visible) {
        toolsFragment.setOptionVisibility(visible);
    }

    public void setDeleteVisibility(boolean visible) {
        toolsFragment.setDeleteVisibility(visible);
    }

    public void setTopBarItemVisibility(boolean visible) {
        toolsFragment.setTopBarItemVisibility(visible);
    }

    /**
     * Changes visibility, not enabled state: the option control and the top-bar items are shown or
     * hidden together.
     */
    public void setActionsEnabled(boolean visible) {
        setOptionVisibility(visible);
        setTopBarItemVisibility(visible);
    }

    public void setNavigationVisible(boolean visible) {
        toolsFragment.setIndicationBarVisibility(visible);
    }

    public void setPreviousIconVisibility(boolean visible) {
        toolsFragment.setPreviousIconVisibility(visible);
    }

    public void setNextIconVisibility(boolean visible) {
        toolsFragment.setNextIconVisibility(visible);
    }

    public void promptCameraConnection() {
        // Each call replaces any earlier player with a new one over playerLayout. The assignment
        // must come before setViewType, because setViewType reads mediaHolder.
        mediaHolder = new MultiMediaPlayer(playerLayout);
        setViewType(4);
        mediaHolder.setScaleMode(1);
    }

    public void handleLocationPermission() {
        // Only installs the presenter's player-ready listener, so mediaHolder must already exist.
        mediaHolder.setReadyListener(presenter.getPlayerReadyListener());
    }

    public void registerCallback(PlayerMediaController.PlayerCallback callbackInterface) {
        // Each call replaces videoView with a new controller built over playerLayout.
        videoView = new PlayerMediaController(this, playerLayout, callbackInterface, playerLayout);
    }

    public void initProgressPlayerView(MediaControllerView.ViewCallback callbackInterface, int maxSize) {
        // maxSize is passed straight to the new view; each call replaces progressPlayerView.
        progressPlayerView = new MediaControllerView(this, playerLayout, callbackInterface, playerLayout, maxSize);
    }

    public void forwardVideoEvent(EventMessage event) {
        videoView.handleEvent(event);
    }

    public void forwardAudioEvent(EventMessage event) {
        progressPlayerView.handleEvent(event);
    }

    public void setRawVideoSource(Frames.ByteFrameData streamData) {
        // The frame bytes are wrapped in a ByteChunk and handed over with the frame's own width
        // and height.
        ByteChunk chunk = new ByteChunk(streamData.data);
        mediaHolder.setRawVideoSource(chunk, streamData.frameWidth, streamData.frameHeight, 30, 0, null, null);
    }

    public void playAudioBytes(byte[] data) {
        // One decoder is started with playback enabled, then reused for every later chunk until
        // isGpsEnabled stops it.
        if (audioPlayer == null) {
            audioPlayer = new AudioDecoder();
            audioPlayer.start();
            audioPlayer.setPlaybackEnabled(true);
        }
        audioPlayer.enqueue(new ByteChunk(data), true);
    }

    public void isGpsEnabled() {
        if (audioPlayer != null) {
            // Stops and drops the decoder; the null check makes a repeat call, or a call before
            // any audio, do nothing.
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    public void playFile(String path) {
        // A null path returns without touching mediaHolder.
        if (path == null) return;
        mediaHolder.setPhotoSource(path);
    }

    public void setPhotoSource(String path, ImageItem.LoadListener listener) {
        if (path == null) return;
        mediaHolder.setPhotoSource(path, listener);
    }

    public void setPhotoSourceById(int id) {
        mediaHolder.setPhotoSourceById(id);
    }

    public void setVideoSource(String url, boolean playOnLoad, boolean forceHardware) {
        if (url == null) return;
        // videoView is handed over as is, and is null if registerCallback has not run yet.
        mediaHolder.setVideoSource(url, playOnLoad, forceHardware, videoView);
    }

    public void setViewType(int viewType) {
        mediaHolder.setViewType(viewType);
    }

    public void initLoadingDialog() {
        // Only resumes rendering, through getScreenOrientation, which calls
        // mediaHolder.resumeRender.
        getScreenOrientation();
    }

    public void getScreenOrientation() {
        mediaHolder.resumeRender();
    }

    public void togglePlayback(boolean shouldPlay) {
        // Requires registerCallback to have run, since there is no null check here, unlike in
        // togglePlayerPlayback.
        if (shouldPlay) {
            videoView.play();
        } else {
            videoView.pause();
        }
    }

    public void seekVideo(int progress) {
        videoView.setPlayerSeekTo(progress);
    }

    public void setOnlinePlayerActive(boolean isPlaying) {
        progressPlayerView.setPlaying(isPlaying);
    }

    public void setSeekPosition(int progress) {
        progressPlayerView.setProgress(progress);
    }

    public void togglePlayerPlayback(boolean shouldPlay) {
        // Does nothing until registerCallback has created videoView; true calls show2 and false
        // calls hide2.
        if (videoView == null) return;
        if (shouldPlay) {
            videoView.show2();
        } else {
            videoView.hide2();
        }
    }

    public void toggleProgressPlayback(boolean shouldPlay) {
        // Does nothing until initProgressPlayerView has created the view.
        if (progressPlayerView == null) return;
        if (shouldPlay) {
            progressPlayerView.show2();
        } else {
            progressPlayerView.hide2();
        }
    }

    public void setProgressListener(CustomProgressLayout.ProgressListener listener) {
        progressLayout.setProgressLayoutCallback(listener);
    }

    public void setProgressLayoutVisible(boolean show) {
        // INVISIBLE keeps the layout's space while hidden.
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setProgressLayoutValue(int value) {
        progressLayout.setProgress(value);
    }

    public void setProgressLayoutRange(int min, int max) {
        progressLayout.setProgressDetail(min, max);
    }

    public void setProgressButtonText(int resId) {
        progressLayout.setButtonText(resId);
    }

    /**
     * The five showMessage methods differ only in the string resource; each builds a new custom
     * toast with duration 2000.
     */
    public void showMessage01_01() {
        new CustomToast.Builder(this)
                .setText(getResources().getString(R.string.message_01_01))
                .setDuration(2000)
                .build()
                .show();
    }

    public void showMessage00_00() {
        new CustomToast.Builder(this)
                .setText(getResources().getString(R.string.message_00_00))
                .setDuration(2000)
                .build()
                .show();
    }

    public void showMessage01_05() {
        new CustomToast.Builder(this)
                .setText(getResources().getString(R.string.message_01_05))
                .setDuration(2000)
                .build()
                .show();
    }

    public void showMessage01_02() {
        new CustomToast.Builder(this)
                .setText(getResources().getString(R.string.message_01_02))
                .setDuration(2000)
                .build()
                .show();
    }

    public void showMessage01_03() {
        new CustomToast.Builder(this)
                .setText(getResources().getString(R.string.message_01_03))
                .setDuration(2000)
                .build()
                .show();
    }

    private void bindFloatingButton() {
        floatingButton.setOnClickListener(presenter.getSeekClickListener());
    }

    public void setFloatingButtonVisible(boolean visible) {
        if (visible) {
            floatingButton.setVisibility(View.VISIBLE);
        } else {
            floatingButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setFloatingButtonEnabled(boolean enabled) {
        // Enabled state is independent of visibility: a disabled button stays on screen but does
        // not take clicks.
        if (enabled) {
            floatingButton.setEnabled(true);
        } else {
            floatingButton.setEnabled(false);
        }
    }

    public boolean isFileInfoVisible() {
        // Only VISIBLE counts, so the INVISIBLE state set by setFileInfoVisible(false), or GONE,
        // reads as false.
        return fileInfoLayout.getVisibility() == View.VISIBLE;
    }

    public void setFileInfoVisible(boolean visible) {
        if (visible) {
            fileInfoLayout.setVisibility(View.VISIBLE);
        } else {
            fileInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setFileInfoItems(ArrayList<FileInfoList.InfoItem> items) {
        // Hands the list to the adapter to replace the panel's rows.
        fileInfoAdapter.setItems(items);
    }

    public void showPermissionDialog() {
        // A cancelable dialog shown under the tag "Dialog", whose positive button has no listener
        // of its own. Each denied entry in one permission result shows another instance.
        new AlertDialogFragment.Builder(this)
                .setTitle(R.string.dialog_00_00)
                .setMessage(R.string.dialog_00_01)
                .setCancelable2(true)
                .setPositiveButton(R.string.dialog_00_02, null)
                .build()
                .show(getSupportFragmentManager(), "Dialog");
    }
}
