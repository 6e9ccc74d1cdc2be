/*
 * View model that holds the open Template and runs two kinds of background work on it through its
 * executors. finishLoading prepares the template and loads its asset bitmaps on the background
 * executor, posting UI updates to the main-thread executor along the way. exportMedia starts an
 * MP4 or GIF export task that draws through the shared renderer. LoadCallback sets project and
 * then calls finishLoading, so project must be set before loading can finish. The cancelled flag
 * is checked between the long steps, and each use of listener, here and in the export tasks, casts
 * it to EditActivity_new.ExportCallback to reach the edit screen.
 */
package app.editor.elements.panel;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;

import androidx.lifecycle.AndroidViewModel;

import app.ads.Encoder;
import app.ads.SelectorRenderer;
import app.design.network.DesignApiHolder;
import app.design.network.ElementApiHolder;
import app.template.model.AssetThumbnail;
import app.template.model.DesignElement;
import app.template.model.Template;
import app.editor.elements.LoadingDialog;
import app.ads.storage.DefaultStorageHelper;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

import java.util.ConcurrentModificationException;

public class ExportManager extends AndroidViewModel {
    /**
     * Supplies the background and mainThread executors that every job here posts to.
     */
    public DefaultStorageHelper executors;
    public DesignApiHolder helper;
    /**
     * One encoder reused by every MP4 export; Mp4ExportTask resets its cancelled flag and progress
     * listener at the start of each run.
     */
    public Encoder encoder;
    /**
     * May be null; ExportListener declares no methods, so callers cast it to
     * EditActivity_new.ExportCallback before using it.
     */
    public ExportListener listener;
    /**
     * Set by LoadCallback; finishLoading and applyResolution do nothing while it is null.
     */
    public Template project;
    /**
     * Shared by finishLoading and both export tasks; its selection is pointed at project when
     * loading finishes.
     */
    public SelectorRenderer renderer;
    public ElementApiHolder storage;
    /**
     * True from construction and cleared whenever applyResolution runs on a non-null project.
     */
    public boolean ready;
    /**
     * When true, finishLoading's background steps return early and its queued main-thread posts do
     * nothing.
     */
    public boolean cancelled;

    public interface ExportListener {
    }

    /**
     * The first main-thread post comes after prepare: it updates the zoom, the surface size and
     * the timeline maximum (set to the template's duration in milliseconds). The second comes
     * after every asset is loaded and bound: it dismisses the loading dialog and may show a
     * full-screen ad.
     */
    public void finishLoading() {
        if (this.project != null) {
            this.renderer.selection = this.project;
            // Loads the template in the background and reports back on the main thread; stops as soon as loading is cancelled.
            this.executors.background.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!ExportManager.this.cancelled) {
                            // Runs on the background thread with the application context, never
                            // the activity.
                            ExportManager.this.project.prepare(ExportManager.this.getApplication());
                            if (!ExportManager.this.cancelled) {
                                ExportManager.this.executors.mainThread.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!ExportManager.this.cancelled && ExportManager.this.project != null) {
                                            ExportManager.this.renderer.updateZoom();
                                            if (ExportManager.this.listener != null) {
                                                Template p = ExportManager.this.project;
                                                EditActivity_new.ExportCallback callback = (EditActivity_new.ExportCallback) listener;
                                                try {
                                                    EditActivity_new editActivity = callback.activity;
                                                    // The surface and timeline change only if the
                                                    // activity's own view model already has a project. A
                                                    // NullPointerException from a half-built or closed
                                                    // activity is swallowed.
                                                    if (editActivity.viewModel.project != null) {
                                                        editActivity.animationSurface.updateSize();
                                                        callback.activity.timeline.setMaxValue(p.getDurationMs());
                                                    }
                                                } catch (NullPointerException ignore) {
                                                }
                                            }
                                        }
                                    }
                                });
                                // Asset bitmaps start loading right after the first post is
                                // queued, so that UI update may run while bitmaps are still
                                // loading.
                                if (!ExportManager.this.cancelled) {
                                    for (AssetThumbnail asset : ExportManager.this.project.assets.values()) {
                                        if (!ExportManager.this.cancelled) {
                                            asset.loadBitmaps(ExportManager.this.getApplication());
                                        } else {
                                            // A cancel during the loop leaves some assets loaded
                                            // and skips bindAssets and the dialog dismissal.
                                            return;
                                        }
                                    }
                                    if (!ExportManager.this.cancelled) {
                                        // Binding happens only after every asset's bitmaps have
                                        // loaded.
                                        ExportManager.this.project.bindAssets();
                                        if (!ExportManager.this.cancelled) {
                                            ExportManager.this.executors.mainThread.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!ExportManager.this.cancelled && ExportManager.this.listener != null) {
                                                        Template p = ExportManager.this.project;
                                                        EditActivity_new.ExportCallback callback = (EditActivity_new.ExportCallback) listener;
                                                        LoadingDialog loadingDialog = callback.activity.loadingDialog;
                                                        if (loadingDialog != null) {
                                                            try {
                                                                Dialog dialog = loadingDialog.dialog;
                                                                // The dialog is dismissed only when both it and its
                                                                // context exist. Errors while dismissing are
                                                                // ignored, so the ad check below still runs.
                                                                if (!(dialog == null || loadingDialog.context == null)) {
                                                                    dialog.dismiss();
                                                                    loadingDialog.spinAnimation.cancel();
                                                                }
                                                            } catch (Exception ignored) {
                                                            }
                                                            // Same key that ConfigResponseHandler writes from
                                                            // field 23: a new design (from the create tile) opens
                                                            // with an interstitial.
                                                            if (EditActivity_new.prefs.getBoolean("isCreate", false)) {
                                                                EditActivity_new editActivity = callback.activity;
                                                                // A design opened with hasDesignOpenType set skips
                                                                // the ad even when isCreate is true.
                                                                if (!editActivity.hasDesignOpenType) {
                                                                    editActivity.showFullAd();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    } catch (NullPointerException | ConcurrentModificationException e) {
                        // Either exception only prints a stack trace; for example, the asset map
                        // changing during the loop gives ConcurrentModificationException. No later
                        // main-thread update is posted.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * exportType 0 runs an MP4 task and 1 a GIF task on the background executor; any other value
     * does nothing. isMonetize becomes the task's fullSize flag, and for MP4 a false value asks
     * the encoder for reduced output.
     */
    public void exportMedia(Context context, int exportType, boolean isMonetize) {
        if (exportType == 0) {
            this.executors.background.execute(new Mp4ExportTask(this, context, isMonetize));
        } else if (exportType == 1) {
            this.executors.background.execute(new GifExportTask(this, isMonetize, context));
        }
    }

    /**
     * Stores the index first. If getSizePoint returns null, positions and size stay as they were,
     * but ready is still cleared.
     */
    public void applyResolution(int resolutionIndex) {
        if (this.project != null) {
            this.project.sizeIndex = resolutionIndex;
            Point newSize = this.project.getSizePoint(resolutionIndex);
            if (newSize != null) {
                float oldWidth = this.project.width;
                float oldHeight = this.project.height;
                float newWidth = newSize.x;
                float newHeight = newSize.y;
                // Keeps each element's centre at the same relative position in the new size.
                for (int i = 0; i < this.project.elements.size(); i++) {
                    DesignElement element = this.project.elements.get(i);
                    // The centre is posX plus the drawable width divided by twice baseScale,
                    // scaled by newWidth / oldWidth. For example, bounds width 200, baseScale 1
                    // and posX 100 give a centre of 200. Going from width 1000 to 500 moves the
                    // centre to 100, so the new posX is 0.
                    float centerX = ((this.project.elements.get(i).info.animationDrawable.getBounds().width() / (this.project.elements.get(i).baseScale * 2.0f)) + this.project.elements.get(i).posX) / oldWidth * newWidth;
                    float centerY = ((this.project.elements.get(i).info.animationDrawable.getBounds().height() / (this.project.elements.get(i).baseScale * 2.0f)) + this.project.elements.get(i).posY) / oldHeight * newHeight;
                    element.posX = centerX - (element.info.animationDrawable.getBounds().width() / (element.baseScale * 2.0f));
                    element.posY = centerY - (element.info.animationDrawable.getBounds().height() / (element.baseScale * 2.0f));
                }
                // The template takes the new size only after every element has been moved.
                this.project.width = newSize.x;
                this.project.height = newSize.y;
            }
            this.ready = false;
        }
    }

    /**
     * Starts ready and not cancelled, and builds its own API holders, renderer, encoder and
     * executors for each view model; project and listener start null.
     */
    public ExportManager(Application application) {
        super(application);
        this.ready = true;
        this.cancelled = false;
        this.storage = new ElementApiHolder(application);
        this.helper = new DesignApiHolder(application);
        this.renderer = new SelectorRenderer(application);
        this.encoder = new Encoder();
        this.executors = new DefaultStorageHelper();
    }
}
