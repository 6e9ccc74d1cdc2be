// Stand-in for material-intro-screen's MaterialIntroActivity (agency.tango, not served): a pager of
// SlideFragments in the current slide's colours, with a next button that moves on, shows
// the slide's error message when it can't move further, and on the last slide calls onFinish().
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import agency.tango.materialintroscreen.widgets.SwipeableViewPager;
import app.legend.textanimation.R;

/**
 * Only a pager and a next button in this stub; the library's activity also has back and skip
 * buttons and a page indicator.
 */
public abstract class MaterialIntroActivity extends AppCompatActivity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private FragmentStatePagerAdapter adapter;
    private SwipeableViewPager viewPager;
    private FrameLayout root;
    private ImageButton next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        viewPager = new SwipeableViewPager(this);
        viewPager.setId(R.id.view_pager_slides);
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            public int getCount() {
                return slides.size();
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                colourFor(position);
            }
        });
        next = new ImageButton(this);
        next.setId(R.id.button_next);
        next.setImageResource(android.R.drawable.ic_media_next);
        next.setOnClickListener(v -> nextClicked());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(next, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
        colourFor(viewPager.getCurrentItem());
    }

    /** Called when the user passes the last slide, before the activity finishes. */
    public void onFinish() {
    }

    private void colourFor(int position) {
        root.setBackgroundColor(ContextCompat.getColor(this, slides.get(position).backgroundColor()));
        next.setBackgroundColor(ContextCompat.getColor(this, slides.get(position).buttonsColor()));
    }

    private void nextClicked() {
        SlideFragment slide = slides.get(viewPager.getCurrentItem());
        if (!slide.canMoveFurther()) {
            // The error shows as a Toast in this stub; the library shows it in a Snackbar.
            Toast.makeText(this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
        } else if (viewPager.getCurrentItem() == slides.size() - 1) {
            onFinish();
            finish();
        } else {
            viewPager.moveToNextPage();
        }
    }
}
