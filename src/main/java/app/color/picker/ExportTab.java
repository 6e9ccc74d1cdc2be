/*
 * Full-screen editor tab with two export buttons. Save video calls startExport(0, true) and save
 * GIF calls startExport(1, true) on the activity held by the callback, so the callback must be an
 * EditActivity_new.ExportHandler. createView inflates from host, so attach must have set host
 * first.
 */
package app.color.picker;

import android.view.LayoutInflater;
import android.view.View;

import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

public class ExportTab extends PaletteTab {

    public interface ExportListener { }

    public ExportListener callback;

    public ExportTab(ExportListener callback) {
        this.callback = callback;
        // Marks the tab as full screen.
        this.fullscreen = true;
    }

    public View createView() {
        View view = LayoutInflater.from(host).inflate(R.layout.editor_export, null);

        view.findViewById(R.id.iv_save_video).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((EditActivity_new.ExportHandler) callback).activity.startExport(0,true);
            }
        });

        view.findViewById(R.id.iv_save_gif).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((EditActivity_new.ExportHandler) callback).activity.startExport(1,true);
            }
        });

        return view;
    }

}
