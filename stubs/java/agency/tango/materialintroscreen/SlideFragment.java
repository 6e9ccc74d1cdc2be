// Stand-in for material-intro-screen's SlideFragment: one intro page; the activity asks it for its
// colours and whether the user may move on past it.
package agency.tango.materialintroscreen;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {
    public int backgroundColor() {
        return android.R.color.white;
    }

    public int buttonsColor() {
        return android.R.color.black;
    }

    public boolean canMoveFurther() {
        return true;
    }

    public String cantMoveFurtherErrorMessage() {
        return "";
    }
}
