package app.intro.slides;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.legend.textanimation.R;
import app.legend.textanimation.intro.AppIntroActivity;

import h.a.a.a.h_2;

/**
 * Slide that asks for the storage read and write permissions and calls
 * AppIntroActivity.instance.s.z() once they are held.
 */
public class PermissionSlide extends h_2 {
    public ImageView grant;
    /**
     * The same code goes out with the request and is checked in onRequestPermissionsResult.
     */
    public int requestCode = 23;

    public class GrantClickListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // If both permissions are already held, a click moves on without asking again.
            if (PermissionSlide.this.d()) {
                AppIntroActivity.instance.s.z();
            } else if (e.i.b.a.e(PermissionSlide.this.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                PermissionSlide permissionSlide = PermissionSlide.this;
                e.i.b.a.d(permissionSlide.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, permissionSlide.requestCode);
            } else {
                PermissionSlide permissionSlide2 = PermissionSlide.this;
                e.i.b.a.d(permissionSlide2.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, permissionSlide2.requestCode);
            }
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.custom_slide2, viewGroup, false);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.btn_grant_permission);
        this.grant = imageView;
        imageView.setOnClickListener(new GrantClickListener());
        return inflate;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Only the first grant result, for the write permission, is tested, and 0 means granted.
        // An empty array from a cancelled request is ignored.
        if (i == this.requestCode && iArr.length > 0 && iArr[0] == 0) {
            AppIntroActivity.instance.s.z();
        }
    }

    @Override // h.a.a.a.h_2
    public boolean d() {
        // True only when e.i.c.a.a returns 0 for both the write and the read permission.
        return e.i.c.a.a(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && e.i.c.a.a(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    @Override // h.a.a.a.h_2
    public int a() {
        return R.color.inactive_dots_color;
    }

    @Override // h.a.a.a.h_2
    public String e() {
        return "Grant permission to move further";
    }

    @Override // h.a.a.a.h_2
    public int c() {
        return R.color.inactive_dots_color;
    }
}
