// Stand-in for material-dialogs 0.9.x MaterialDialog (the library is served only on the pre-AndroidX support
// library): the builder members the app calls, shown through a platform AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public final Builder builder;
    public final AlertDialog dialog;

    /**
     * Holds a platform AlertDialog instead of being a Dialog subclass as in the library, so dialog
     * methods go through the dialog field.
     */
    public MaterialDialog(final Builder b) {
        builder = b;
        AlertDialog.Builder ab = new AlertDialog.Builder(b.context);
        if (b.title != null) ab.setTitle(b.title);
        if (b.content != null) ab.setMessage(b.content);
        if (b.customView != null) ab.setView(b.customView);
        if (b.items != null) {
            ab.setItems(b.items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // The item view is always null in this stub; the library passes the row that
                    // was tapped.
                    if (b.listCallback != null) b.listCallback.onSelection(MaterialDialog.this, null, which, b.items[which]);
                }
            });
        }
        if (b.positiveText != null) ab.setPositiveButton(b.positiveText, button(DialogAction.POSITIVE, b.onPositive));
        if (b.negativeText != null) ab.setNegativeButton(b.negativeText, button(DialogAction.NEGATIVE, b.onNegative));
        if (b.neutralText != null) ab.setNeutralButton(b.neutralText, button(DialogAction.NEUTRAL, b.onNeutral));
        ab.setCancelable(b.cancelable);
        dialog = ab.create();
        dialog.setCanceledOnTouchOutside(b.canceledOnTouchOutside);
        if (b.backgroundColor != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(b.backgroundColor));
        }
    }

    private DialogInterface.OnClickListener button(final DialogAction action, final SingleButtonCallback callback) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (callback != null) callback.onClick(MaterialDialog.this, action);
            }
        };
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public View getCustomView() {
        return builder.customView;
    }

    public static class Builder {
        public final Context context;
        public CharSequence title, content, positiveText, negativeText, neutralText;
        public CharSequence[] items;
        public View customView;
        public SingleButtonCallback onPositive, onNegative, onNeutral;
        public ListCallback listCallback;
        public boolean cancelable = true, canceledOnTouchOutside = true;
        public int backgroundColor, itemsColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) { this.title = title; return this; }
        public Builder title(int res) { return title(context.getText(res)); }
        public Builder content(CharSequence content) { this.content = content; return this; }
        public Builder content(int res) { return content(context.getText(res)); }
        public Builder positiveText(CharSequence text) { positiveText = text; return this; }
        public Builder positiveText(int res) { return positiveText(context.getText(res)); }
        public Builder negativeText(CharSequence text) { negativeText = text; return this; }
        public Builder negativeText(int res) { return negativeText(context.getText(res)); }
        public Builder neutralText(CharSequence text) { neutralText = text; return this; }
        public Builder neutralText(int res) { return neutralText(context.getText(res)); }
        public Builder onPositive(SingleButtonCallback callback) { onPositive = callback; return this; }
        public Builder onNegative(SingleButtonCallback callback) { onNegative = callback; return this; }
        public Builder onNeutral(SingleButtonCallback callback) { onNeutral = callback; return this; }
        public Builder cancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        public Builder canceledOnTouchOutside(boolean cancel) { canceledOnTouchOutside = cancel; return this; }
        public Builder backgroundColor(int color) { backgroundColor = color; return this; }
        /**
         * Stored but never applied here; the library colours the list items with it.
         */
        public Builder itemsColor(int color) { itemsColor = color; return this; }
        public Builder items(CharSequence... items) { this.items = items; return this; }
        public Builder items(int arrayRes) { return items(context.getResources().getTextArray(arrayRes)); }
        public Builder itemsCallback(ListCallback callback) { listCallback = callback; return this; }
        /**
         * wrapInScrollView is ignored here; the library wraps the view in a ScrollView when it is
         * true.
         */
        public Builder customView(View view, boolean wrapInScrollView) { customView = view; return this; }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
