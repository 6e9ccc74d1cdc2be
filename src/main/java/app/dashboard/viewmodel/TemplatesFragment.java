/*
 * Hosts a tabbed pager of template categories. It creates the view model, waits for the category
 * list to reach templatesObserver, and then builds a pager in which each tab shows one category's
 * templates in a grid fragment. The view model and fragment manager live in static fields, and the
 * grid fragments' pull-to-refresh reaches the view model through TemplatesFragment.viewModel, so
 * this fragment's view must be created before any refresh. The progress animation stays up until
 * the first list arrives, whether or not it is empty.
 */
package app.dashboard.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.ads.DesignPresets;

import app.common.callbacks.Consumer;
import app.common.callbacks.TypedMarker;

import app.legend.textanimation.R;

import app.template.model.Element;

import com.airbnb.lottie.LottieAnimationView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TemplatesFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Static and reassigned by each onCreateView that passes the activity check, so it holds the
     * view model of the latest such instance.
     */
    public static TemplatesViewModel viewModel;
    /**
     * The activity's support fragment manager, kept statically; the pager adapter builds its pages
     * with it.
     */
    public static FragmentManager fragmentManager;
    public ViewPager viewPager;
    public SmartTabLayout tabLayout;
    public Context context;
    public TemplatePagerAdapter pagerAdapter;
    //Views
    public LottieAnimationView progressView;

    public TemplatesFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_templates,
                container,
                false
        );
        if (getActivity() == null) {
            return null;
        }

        // Scoped to this fragment, so the view model lives as long as this fragment does, not as
        // long as the activity.
        viewModel = new ViewModelProvider(
                this
        ).get(TemplatesViewModel.class);
        context = getContext();
        // The hosting activity must be an AppCompatActivity; any other host fails here with a
        // ClassCastException.
        fragmentManager = ((AppCompatActivity) context)
                .getSupportFragmentManager();
        viewPager = rootView.findViewById(
                R.id.viewPager
        );

        tabLayout = rootView.findViewById(
                R.id.tab
        );

        progressView = rootView.findViewById(
                R.id.progress_load
        );

        // The progress animation is hidden on every call, even when the delivered list is empty.
        viewModel.templatesObserver = new Consumer<List<Element>>() {
            @Override
            public void accept(List<Element> elements) {
                progressView.setVisibility(View.GONE);
                // Pager setup is skipped when the fragment is already detached by the time the
                // list arrives.
                if (getActivity() != null) {
                    // An empty list leaves the pager without an adapter, so no tabs appear.
                    if (elements.size() > 0) {
                        pagerAdapter = new TemplatePagerAdapter(
                                fragmentManager,
                                elements
                        );
                        setRetainInstance(true);
                        viewPager.setAdapter(pagerAdapter);
                        // The tabs are bound after the pager has its adapter, so the tab strip can
                        // read the page titles.
                        tabLayout.setViewPager(viewPager);
                        // Keeps up to three pages alive on each side of the current one; from tab
                        // 0 of six categories, pages 0 to 3 are held.
                        viewPager.setOffscreenPageLimit(3);
                        viewPager.setOnPageChangeListener(TemplatesFragment.this);
                        viewPager.setCurrentItem(0);
                    }
                    TimeUnit timeUnit = DesignPresets.frameTimeUnit;
                }
            }
        };
        // Gives the view model a handle on this fragment through PagerListener.
        viewModel.pagerHolder = new PagerListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The view model's pager holder: lets it reach this fragment's pager and host.
     */
    public static class PagerListener implements TypedMarker<List<Element>> {
        /**
         * A strong reference; the fragment stays reachable for as long as the view model keeps
         * this holder.
         */
        public final TemplatesFragment fragment;

        public PagerListener(TemplatesFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Pager adapter with one tab per category, titled by the category's title.
     */
    public class TemplatePagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled once, in the order of the elements list, so index i holds the title of page i.
         */
        public ArrayList<String> titles = new ArrayList<>();
        /**
         * The passed list itself: getCount and getItem read it each time, while titles keeps only
         * what was copied at construction.
         */
        public List<Element> categories;

        public TemplatePagerAdapter(FragmentManager fm, List<Element> elements) {
            super(fm);

            for (int i = 0; i < elements.size(); i++) {
                titles.add(elements.get(i).title);
            }

            this.categories = elements;

        }

        @Override
        public int getCount() {
            // Gives one page per category; the observer only builds an adapter for a non-empty
            // list, so this is at least 1.
            return this.categories.size();
        }

        /**
         * Position to class mapping: 0→1, 1→2, 2→5, 3→3, 4→4, 5 and on→6. This reads the outer pagerAdapter field, which is set
         * to this same instance before the pager receives it. Each tab gets its category's own
         * templates list.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                TemplateListFragment1 templateListFragment = new TemplateListFragment1();
                templateListFragment.templates = pagerAdapter.categories.get(position).templates;
                return templateListFragment;
            } else if (position == 1) {
                TemplateListFragment2 templateListFragment = new TemplateListFragment2();
                templateListFragment.templates = pagerAdapter.categories.get(position).templates;
                return templateListFragment;
            } else if (position == 2) {
                TemplateListFragment5 templateListFragment = new TemplateListFragment5();
                templateListFragment.templates = pagerAdapter.categories.get(position).templates;
                return templateListFragment;
            } else if (position == 3) {
                TemplateListFragment3 templateListFragment = new TemplateListFragment3();
                templateListFragment.templates = pagerAdapter.categories.get(position).templates;
                return templateListFragment;
            } else if (position == 4) {
                TemplateListFragment4 templateListFragment = new TemplateListFragment4();
                templateListFragment.templates = pagerAdapter.categories.get(position).templates;
                return templateListFragment;
            } else {
                // Each position from 5 on gets its own TemplateListFragment6; with eight
                // categories, pages 5, 6 and 7 show categories 5, 6 and 7.
                TemplateListFragment6 templateListFragment = new TemplateListFragment6();
                templateListFragment.templates = pagerAdapter.categories.get(position).templates;
                return templateListFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside the titles built in the constructor throws
            // IndexOutOfBoundsException.
            return titles.get(position);
        }
    }
}
