/*
 * Runs the template editor screen. On creation it builds the photo filter list and the static
 * sizes and bitmaps the editor shares, then wires the toolbar, the tool buttons, the bottom
 * sheets, the timeline and the EditorLayout screen stack to the AnimationSurface preview and the
 * ExportManager view model. Finally it loads a design named by intent extras, or a default solid
 * background. The view model's project, a Template, is the shared state: edits change it and set
 * viewModel.ready to false, and onBackPressed reads that flag to decide whether to ask about
 * saving. Export runs through startExport, which checks the storage permission, shows the
 * rendering dialog and stops the preview; the ExportCallback ends it by clearing isExporting.
 * onDestroy takes apart the dialogs, static bitmaps, filters and project.
 */
package app.legend.textanimation.ui.editScreen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.KeyPath;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import app.legend.textanimation.AnimationSurface;
import app.legend.textanimation.CustomTextViewMainTitle;
import app.legend.textanimation.R;
import app.legend.textanimation.timeline.TimelineSeekBar;
import app.legend.textanimation.ui.editScreen.editor.EditorLayout;

import app.ads.AdManager;
import app.ads.DesignPresets;
import app.ads.EffectGroup;
import app.ads.FontLoader;
import app.ads.ImageProcessor;
import app.ads.PaletteUtils;
import app.design.network.DesignApiHolder;
import app.design.network.DesignObjectCallback;
import app.design.network.LoggingDesignObjectCallback;
import app.design.network.SilentDesignObjectCallback;
import app.common.callbacks.Consumer;
import app.editor.elements.InfoDialog;
import app.editor.elements.LoadingDialog;
import app.editor.elements.RenderingDialog;
import app.editor.elements.panel.BackClickListener;
import app.editor.elements.panel.DeleteSelectedClickListener;
import app.editor.elements.panel.DurationDialog;
import app.editor.elements.panel.EditActivityClickListener;
import app.editor.elements.panel.ElementPanel;
import app.editor.elements.panel.ExportManager;
import app.editor.elements.panel.LoadCallback;
import app.editor.elements.panel.LoadElementCallback;
import app.editor.elements.panel.MoveBackClickListener;
import app.editor.elements.panel.MoveForwardClickListener;
import app.editor.elements.panel.PreviewPauseClickListener;
import app.editor.elements.panel.PreviewPlayClickListener;
import app.editor.elements.panel.ProgressRunnable;
import app.editor.elements.panel.ShowEditorListener;
import app.editor.elements.panel.ReloadElementCallback;
import app.editor.elements.panel.TransparencyClickListener;
import app.ui.watermark.WatermarkController;
import app.color.picker.ExportTab;
import app.color.picker.LayerPanel;
import app.color.picker.PaletteTab;
import app.color.picker.SizeSelectPanel;
import app.color.picker.TextEditorWidget;
import app.color.picker.WidgetsPanel;
import app.text.layer.ColorLayer;
import app.text.layer.TextLayer;
import app.text.layer.ImageLayer;
import app.template.model.BackgroundElement;
import app.template.model.Viewport;
import app.template.model.DesignElement;
import app.template.model.ElementInfo;
import app.template.model.Template;
import app.ads.storage.DefaultStorageHelper;
import app.editor.core.util.FileUtils;
import app.editor.core.util.PermissionAgreeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * One editor screen; most of its views and helpers sit in public fields so the listener and panel
 * classes it builds with `this` can reach them.
 */
public class EditActivity_new extends AppCompatActivity {

    /**
     * Assigned `this` in onCreate, so it points at the most recently created editor.
     */
    public static EditActivity_new instance;

    /**
     * Default shared preferences, assigned in onCreate; the ad, watermark and full-screen ad
     * switches are read from it by key.
     */
    public static SharedPreferences prefs;
    public AnimationSurface animationSurface;
    /**
     * Obtained from ViewModelProvider, so it is tied to this activity's lifetime and kept across
     * configuration changes. It holds the project, the ready flag, the renderer and encoder used
     * for export, and the listener that receives export results.
     */
    public ExportManager viewModel;

    public WatermarkController settingsPanel;
    public TimelineSeekBar timeline;
    public ElementPanel elementsPanel;
    public DurationDialog promptDialog;
    public RenderingDialog exportProgressDialog;
    public LoadingDialog loadingDialog;

    /**
     * Set to a default text by the static initializer; onCreate replaces it when the "WatchReward"
     * preference is "dailywatch" or "watch".
     */
    public static String watermarkText;

    // preloading Ads
    public AdManager adManager;

    /**
     * True when the intent carried "key_design_open_type", even if no request was started for it;
     * false after the default template path runs.
     */
    public boolean hasDesignOpenType = false;

    public Activity activity;
    public Context context;
    /**
     * Created near the end of onCreate with a consumer that restarts the stored export when
     * permission is granted; onDestroy clears its activity reference and then the field.
     */
    public FileUtils permissionHelper;

    public ConstraintLayout rootLayout;
    public EditorLayout editorLayout;
    public NestedScrollView propertyScrollView;
    public RelativeLayout propertyEditorContainer;
    public HorizontalScrollView topScrollView;
    public Group homeGroup;
    public CoordinatorLayout coordinateBottomSheet;
    public RelativeLayout elementsBottomSheet;
    public RelativeLayout settingsBottomSheet;
    public ImageView resizeButton;
    public ImageView layersButton;
    public ImageView backgroundsButton;
    public ImageView shapesButton;
    public ImageView titlesButton;
    public ImageView imagesButton;
    public ImageView logosButton;
    public ImageView transitionsButton;
    public ImageView closeElementsButton;

    public RelativeLayout toolbar;
    public RelativeLayout layerOptions;
    public ImageView backButton;
    public ImageView settingsButton;
    public ImageView exportButton;
    public ImageView layerTransButton;
    public ImageView layerUpButton;
    public ImageView layerDelButton;
    public ImageView layerDownButton;
    public CustomTextViewMainTitle zoomTitle;
    public ImageView zoomBackButton;

    // 1 shows the layer options; 0 and 1 hide the export and settings buttons
    public int editorMode = 2;

    /**
     * One editor taken from prefs in onCreate and reused by onCreate and showFullAd for every
     * write.
     */
    public SharedPreferences.Editor prefsEditor;


    /**
     * Set true only when startExport gets past its permission check, and set false only by the two
     * ExportCallback methods. While it is true, startExport does nothing and onResume leaves the
     * preview stopped.
     */
    public boolean isExporting = false;
    /**
     * Export id kept while the storage permission request is open, so the grant consumer can call
     * startExport again with it.
     */
    public int pendingExportType;

    /**
     * Starts rendering the project, once per run. With the write permission granted, it resets the
     * rendering dialog to 0, shows it, fills or hides its ad slot, starts the spinner, stops the
     * preview and calls exportMedia with id and allowAds. Without the permission it stores id and
     * asks for the permission, either through an explanation dialog or directly. Then the grant
     * consumer calls this method again, with allowAds true.
     */
    public void startExport(final int id, final boolean allowAds) {
        if (!isExporting) {
            int permission = ContextCompat.checkSelfPermission(permissionHelper.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                isExporting = true;
                RenderingDialog progressDialog = this.exportProgressDialog;
                progressDialog.progressView.setProgress(0);
                Dialog dialog = progressDialog.dialog;
                // The dialog is shown only while both the dialog and its activity are still set;
                // onDestroy sets both to null.
                if (dialog != null && progressDialog.activity != null) {
                    dialog.show();
                    // "isExport" false hides the ad container. Otherwise "DispNat" picks the
                    // native ad: "admob" and "fb" each always use their own loader, and "both"
                    // alternates through "DispNatAds". Any other value hides the container.
                    if (progressDialog.preferences.getBoolean("isExport", false)) {
                        RelativeLayout ads = progressDialog.dialog.findViewById(R.id.ads_container);
                        if (progressDialog.preferences.getString("DispNat", "none").equals("admob")) {
                            progressDialog.helper.loadAdmobNative(progressDialog.activity, progressDialog.activity, ads, false);
                        } else if (progressDialog.preferences.getString("DispNat", "none").equals("fb")) {
                            progressDialog.helper.loadFbNative(progressDialog.activity, progressDialog.activity, ads);
                        } else {
                            if (progressDialog.preferences.getString("DispNat", "none").equals("both")) {
                                // With the default false, the first export uses the fb loader and
                                // stores true, the next uses admob and stores false, and so on, so
                                // consecutive exports alternate.
                                if (progressDialog.preferences.getBoolean("DispNatAds", false)) {
                                    progressDialog.helper.loadAdmobNative(progressDialog.activity, progressDialog.activity, ads, false);
                                    progressDialog.preferencesEditor.putBoolean("DispNatAds", false);
                                } else {
                                    progressDialog.helper.loadFbNative(progressDialog.activity, progressDialog.activity, ads);
                                    progressDialog.preferencesEditor.putBoolean("DispNatAds", true);
                                }
                                progressDialog.preferencesEditor.apply();
                                progressDialog.preferencesEditor.commit();
                            } else {
                                ads.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        progressDialog.dialog.findViewById(R.id.ads_container).setVisibility(View.GONE);
                    }
                }
                // Any exception from starting the spinner is swallowed, so the export continues
                // without the animation.
                try {
                    progressDialog.gifView.startAnimation(progressDialog.spinAnimation);
                } catch (Exception e) {
                }
                // The preview surface was given viewModel.renderer in onCreate, the same renderer
                // the export uses. So the draw thread is paused and stopped before exportMedia,
                // and it is not drawing while frames are rendered for the file.
                AnimationSurface surface = this.animationSurface;
                surface.paused = true;
                surface.stopDrawThread();
                // no selection box in the exported frames
                surface.clearSelection();
                this.viewModel.exportMedia(this, id, allowAds);
                return;
            }
            // continued by the permission callback once granted
            pendingExportType = id;
            final FileUtils fileHelper = this.permissionHelper;
            // The platform asks for an explanation when the user has refused before; the dialog's
            // positive button hands over to PermissionAgreeListener, built on the same FileUtils.
            if (ActivityCompat.shouldShowRequestPermissionRationale(fileHelper.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show explanation to the user asynchronously
                MaterialDialog.Builder builder = new MaterialDialog.Builder(fileHelper.activity);
                builder.backgroundColor(ContextCompat.getColor(fileHelper.activity, R.color.colorPrimary));
                builder.title(R.string.Permission_save_title);
                builder.content(R.string.Permission_save_content);
                builder.positiveText(R.string.Permission_save_agree);
                builder.negativeText(R.string.Permission_save_disagree);
                builder.onPositive(new PermissionAgreeListener(fileHelper));
                builder.show();
            } else {
                // Request permission immediately
                ActivityCompat.requestPermissions(fileHelper.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, FileUtils.REQUEST_STORAGE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * The element sheet's host; ElementSelectCallback reaches the activity through it.
     */
    public abstract class ElementPanelHost implements ElementPanel.PanelHost {
        public final EditActivity_new activity = EditActivity_new.this;
    }

    /**
     * Opens the layer list in the property area: it highlights the layers tool, shows the property
     * scroll view, hides both bottom sheets and replaces the editor stack with a new LayerPanel on
     * the current project. Unlike the layers button, it does not call resetElements first.
     */
    public void showLayerPanel() {
        selectToolButton(R.id.iv_layers);
        propertyScrollView.setVisibility(View.VISIBLE);
        elementsBottomSheet.setVisibility(View.GONE);
        settingsBottomSheet.setVisibility(View.GONE);

        EditorLayout layout = editorLayout;
        LayerPanel.LayerCallback layerCallback = new LayerPanel.LayerCallback() {
            @Override
            public void onLayerDeleted(DesignElement element, int index) {
                viewModel.project.elements.remove(index);
                viewModel.ready = false;
            }

            @Override
            public void onLayerMoved(int from, int to) {
                viewModel.ready = false;
            }

            @Override
            public void onLayerSelected(DesignElement element) {
                animationSurface.selectElement(element);
            }
        };
        Template project = viewModel.project;
        // Clears only a non-empty stack, so the new panel is always pushed as the only screen.
        if (!layout.isStackEmpty()) {
            layout.clearScreens();
        }
        layout.pushScreen(new LayerPanel(layerCallback, project));
    }


    /**
     * Shows the export tab as the only editor screen and hides the tool row and both sheets. It
     * sets editorMode to 0, which hides the export, settings and layer option buttons the next
     * time updateEditorButtons runs.
     */
    public void showExportPanel() {
        topScrollView.setVisibility(View.GONE);
        settingsBottomSheet.setVisibility(View.GONE);
        propertyScrollView.setVisibility(View.VISIBLE);
        elementsBottomSheet.setVisibility(View.GONE);
        editorMode = 0;
        EditorLayout layout = editorLayout;
        ExportTab.ExportListener exportListener = new ExportHandler();
        if (!layout.isStackEmpty()) {
            layout.clearScreens();
        }
        layout.pushScreen(new ExportTab(exportListener));
    }

    /**
     * Turns editorMode into toolbar visibility. Mode 1 (an element is selected) shows the layer
     * options and hides export and settings. Mode 0 (export tab) hides all three. Any other value,
     * normally 2, hides the layer options and shows export and settings.
     */
    public void updateEditorButtons() {
        if (editorMode == 1) {
            layerOptions.setVisibility(View.VISIBLE);
            exportButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
        } else if (editorMode == 0) {
            layerOptions.setVisibility(View.GONE);
            exportButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
        } else {
            layerOptions.setVisibility(View.GONE);
            exportButton.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks one of the eight tool buttons as selected and clears the rest. An id that is not in
     * the array leaves all eight unselected.
     */
    public void selectToolButton(final int buttonID) {
        int[] buttons = {R.id.iv_resize, R.id.iv_layers, R.id.iv_titles, R.id.iv_images, R.id.iv_shapes, R.id.iv_transitions, R.id.iv_logos, R.id.iv_backgrouds};
        for (int i = 0; i < 8; i++) {
            if (buttonID == buttons[i]) {
                findViewById(buttons[i]).setSelected(true);
            } else {
                findViewById(buttons[i]).setSelected(false);
            }
        }
    }

    /**
     * Unwinds one level of the editor per press. It always brings the tool row back first, then
     * acts on the first match: an open elements sheet is hidden; an open settings sheet applies
     * its selection; a one-screen stack is popped; any other stack is popped. Leaving the activity
     * happens only when that last pop reports false.
     */
    @Override
    public void onBackPressed() {
        if (topScrollView.getVisibility() == View.GONE) {
            topScrollView.setVisibility(View.VISIBLE);
        }
        if (elementsPanel.root.getVisibility() == View.VISIBLE) {
            // The element tabs set the property area to GONE, not INVISIBLE, so this branch
            // restores it only when some other code left it INVISIBLE.
            if (propertyScrollView.getVisibility() == View.INVISIBLE) {
                propertyScrollView.setVisibility(View.VISIBLE);
            }
            elementsPanel.hide();
        } else if (settingsPanel.rootLayout.getVisibility() == View.VISIBLE) {
            settingsPanel.applySelection();
        } else if (editorLayout.stack.size() == 1) {
            // When the single screen cannot be popped, the home layout is restored by hand. The
            // preview gets its 60% height back, the element selection is reset and the toolbar
            // returns to mode 2.
            if (!editorLayout.popScreen()) {
                restoreSurfaceLayout();
                animationSurface.resetElements();
                homeGroup.setVisibility(View.VISIBLE);
                editorLayout.setVisibility(View.GONE);
                editorMode = 2;
                updateEditorButtons();
            }
        } else if (!editorLayout.popScreen()) {
            // Unsaved edits raise a dialog. Save opens the export panel, Cancel only closes the
            // dialog, and No finishes the activity and may show a full-screen ad. With nothing
            // unsaved, RESULT_OK is set before the default back handling finishes the activity.
            if (!viewModel.ready) {
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title(R.string.save_changes_title);
                builder.content(R.string.save_changes_desc);
                builder.backgroundColor(ContextCompat.getColor(context.getApplicationContext(), R.color.white));
                builder.cancelable(true);
                builder.canceledOnTouchOutside(true);
                builder.canceledOnTouchOutside(true);
                builder.positiveText(R.string.save);
                builder.neutralText(R.string.cancel);
                builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.negativeText(R.string.no);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showExportPanel();
                    }
                });
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                        if (prefs.getBoolean("isDispFull", false)) {
                            showFullAd();
                        }
                    }
                });
                builder.show();
            } else {
                setResult(Activity.RESULT_OK);
                super.onBackPressed();
                if (prefs.getBoolean("isDispFull", false)) {
                    showFullAd();
                }
            }
        }
    }

    /**
     * Shows a full-screen ad according to "DispFull". "admob" calls postPreload. "fb" posts
     * fullAdRunnable on a new main-looper Handler after 1 ms. "both" alternates between the two
     * through "DispFullAds", the same way as "DispNatAds" does in startExport. Any other value
     * does nothing, and exceptions from posting are swallowed.
     */
    public final void showFullAd() {
        if (prefs.getString("DispFull", "none").equals("admob")) {
            adManager.postPreload();
        } else if (prefs.getString("DispFull", "none").equals("fb")) {
            try {
                adManager.handler = new Handler(Looper.getMainLooper());
                adManager.handler.postDelayed(adManager.fullAdRunnable, 1L);
            } catch (Exception e) {
            }
        } else if (prefs.getString("DispFull", "none").equals("both")) {
            // DispFullAds true picks admob and stores false; false (also the default) picks the
            // other runnable and stores true. The choice is written at once so the next call takes
            // the other path.
            if (prefs.getBoolean("DispFullAds", false)) {
                adManager.postPreload();
                prefsEditor.putBoolean("DispFullAds", false);
            } else {
                try {
                    adManager.handler = new Handler(Looper.getMainLooper());
                    adManager.handler.postDelayed(adManager.fullAdRunnable, 1L);
                } catch (Exception e) {
                }
                prefsEditor.putBoolean("DispFullAds", true);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * Builds the editor in a fixed order. It sets static state, filters and the view model first,
     * then the views, dialogs and listeners. The export listener and the permission helper come
     * next, and the design load starts last, once everything it reports to exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait; any exception from the request is ignored and setup
        // continues.
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }

        setContentView(R.layout.activity_edit_new);
        this.context = this;
        this.activity = this;
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // Only when "isARewShow" is set, this decides the "is_watermark" flag. "dailywatch" turns
        // it off only when the stored "dayofmonth" equals today's day of the month; for example, a
        // stored 14 on the 15th turns it on. The default 0 never equals a day of the month, so
        // with nothing stored it is on. "watch" and every other value turn it on.
        if (prefs.getBoolean("isARewShow", false)) {
            int dateofmonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            int userdate = prefs.getInt("dayofmonth", 0);
            boolean showWatermark = false;
            if (prefs.getString("WatchReward", "nowatch").equals("dailywatch")) {
                watermarkText = "REMOVE WATERMARK FOR ONE DAY TO WATCH VIDEO ADs";
                if (userdate != dateofmonth) {
                    showWatermark = true;
                } else {
                    showWatermark = false;
                }
            } else if (prefs.getString("WatchReward", "nowatch").equals("watch")) {
                watermarkText = "REMOVE WATERMARK TO WATCH VIDEO ADs";
                showWatermark = true;
            } else {
                showWatermark = true;
            }

            if (showWatermark) {
                prefsEditor.putBoolean("is_watermark", true);
            } else {
                prefsEditor.putBoolean("is_watermark", false);
            }
            // Written synchronously with commit, so the flag is stored before the panels that are
            // built further down are created.
            prefsEditor.commit();
        }


        // preloading ads in admanager
        adManager = new AdManager(getApplicationContext());

        topScrollView = findViewById(R.id.hsv);
        // With "isDispFull" on, "DispFull" picks which full-screen ads to preload: "admob", "fb",
        // or both for "both"; any other value preloads none.
        if (prefs.getBoolean("isDispFull", false)) {

            if (prefs.getString("DispFull", "none").equals("admob")) {
                adManager.preloadAdmob(this, getApplicationContext());
            } else if (prefs.getString("DispFull", "none").equals("fb")) {
                adManager.preloadFb(this, getApplicationContext());
            } else if (prefs.getString("DispFull", "none").equals("both")) {
                adManager.preloadAdmob(this, getApplicationContext());
                adManager.preloadFb(this, getApplicationContext());
            }
        }


        // reading the static field makes sure the class is initialized
        TimeUnit timeUnit = DesignPresets.frameTimeUnit;
        Context sizeContext = context.getApplicationContext();
        // Handle radii for the editor, converted from dp for this screen: 20 dp for the rotate
        // handle and 15 dp for the corner handle.
        PaletteUtils.rotateHandleRadius = PaletteUtils.dpToPx(20.0F, sizeContext);
        PaletteUtils.dpToPx(15.0F, sizeContext);
        PaletteUtils.cornerHandleRadius = PaletteUtils.dpToPx(15.0F, sizeContext);
        // The static fields get the application context, not the activity, so they do not keep
        // this activity alive after it is destroyed.
        FontLoader.appContext = context.getApplicationContext();
        FontLoader.fontProvider = new DefaultStorageHelper();
        PaletteUtils.buildPalette(context.getApplicationContext());
        Context imageContext = context.getApplicationContext();
        // Decodes the two default images into static ImageLayer fields. OutOfMemoryError is caught
        // and logged, and any field that was not assigned keeps its previous value; onDestroy
        // recycles whatever is set.
        try {
            ImageLayer.fallbackBitmap = BitmapFactory.decodeResource(imageContext.getResources(),
                    R.drawable.default_img_thumb);
            ImageLayer.placeholderBitmap = BitmapFactory.decodeResource(imageContext.getResources(),
                    R.drawable.default_image);
        } catch (OutOfMemoryError e) {
            Log.e("memory", "low memory while loading default images");
        }
        viewModel = new ViewModelProvider(this).get(ExportManager.class);

        // Builds the 16 filter groups in the order they are added, each from a string-resource
        // name and an ordered list of sub-filters. Each ToneCurveSubFilter takes point arrays for
        // the combined RGB, red, green and blue curves in that order, and a null array marks a
        // channel the group gives no curve of its own.
        Context filterContext = context.getApplicationContext();
        ArrayList<EffectGroup> filters = new ArrayList<>();
        // Every curve here starts at (0, 0) and ends at (255, 255); only the points in between
        // differ.
        Point[] struckRgb = {new Point(0.0F, 0.0F), new Point(80.0F, 43.0F), new Point(149.0F, 102.0F),
                new Point(201.0F, 173.0F), new Point(255.0F, 255.0F)};
        Point[] struckRed = {new Point(0.0F, 0.0F), new Point(125.0F, 147.0F), new Point(177.0F, 199.0F),
                new Point(213.0F, 228.0F), new Point(255.0F, 255.0F)};
        Point[] struckGreen = {new Point(0.0F, 0.0F), new Point(57.0F, 76.0F), new Point(103.0F, 130.0F),
                new Point(167.0F, 192.0F), new Point(211.0F, 229.0F), new Point(255.0F, 255.0F)};
        Point[] struckBlue = {new Point(0.0F, 0.0F), new Point(38.0F, 62.0F), new Point(75.0F, 112.0F),
                new Point(116.0F, 158.0F), new Point(171.0F, 204.0F), new Point(212.0F, 233.0F),
                new Point(255.0F, 255.0F)};
        EffectGroup struck = new EffectGroup();
        struck.name = filterContext.getString(R.string.struck);
        struck.subFilters.add(new ToneCurveSubFilter(struckRgb, struckRed, struckGreen, struckBlue));
        filters.add(struck);

        Point[] clarendonRed = {new Point(0.0F, 0.0F), new Point(56.0F, 68.0F), new Point(196.0F, 206.0F),
                new Point(255.0F, 255.0F)};
        Point[] clarendonGreen = {new Point(0.0F, 0.0F), new Point(46.0F, 77.0F), new Point(160.0F, 200.0F),
                new Point(255.0F, 255.0F)};
        Point[] clarendonBlue = {new Point(0.0F, 0.0F), new Point(33.0F, 86.0F), new Point(126.0F, 220.0F),
                new Point(255.0F, 255.0F)};
        EffectGroup clarendon = new EffectGroup(filterContext.getString(R.string.clarendon));
        clarendon.subFilters.add(new ContrastSubFilter(1.5F));
        clarendon.subFilters.add(new BrightnessSubFilter(-10));
        clarendon.subFilters.add(new ToneCurveSubFilter(null, clarendonRed, clarendonGreen, clarendonBlue));
        filters.add(clarendon);

        EffectGroup oldman = new EffectGroup(filterContext.getString(R.string.oldman));
        oldman.subFilters.add(new BrightnessSubFilter(30));
        oldman.subFilters.add(new SaturationSubFilter(0.8F));
        oldman.subFilters.add(new ContrastSubFilter(1.3F));
        oldman.subFilters.add(new VignetteSubFilter(filterContext, 100));
        oldman.subFilters.add(new ColorOverlaySubFilter(100, 0.2F, 0.2F, 0.1F));
        filters.add(oldman);

        EffectGroup mars = new EffectGroup(filterContext.getString(R.string.mars));
        mars.subFilters.add(new ContrastSubFilter(1.5F));
        mars.subFilters.add(new BrightnessSubFilter(10));
        filters.add(mars);

        // Rise and april (below) use the same red and blue points; they differ only in contrast,
        // brightness and vignette strength.
        Point[] riseBlue = {new Point(0.0F, 0.0F), new Point(39.0F, 70.0F), new Point(150.0F, 200.0F),
                new Point(255.0F, 255.0F)};
        Point[] riseRed = {new Point(0.0F, 0.0F), new Point(45.0F, 64.0F), new Point(170.0F, 190.0F),
                new Point(255.0F, 255.0F)};
        EffectGroup rise = new EffectGroup(filterContext.getString(R.string.rise));
        rise.subFilters.add(new ContrastSubFilter(1.9F));
        rise.subFilters.add(new BrightnessSubFilter(60));
        rise.subFilters.add(new VignetteSubFilter(filterContext, 200));
        rise.subFilters.add(new ToneCurveSubFilter(null, riseRed, null, riseBlue));
        filters.add(rise);

        Point[] aprilBlue = {new Point(0.0F, 0.0F), new Point(39.0F, 70.0F), new Point(150.0F, 200.0F),
                new Point(255.0F, 255.0F)};
        Point[] aprilRed = {new Point(0.0F, 0.0F), new Point(45.0F, 64.0F), new Point(170.0F, 190.0F),
                new Point(255.0F, 255.0F)};
        EffectGroup april = new EffectGroup(filterContext.getString(R.string.april));
        april.subFilters.add(new ContrastSubFilter(1.5F));
        april.subFilters.add(new BrightnessSubFilter(5));
        april.subFilters.add(new VignetteSubFilter(filterContext, 150));
        april.subFilters.add(new ToneCurveSubFilter(null, aprilRed, null, aprilBlue));
        filters.add(april);

        Point[] amazonBlue = {new Point(0.0F, 0.0F), new Point(11.0F, 40.0F), new Point(36.0F, 99.0F),
                new Point(86.0F, 151.0F), new Point(167.0F, 209.0F), new Point(255.0F, 255.0F)};
        EffectGroup amazon = new EffectGroup(filterContext.getString(R.string.amazon));
        amazon.subFilters.add(new ContrastSubFilter(1.2F));
        amazon.subFilters.add(new ToneCurveSubFilter(null, null, null, amazonBlue));
        filters.add(amazon);

        Point[] starlitRgb = {new Point(0.0F, 0.0F), new Point(34.0F, 6.0F), new Point(69.0F, 23.0F),
                new Point(100.0F, 58.0F), new Point(150.0F, 154.0F), new Point(176.0F, 196.0F),
                new Point(207.0F, 233.0F), new Point(255.0F, 255.0F)};
        EffectGroup starlit = new EffectGroup();
        starlit.name = filterContext.getString(R.string.starlit);
        starlit.subFilters.add(new ToneCurveSubFilter(starlitRgb, null, null, null));
        filters.add(starlit);

        Point[] whisperRgb = {new Point(0.0F, 0.0F), new Point(174.0F, 109.0F), new Point(255.0F, 255.0F)};
        Point[] whisperRed = {new Point(0.0F, 0.0F), new Point(70.0F, 114.0F), new Point(157.0F, 145.0F),
                new Point(255.0F, 255.0F)};
        Point[] whisperGreen = {new Point(0.0F, 0.0F), new Point(109.0F, 138.0F), new Point(255.0F, 255.0F)};
        Point[] whisperBlue = {new Point(0.0F, 0.0F), new Point(113.0F, 152.0F), new Point(255.0F, 255.0F)};
        EffectGroup whisper = new EffectGroup();
        whisper.name = filterContext.getString(R.string.whisper);
        whisper.subFilters.add(new ContrastSubFilter(1.5F));
        whisper.subFilters.add(new ToneCurveSubFilter(whisperRgb, whisperRed, whisperGreen, whisperBlue));
        filters.add(whisper);

        Point[] limeBlue = {new Point(0.0F, 0.0F), new Point(165.0F, 114.0F), new Point(255.0F, 255.0F)};
        EffectGroup lime = new EffectGroup();
        lime.name = filterContext.getString(R.string.lime);
        lime.subFilters.add(new ToneCurveSubFilter(null, null, null, limeBlue));
        filters.add(lime);

        Point[] haanGreen = {new Point(0.0F, 0.0F), new Point(113.0F, 142.0F), new Point(255.0F, 255.0F)};
        EffectGroup haan = new EffectGroup(filterContext.getString(R.string.haan));
        haan.subFilters.add(new ContrastSubFilter(1.3F));
        haan.subFilters.add(new BrightnessSubFilter(60));
        haan.subFilters.add(new VignetteSubFilter(filterContext, 200));
        haan.subFilters.add(new ToneCurveSubFilter(null, null, haanGreen, null));
        filters.add(haan);

        Point[] bluemessRed = {new Point(0.0F, 0.0F), new Point(86.0F, 34.0F), new Point(117.0F, 41.0F),
                new Point(146.0F, 80.0F), new Point(170.0F, 151.0F), new Point(200.0F, 214.0F),
                new Point(225.0F, 242.0F), new Point(255.0F, 255.0F)};
        EffectGroup bluemess = new EffectGroup();
        bluemess.name = filterContext.getString(R.string.bluemess);
        bluemess.subFilters.add(new ToneCurveSubFilter(null, bluemessRed, null, null));
        bluemess.subFilters.add(new BrightnessSubFilter(30));
        bluemess.subFilters.add(new ContrastSubFilter(1.0F));
        filters.add(bluemess);

        // Adele, cruz and audrey all use saturation -100. Cruz adds contrast 1.3 and brightness 20
        // on top of that, and audrey repeats cruz's settings and adds a red curve.
        EffectGroup adele = new EffectGroup(filterContext.getString(R.string.adele));
        adele.subFilters.add(new SaturationSubFilter(-100.0F));
        filters.add(adele);

        EffectGroup cruz = new EffectGroup(filterContext.getString(R.string.cruz));
        cruz.subFilters.add(new SaturationSubFilter(-100.0F));
        cruz.subFilters.add(new ContrastSubFilter(1.3F));
        cruz.subFilters.add(new BrightnessSubFilter(20));
        filters.add(cruz);

        EffectGroup metropolis = new EffectGroup(filterContext.getString(R.string.metropolis));
        metropolis.subFilters.add(new SaturationSubFilter(-1.0F));
        metropolis.subFilters.add(new ContrastSubFilter(1.7F));
        metropolis.subFilters.add(new BrightnessSubFilter(70));
        filters.add(metropolis);

        EffectGroup audrey = new EffectGroup(filterContext.getString(R.string.audrey));
        Point[] audreyRed = {new Point(0.0F, 0.0F), new Point(124.0F, 138.0F), new Point(255.0F, 255.0F)};
        audrey.subFilters.add(new SaturationSubFilter(-100.0F));
        audrey.subFilters.add(new ContrastSubFilter(1.3F));
        audrey.subFilters.add(new BrightnessSubFilter(20));
        audrey.subFilters.add(new ToneCurveSubFilter(null, audreyRed, null, null));
        filters.add(audrey);
        // The list is published through a static field, which onDestroy sets back to null.
        ImageProcessor.filters = filters;

        propertyScrollView = findViewById(R.id.propertyEditorScrollInner);
        toolbar = findViewById(R.id.toolbar);
        layerOptions = findViewById(R.id.rl_layer_opt);
        backButton = findViewById(R.id.iv_back);
        settingsButton = findViewById(R.id.iv_settings);
        exportButton = findViewById(R.id.iv_export);
        layerTransButton = findViewById(R.id.iv_layer_trans);
        layerUpButton = findViewById(R.id.iv_layer_up);
        layerDownButton = findViewById(R.id.iv_layer_down);
        layerDelButton = findViewById(R.id.iv_layer_del);

        // Each toolbar button gets its own listener object built with this activity, so the
        // listener can read the activity's public fields when clicked.
        backButton.setOnClickListener(new BackClickListener(this));
        settingsButton.setOnClickListener(new ShowEditorListener(this));
        exportButton.setOnClickListener(new EditActivityClickListener(this));
        layerTransButton.setOnClickListener(new TransparencyClickListener(this));
        layerUpButton.setOnClickListener(new MoveForwardClickListener(this));
        layerDownButton.setOnClickListener(new MoveBackClickListener(this));
        layerDelButton.setOnClickListener(new DeleteSelectedClickListener(this));

        zoomTitle = findViewById(R.id.zoom);
        zoomBackButton = findViewById(R.id.zoomBackBtn);
        zoomTitle.setOnClickListener(new PreviewPlayClickListener(this));
        zoomBackButton.setOnClickListener(new PreviewPauseClickListener(this));


        coordinateBottomSheet = findViewById(R.id.coordinateBottomSheet);
        homeGroup = findViewById(R.id.homeGroup);
        rootLayout = findViewById(R.id.root);
        // Cancelling the rendering dialog sets the cancelled flag on both the renderer and the
        // encoder, then resumes the preview.
        exportProgressDialog = new RenderingDialog(this, getString(R.string.generating_video), new Consumer() {
            @Override
            public void accept(Object resource) {
                viewModel.renderer.cancelled = true;
                viewModel.encoder.cancelled = true;
                animationSurface.resume();
            }
        });

        // The loading dialog is shown before the design requests below start, and it can be
        // cancelled; any exception from showing it is swallowed.
        loadingDialog = new LoadingDialog(context, getString(R.string.loading));
        loadingDialog.cancelCallback = new LoadingCancelHandler();
        loadingDialog.message = "loading";

        try {
            Dialog dialog = loadingDialog.dialog;
            if (dialog != null && loadingDialog.context != null) {
                dialog.setCancelable(true);
                loadingDialog.dialog.show();
            }
        } catch (Exception e) {
        }

        // Duration picker; the timeline's duration click below sets its value from the project and
        // opens it.
        promptDialog = new DurationDialog(context, new DurationDialogCallback());

        timeline = findViewById(R.id.timeline);
        // Timeline times arrive in ms. Moving the playhead only seeks the preview, while changing
        // an element's clip start, clip end or start time also marks the project unsaved; the play
        // toggle sets whether the preview advances on its own.
        timeline.setCallback(new TimelineSeekBar.SeekBarCallback() {
            @Override
            public void onValueChanged(int ms) {
                animationSurface.setTimeMs(ms);
            }

            @Override
            public void onClipStartChange(int ms) {
                animationSurface.setCurrentElementClipStart(ms);
                viewModel.ready = false;
            }

            @Override
            public void onClipEndChange(int ms) {
                animationSurface.setCurrentElementClipEnd(ms);
                viewModel.ready = false;
            }

            @Override
            public void onElementStartChange(int ms) {
                animationSurface.setCurrentElementStartsAt(ms);
                viewModel.ready = false;
            }

            @Override
            public void onPlayChange(boolean playing) {
                animationSurface.autoAdvance = playing;
            }

            @Override
            public void onDurationClick() {
                // The dialog opens on the current duration, so done without a change keeps it.
                promptDialog.durationView.setValue(viewModel.project.durationSec);
                promptDialog.dialog.show();
            }
        });

        animationSurface = findViewById(R.id.baseSurface);
        // Frame reports from the surface go through PlaybackCallback.
        animationSurface.setCallback(new PlaybackCallback());

        // Selecting an element shows its layer options, widgets and times on the timeline; clearing
        // the selection returns to the home layout in mode 2.
        animationSurface.setOnSelectedListener(new EditSelectionListener() {
            @Override
            public void onClear() {
                editorLayout.clearScreens();
                homeGroup.setVisibility(View.VISIBLE);
                editorLayout.setVisibility(View.GONE);
                timeline.setVisibility(View.VISIBLE);
                timeline.setElementMoveMode(false);
                editorMode = 2;
                updateEditorButtons();
            }

            @Override
            public void onBackgroundSelected() {
            }

            @Override
            public void onTextLayerSelected(TextLayer layer) {
                // Pushes a text editor for the layer on top of the current stack, without clearing
                // it first.
                editorLayout.pushScreen(new TextEditorWidget(layer, true));
            }

            @Override
            public void onElementSelected(DesignElement element) {
                // The layer options and the element's times on the timeline, in ms.
                editorMode = 1;
                updateEditorButtons();
                // Frame counts become ms as frames * 1000 / fps, with integer division. At 30 fps,
                // startsAt 45 gives 1500 ms and 10 frames give 333 ms. An fps of 0 would throw
                // ArithmeticException.
                int fps = viewModel.project.fps;
                timeline.setElement(element.startsAt * 1000 / fps, element.getFrameCount() * 1000 / fps,
                        element.startClipOffset * 1000 / fps, element.endClipOffset * 1000 / fps);
                timeline.setElementMoveMode(true);
                // one widget row per layer of the element, in the property area the element tabs hide
                propertyScrollView.setVisibility(View.VISIBLE);
                editorLayout.clearScreens();
                editorLayout.pushScreen(new WidgetsPanel(element));
            }

            @Override
            public void onZoomChanged(int percent) {
                if (percent == 100) {
                    zoomTitle.setVisibility(View.GONE);
                    zoomBackButton.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.INVISIBLE);
                    zoomBackButton.setVisibility(View.VISIBLE);
                    zoomTitle.setVisibility(View.VISIBLE);
                    zoomTitle.setText("x" + percent);
                }
            }

        });

        // The preview and the export manager share this renderer, which is why startExport stops
        // the draw thread before exporting.
        animationSurface.setRenderer(this.viewModel.renderer);
        propertyEditorContainer = findViewById(R.id.propertyEditorScroll);
        editorLayout = findViewById(R.id.propertyEditor);
        // The layout gets this activity as its host and the view model as its loader; onDestroy
        // clears the host.
        editorLayout.host = this;
        editorLayout.loader = viewModel;
        editorLayout.setCallback(new EditorListener() {
            @Override
            public void onScreenChanged(PaletteTab screen) {
                if (screen == null || !screen.fullscreen) {
                    restoreSurfaceLayout();
                } else {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) animationSurface.getLayoutParams();
                    params.height = 0;
                    params.matchConstraintPercentHeight = 1.0f;
                    params.matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD; // between toolbar and panel
                    animationSurface.setLayoutParams(params);
                    ConstraintSet constraints = new ConstraintSet();
                    constraints.clone(rootLayout);
                    constraints.clear(R.id.propertyEditorScroll, ConstraintSet.TOP);
                    constraints.connect(R.id.baseSurface, ConstraintSet.BOTTOM, R.id.propertyEditorScroll, ConstraintSet.TOP, 0);
                    constraints.applyTo(rootLayout);
                }

                // Re-measures the property container after its constraints may have changed.
                propertyEditorContainer.requestLayout();

                // A screen on top swaps the home group for the editor. An empty stack only resets
                // editorMode to 2, and the buttons follow in the call below either way.
                if (screen != null) {
                    homeGroup.setVisibility(View.GONE);
                    editorLayout.setVisibility(View.VISIBLE);
                } else {
                    editorMode = 2;
                }
                updateEditorButtons();
            }

        });

        resizeButton = findViewById(R.id.iv_resize);
        layersButton = findViewById(R.id.iv_layers);
        backgroundsButton = findViewById(R.id.iv_backgrouds);
        imagesButton = findViewById(R.id.iv_images);
        shapesButton = findViewById(R.id.iv_shapes);
        titlesButton = findViewById(R.id.iv_titles);
        logosButton = findViewById(R.id.iv_logos);
        transitionsButton = findViewById(R.id.iv_transitions);

        resizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationSurface.resetElements();
                selectToolButton(R.id.iv_resize);
                elementsBottomSheet.setVisibility(View.GONE);
                settingsBottomSheet.setVisibility(View.GONE);
                propertyScrollView.setVisibility(View.VISIBLE);
                EditorLayout layout = editorLayout;
                // SizeListener is an inner class of the inner class Tools, so a Tools instance has
                // to be created just to build it.
                SizeSelectPanel.SizeSelectionListener sizeListener = new Tools().new SizeListener() {
                    @Override
                    public void onSizeSelected(int sizeIndex, int width, int height) {
                        // Index 0 is the custom size. Its width and height go straight into the
                        // project, and it is marked unsaved only when a project is loaded; any
                        // other index is applied as a preset by applyResolution. The preview is
                        // resized in every case.
                        if (sizeIndex != 0) {
                            viewModel.applyResolution(sizeIndex);
                        } else {
                            ExportManager manager = viewModel;
                            Template template = manager.project;
                            if (template != null) {
                                template.sizeIndex = 0;
                                template.width = width;
                                template.height = height;
                                manager.ready = false;
                            }
                        }
                        animationSurface.updateSize();
                    }
                };
                Template project = viewModel.project;
                if (!layout.isStackEmpty()) {
                    layout.clearScreens();
                }
                layout.pushScreen(new SizeSelectPanel(sizeListener, project));
            }
        });

        // Does the same as showLayerPanel, but first calls resetElements on the preview.
        layersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationSurface.resetElements();
                selectToolButton(R.id.iv_layers);
                propertyScrollView.setVisibility(View.VISIBLE);
                elementsBottomSheet.setVisibility(View.GONE);
                settingsBottomSheet.setVisibility(View.GONE);
                EditorLayout layout = editorLayout;
                LayerPanel.LayerCallback layerCallback = new LayerPanel.LayerCallback() {
                    @Override
                    public void onLayerDeleted(DesignElement element, int locationIndex) {
                        viewModel.project.elements.remove(locationIndex);
                        viewModel.ready = false;
                    }

                    @Override
                    public void onLayerMoved(int from, int to) {
                        viewModel.ready = false;
                    }

                    @Override
                    public void onLayerSelected(DesignElement element) {
                        animationSurface.selectElement(element);

                    }
                };
                Template project = viewModel.project;
                if (!layout.isStackEmpty()) {
                    layout.clearScreens();
                }
                layout.pushScreen(new LayerPanel(layerCallback, project));
            }
        });


        // Pops one screen, then shows the project's background in the editor and switches to the
        // editor view in mode 2.
        backgroundsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationSurface.resetElements();
                selectToolButton(R.id.iv_backgrouds);
                elementsBottomSheet.setVisibility(View.GONE);
                settingsBottomSheet.setVisibility(View.GONE);
                editorLayout.popScreen();
                propertyScrollView.setVisibility(View.VISIBLE);
                editorMode = 2;
                editorLayout.showScreen(viewModel.project.background);
                homeGroup.setVisibility(View.GONE);
                editorLayout.setVisibility(View.VISIBLE);
                updateEditorButtons();
            }
        });

        // The element tabs all follow one pattern: reset the preview selection, pop one screen,
        // hide the property area, show the elements sheet and load a category. The categories are
        // titles 0, images 1, shapes 2, transitions 3 and logos 4.
        imagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationSurface.resetElements();
                selectToolButton(R.id.iv_images);
                // elementsBottomSheet and settingsBottomSheet are assigned further down in
                // onCreate. These listeners only read them on click, after onCreate has finished.
                elementsBottomSheet.setVisibility(View.VISIBLE);
                editorLayout.popScreen();
                settingsBottomSheet.setVisibility(View.GONE);
                propertyScrollView.setVisibility(View.GONE);
                elementsPanel.loadCategory(1);
            }
        });

        shapesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationSurface.resetElements();
                selectToolButton(R.id.iv_shapes);
                elementsBottomSheet.setVisibility(View.VISIBLE);
                settingsBottomSheet.setVisibility(View.GONE);
                editorLayout.popScreen();
                propertyScrollView.setVisibility(View.GONE);
                elementsPanel.loadCategory(2);
            }
        });

        titlesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationSurface.resetElements();
                selectToolButton(R.id.iv_titles);
                settingsBottomSheet.setVisibility(View.GONE);
                editorLayout.popScreen();
                propertyScrollView.setVisibility(View.GONE);
                elementsBottomSheet.setVisibility(View.VISIBLE);
                elementsPanel.loadCategory(0);
            }
        });

        logosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationSurface.resetElements();
                selectToolButton(R.id.iv_logos);
                elementsBottomSheet.setVisibility(View.VISIBLE);
                settingsBottomSheet.setVisibility(View.GONE);
                editorLayout.popScreen();
                propertyScrollView.setVisibility(View.GONE);
                elementsPanel.loadCategory(4);
            }
        });

        transitionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationSurface.resetElements();
                selectToolButton(R.id.iv_transitions);
                elementsBottomSheet.setVisibility(View.VISIBLE);
                settingsBottomSheet.setVisibility(View.GONE);
                editorLayout.popScreen();
                propertyScrollView.setVisibility(View.GONE);
                elementsPanel.loadCategory(3);
            }
        });

        elementsBottomSheet = findViewById(R.id.elements_bottom_sheet);
        closeElementsButton = elementsBottomSheet.findViewById(R.id.close_elements);
        // The panel gets the application context, the view model and the sheet view; its host's
        // hidePanel just hides the same panel.
        elementsPanel = new ElementPanel(context.getApplicationContext(), viewModel, elementsBottomSheet, new ElementPanelHost() {
            @Override
            public void hidePanel() {
                elementsPanel.hide();
            }
        });
        closeElementsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elementsPanel.hide();
            }
        });

        settingsBottomSheet = findViewById(R.id.settings_bottom_sheet);
        settingsPanel = new WatermarkController(activity, viewModel, settingsBottomSheet);
        // Applies a size the same way the resize tool does. Afterwards it also closes the settings
        // sheet and returns the toolbar to mode 2.
        settingsPanel.sizeSelectionListener = new SizeSelectionCallback() {
            @Override
            public void selectedSize(int index, int newWidth, int newHeight) {
                // Index 0 is the custom size newWidth × newHeight.
                if (index != 0) {
                    viewModel.applyResolution(index);
                } else {
                    Template template = viewModel.project;
                    if (template != null) {
                        template.sizeIndex = 0;
                        template.width = newWidth;
                        template.height = newHeight;
                        viewModel.ready = false;
                    }
                }

                animationSurface.updateSize();
                settingsBottomSheet.setVisibility(View.GONE);
                editorMode = 2;
                updateEditorButtons();
            }
        };

        // Tapping the sheet itself, outside its child views, applies the current selection, as the
        // back button does.
        settingsBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsPanel.applySelection();
            }
        });

        // Receives the results of exportMedia. Both methods clear isExporting, dismiss the
        // rendering dialog, stop its spinner and may show a full-screen ad.
        viewModel.listener = new ExportCallback() {
            @Override
            public void onExportError(final String message) {
                // Only the error dialog is posted to the UI thread. The flag reset, preview resume
                // and dialog dismissal after it run on whichever thread calls this method.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InfoDialog errorDialog = new InfoDialog(context, getString(R.string.error_general), message, R.drawable.no_img, null, "");
                        try {
                            if (errorDialog.context != null) {
                                errorDialog.dialog.show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                isExporting = false;
                animationSurface.resume();
                RenderingDialog progressDialog = exportProgressDialog;
                try {
                    Dialog dialog = progressDialog.dialog;
                    if (dialog != null && progressDialog.activity != null) {
                        dialog.dismiss();
                        progressDialog.gifView.clearAnimation();
                    }
                } catch (Exception e) {
                }
                if (prefs.getBoolean("isDispFull", false)) {
                    showFullAd();
                }
            }

            @Override
            public void onExportComplete(final File file) {
                isExporting = false;
                RenderingDialog progressDialog = exportProgressDialog;
                try {
                    Dialog dialog = progressDialog.dialog;
                    if (dialog != null && progressDialog.activity != null) {
                        dialog.dismiss();
                        progressDialog.gifView.clearAnimation();
                    }
                } catch (Exception e) {
                }
                // A null file skips the share screen. Otherwise ShareActivity gets "from" = "edit"
                // and the file's absolute path.
                if (file != null) {
                    Intent intent = new Intent(EditActivity_new.this, ShareActivity.class);
                    intent.putExtra("from", "edit");
                    intent.putExtra("filePath", file.getAbsolutePath());
                    startActivity(intent);
                }
                if (prefs.getBoolean("isDispFull", false)) {
                    showFullAd();
                }
            }
        };

        // Passes allowAds true when restarting after a grant; a refusal leaves pendingExportType
        // stored and no export running.
        permissionHelper = new FileUtils(this.activity, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    startExport(pendingExportType, true);
                }
            }
        });

        // "key_design_open_type" picks how to fetch the design. 0 uses "key_design_id" as
        // "/designs/<id>.json", 1 uses "key_design_share_url" under "/share/designs/", and 2 uses
        // "key_design_template_slug" under "/designs/templateslug/". A missing extra or any other
        // type starts no request.
        if (getIntent().hasExtra("key_design_open_type")) {

            int deepLinkType = getIntent().getIntExtra("key_design_open_type", 0);
            hasDesignOpenType = true;
            if (deepLinkType == 0) {
                if (getIntent().hasExtra("key_design_id")) {
                    ExportManager manager = this.viewModel;
                    long designId = getIntent().getLongExtra("key_design_id", 0L);
                    DesignApiHolder repository = manager.helper;
                    LoadCallback loadCallback = new LoadCallback(manager);
                    repository.service.fetchObject("/designs/" + designId + ".json", null, 10000, true,
                            new DesignObjectCallback(repository, loadCallback));
                }
            } else if (deepLinkType == 1) {
                if (getIntent().hasExtra("key_design_share_url")) {
                    ExportManager manager = this.viewModel;
                    String shareUrl = getIntent().getStringExtra("key_design_share_url");
                    DesignApiHolder repository = manager.helper;
                    LoadElementCallback loadCallback = new LoadElementCallback(manager);
                    repository.service.fetchObject("/share/designs/" + shareUrl, null, 10000, true,
                            new LoggingDesignObjectCallback(repository, loadCallback));
                }
            } else if (deepLinkType == 2 && getIntent().hasExtra("key_design_template_slug")) {
                ExportManager manager = this.viewModel;
                String designSlug = getIntent().getStringExtra("key_design_template_slug");
                DesignApiHolder repository = manager.helper;
                ReloadElementCallback loadCallback = new ReloadElementCallback(manager);
                repository.service.fetchObject("/designs/templateslug/" + designSlug, null, 10000, true,
                        new SilentDesignObjectCallback(repository, loadCallback));
            }

        } else {
            ExportManager manager = this.viewModel;
            // viewModel.listener was assigned above, so on this path the branch runs. It builds an
            // empty Template whose background is a solid colour element.
            if (manager.listener != null) {
                Context managerContext = manager.getApplication();
                Template defaultTemplate = new Template();
                Viewport background = defaultTemplate.background;
                ElementInfo source = new ElementInfo();
                Resources resources = managerContext.getResources();
                StringBuilder builder = new StringBuilder();
                // Reads the raw resource line by line and adds "\n" after each line, so the stored
                // JSON always ends with a newline.
                Scanner scanner = new Scanner(resources.openRawResource(R.raw.background_solid));
                while (scanner.hasNextLine()) {
                    builder.append(scanner.nextLine() + "\n");
                }
                scanner.close();
                source.elementJson = builder.toString();
                source.elementId = 4L;
                source.previewUrl = managerContext.getResources().getString(R.string.base_url)
                        + "/elements_preview/background_solid.gif";
                BackgroundElement element = new BackgroundElement(source);
                // Sets the fill at that Lottie key path to #eeeeee before the template is handed
                // to finishLoading.
                element.setProperties(new ColorLayer(new KeyPath("Shape Layer 1", "Rectangle 1", "Fill 1"),
                        Color.parseColor("#eeeeee")));
                background.background = element;
                manager.project = defaultTemplate;
                manager.finishLoading();
            }
            hasDesignOpenType = false;
        }
    }

    @Override
    public void onPause() {
        AnimationSurface surface = animationSurface;
        if (surface != null) {
            surface.paused = true;
            surface.stopDrawThread();
        }
        super.onPause();
    }

    /**
     * Starts the editor for a stored design: open type 0 with the id, the same extras onCreate
     * reads for that path.
     */
    public static void openDesign(Context context, long designId) {
        Intent intent = new Intent(context, EditActivity_new.class);
        intent.putExtra("key_design_id", designId);
        intent.putExtra("key_design_open_type", 0);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EditorLayout layout = this.editorLayout;
        if (layout.stack.size() != 0) {
            ArrayList<PaletteTab> screens = layout.stack;
            screens.get(screens.size() - 1).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Puts the preview back to 60% of the parent's height, removes its bottom link and attaches
     * the property area's top to the timeline's bottom. This undoes the fullscreen layout set in
     * the editor callback, and the timeline is shown again.
     */
    public void restoreSurfaceLayout() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) animationSurface.getLayoutParams();
        params.height = 0;
        params.matchConstraintPercentHeight = 0.6f;
        params.matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT;
        animationSurface.setLayoutParams(params);
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(rootLayout);
        constraints.clear(R.id.baseSurface, ConstraintSet.BOTTOM);
        constraints.connect(R.id.propertyEditorScroll, ConstraintSet.TOP, R.id.timeline, ConstraintSet.BOTTOM, 0);
        constraints.applyTo(rootLayout);
        timeline.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        viewModel.cancelled = true;
        super.onDestroy();
        Bitmap defaultThumb = ImageLayer.fallbackBitmap;
        if (defaultThumb != null) {
            defaultThumb.recycle();
        }
        Bitmap defaultImage = ImageLayer.placeholderBitmap;
        if (defaultImage != null) {
            defaultImage.recycle();
        }
        LottieCompositionFactory.clearCache(this);
        ImageProcessor.filters = null;
        AnimationSurface surface = animationSurface;
        if (surface != null) {
            // Detaching the callbacks and renderer from the surface and interrupting its draw
            // thread stops frames from reaching this activity after it is gone.
            surface.callback = null;
            Thread renderThread = surface.drawThread;
            if (renderThread != null) {
                renderThread.interrupt();
            }
            surface.selectionListener = null;
            surface.renderer = null;
        }
        animationSurface = null;
        EditorLayout layout = editorLayout;
        if (layout != null) {
            // Clears each stacked screen's listener, skipping null entries, so no screen keeps a
            // path back to this activity.
            for (int i = 0; i < layout.stack.size(); i++) {
                if (layout.stack.get(i) != null) {
                    layout.stack.get(i).listener = null;
                }
            }
            layout.host = null;
        }
        editorLayout = null;
        timeline = null;
        elementsPanel = null;
        WatermarkController panel = settingsPanel;
        if (panel != null) {
            panel.activity = null;
            panel.editState = null;
        }
        settingsPanel = null;
        elementsBottomSheet = null;
        propertyScrollView = null;
        settingsBottomSheet = null;
        resizeButton = null;
        layersButton = null;
        activity = null;
        context = null;
        rootLayout = null;
        zoomBackButton = null;
        homeGroup = null;
        zoomTitle = null;
        propertyEditorContainer = null;
        FileUtils helper = permissionHelper;
        if (helper != null) {
            helper.activity = null;
        }
        permissionHelper = null;
        LoadingDialog loading = loadingDialog;
        if (loading != null) {
            Dialog dialog = loading.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            loading.context = null;
            loading.dialog = null;
        }
        loadingDialog = null;
        RenderingDialog progressDialog = exportProgressDialog;
        if (progressDialog != null) {
            Dialog dialog = progressDialog.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            if (progressDialog.progressView != null) {
                progressDialog.progressView = null;
            }
            progressDialog.activity = null;
            progressDialog.dialog = null;
        }
        exportProgressDialog = null;
        DurationDialog prompt = promptDialog;
        if (prompt != null) {
            Dialog dialog = prompt.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            prompt.dialog = null;
        }
        promptDialog = null;
        ViewGroup bottomSheet = coordinateBottomSheet;
        if (bottomSheet != null) {
            bottomSheet.removeAllViews();
        }
        coordinateBottomSheet = null;
        ExportManager manager = viewModel;
        if (manager != null) {
            Template template = manager.project;
            // Lottie drawables are stopped and their compositions cleared before each element
            // drops its info and properties. After that, assets and the background are cleared
            // too, and the view model no longer holds a project.
            if (template != null) {
                // cancelled is set before the elements are dismantled. Each element's source and
                // properties are then set to null, and the list is cleared and then set to null.
                template.cancelled = true;
                if (template.elements != null) {
                    for (int i = 0; i < template.elements.size(); i++) {
                        DesignElement element = template.elements.get(i);
                        ElementInfo source = element.info;
                        if (source != null) {
                            LottieDrawable drawable = source.animationDrawable;
                            if (drawable != null) {
                                drawable.cancelAnimation();
                                element.info.animationDrawable.clearComposition();
                            }
                        }
                        element.info = null;
                        element.properties = null;
                    }
                    template.elements.clear();
                }
                template.elements = null;
                template.assets.clear();
                template.background = null;
                viewModel.project = null;
            }
        }
        Log.v("Memory", "closing edit activity");
        TimeUnit timeUnit = DesignPresets.frameTimeUnit;
        System.gc();
        Log.v("Memory", "cg done");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("render", "onResume isRendering:" + isExporting);
        if (!this.isExporting) {
            animationSurface.resume();
        }
    }

    @Override
    public void onLowMemory() {
        Log.v("Memory", "low memory in edit activity");
        super.onLowMemory();
    }

    /**
     * Told of every frame the preview advances, on the draw thread; the timeline follows on the UI
     * thread.
     */
    public class PlaybackCallback implements AnimationSurface.FrameCallback {
        public final EditActivity_new activity = EditActivity_new.this;

        @Override
        public void onFrame(int timeMs) {
            runOnUiThread(new ProgressRunnable(this, timeMs));
        }
    }

    /**
     * Base type for the anonymous selection listener in onCreate, which supplies the clear, select
     * and zoom methods.
     */
    public abstract class EditSelectionListener implements AnimationSurface.SelectionListener {
    }

    /**
     * Told whenever the editor's top screen changes (null when none is left).
     */
    public abstract class EditorListener implements EditorLayout.EditorCallback {
        public final EditActivity_new outer = EditActivity_new.this;
    }

    /**
     * Export and load reports; the export ones come on the worker thread.
     */
    public abstract class ExportCallback implements ExportManager.ExportListener {
        public final EditActivity_new activity = EditActivity_new.this;

        public abstract void onExportComplete(File file);

        public abstract void onExportError(String message);
    }

    /**
     * The export tab's buttons start the export through the activity.
     */
    public class ExportHandler implements ExportTab.ExportListener {
        public final EditActivity_new activity = EditActivity_new.this;
    }

    /**
     * Holder whose only purpose here is to enclose SizeListener, which is why the resize button
     * builds it with new Tools().new SizeListener().
     */
    public class Tools {
        public abstract class SizeListener implements SizeSelectPanel.SizeSelectionListener {
            public abstract void onSizeSelected(int sizeIndex, int width, int height);
        }
    }

    /**
     * Base for the settings sheet's size listener. Index 0 is the custom size and any other index
     * is a preset.
     */
    public abstract class SizeSelectionCallback implements WatermarkController.OnSizeSelectionListener {
        public final EditActivity_new editActivity = EditActivity_new.this;

        public abstract void selectedSize(int index, int newWidth, int newHeight);
    }

    /**
     * Set as the loading dialog's cancel handler in onCreate, holding this activity.
     */
    public class LoadingCancelHandler implements LoadingDialog.CancelHandler {
        public final EditActivity_new activity = EditActivity_new.this;
    }

    /**
     * Passed to the duration dialog in onCreate, holding this activity.
     */
    public class DurationDialogCallback implements DurationDialog.OnDurationSetListener {
        public final EditActivity_new activity = EditActivity_new.this;
    }

    static {
        // Loads the native library the photo filters need once, when the class is first used. Any
        // Error or Exception, such as UnsatisfiedLinkError, is only logged, and the default
        // watermark text is set either way.
        try {
            System.loadLibrary("NativeImageProcessor");
        } catch (Error | Exception e) {
            Log.e("ndk", e.getMessage());
        }
        watermarkText = "REMOVE WATERMARK TO WATCH VIDEO ADs";
    }
}
