/*
 * Shows one category's templates as a two-column staggered grid of thumbnails, with an empty-state
 * animation when the list has no items. TemplatesFragment's pager creates this fragment for tab
 * position 2 and assigns templates before the view exists. The view reads that list once here and
 * hands the same list to the adapter. Pulling to refresh asks the shared view model held by
 * TemplatesFragment to reload, and tapping a cell opens the editor for that template's id.
 */
package app.dashboard.viewmodel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

import app.template.model.TemplateItem;

import app.templates.search.TemplateSearchAdapter;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

public class TemplateListFragment5 extends Fragment {
    public RecyclerView recyclerView;
    // Data
    public List<TemplateItem> templates = new ArrayList<>();
    //Views
    public LottieAnimationView emptyAnimation;
    public RelativeLayout emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.design_category, container, false);
        // The layout is inflated first, but a detached fragment returns null, so no view is shown
        // and the steps that need the activity as a Context are skipped.
        if (getActivity() == null) {
            return null;
        }
        recyclerView = rootView.findViewById(R.id.templateList);
        emptyView = rootView.findViewById(R.id.noResults);
        emptyAnimation = rootView.findViewById(R.id.nothingfound_anim);
        // Any exception while wiring the refresh listener is swallowed, so the grid below is still
        // set up.
        try {
            final SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // TemplatesFragment.onCreateView must have run first, since that is where the
                    // static viewModel is assigned.
                    TemplatesFragment.viewModel.loadTemplates(true);
                    // The spinner is stopped right after the reload is requested, not when the
                    // reload finishes.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception ex) {
        }

        // The empty state is decided once, from the list as it stands at view creation; a null
        // list leaves the layout's own visibility untouched.
        if (templates != null) {
            if(templates.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyAnimation.playAnimation();
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        // The adapter keeps this same list object, so the grid shows exactly what the pager
        // assigned.
        TemplateSearchAdapter adapter = new TemplateSearchAdapter(getActivity(), templates);
        adapter.itemClickListener = new TemplateSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, TemplateItem model) {
                // Opens the editor with the tapped item's template id; the position argument is
                // not used.
                long id = model.getTemplate().id;
                EditActivity_new.openDesign(getActivity(), id);
            }
        };
        recyclerView.setAdapter(adapter);
        // Two columns, vertical orientation.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling, the grid does not move items between columns to close gaps left by
        // cells of differing heights.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        return rootView;
    }
}
