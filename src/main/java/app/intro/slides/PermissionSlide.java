/*
 * Runs the storage permission step of the intro. The grant button advances right away when both
 * permissions are already held and otherwise requests them under requestCode;
 * onRequestPermissionsResult then advances the pager when the first result is a grant. Both paths
 * reach the view pager through AppIntroActivity.instance.
 */
package app.intro.slides;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.legend.textanimation.R;
import app.legend.textanimation.intro.AppIntroActivity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import agency.tango.materialintroscreen.SlideFragment;
import agency.tango.materialintroscreen.widgets.SwipeableViewPager;

/**
 * Slide that asks for the storage read and write permissions and moves the intro to the next slide once they are held. The request is the slide's own, so its
 * result comes back to this slide.
 */
public class PermissionSlide extends SlideFragment {
    public ImageView grant;
    /**
     * Matched in onRequestPermissionsResult to recognise this slide's own request; results with
     * another code are ignored.
     */
    public int requestCode = 23;

    public class GrantClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Checked first so a user who already holds both permissions is not asked again.
            if (PermissionSlide.this.canMoveFurther()) {
                ((SwipeableViewPager) AppIntroActivity.instance.findViewById(R.id.view_pager_slides)).moveToNextPage();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(PermissionSlide.this.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // Whether or not a rationale should be shown, the same two permissions are
                // requested under the same code.
                PermissionSlide permissionSlide = PermissionSlide.this;
                permissionSlide.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, permissionSlide.requestCode);
            } else {
                PermissionSlide permissionSlide = PermissionSlide.this;
                permissionSlide.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, permissionSlide.requestCode);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.custom_slide2, viewGroup, false);
        ImageView imageView = root.findViewById(R.id.btn_grant_permission);
        this.grant = imageView;
        imageView.setOnClickListener(new GrantClickListener());
        return root;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the write permission since it is listed first, decides. An empty
        // array, as when the request is interrupted, advances nothing and avoids an index error.
        // Example: write granted and read denied still moves to the next slide.
        if (requestCode == this.requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((SwipeableViewPager) AppIntroActivity.instance.findViewById(R.id.view_pager_slides)).moveToNextPage();
        }
    }

    @Override
    public boolean canMoveFurther() {
        // True only when checkSelfPermission returns 0 for both the write and the read permission.
        return ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int backgroundColor() {
        return R.color.inactive_dots_color;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        // Explains a blocked move, which canMoveFurther causes while either permission is missing.
        return "Grant permission to move further";
    }

    @Override
    public int buttonsColor() {
        return R.color.inactive_dots_color;
    }
}
