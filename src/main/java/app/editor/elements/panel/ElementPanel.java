/*
 * Drives the horizontal element picker. loadCategory shows a loading bar, then fills the adapter
 * from one of six per-category caches or fetches that category's JSON list through the data
 * source's service. Each reply is cached for its category but shown only while that category is
 * still the latest one requested, so fast switching does not show an older list. The panel becomes
 * visible once a list is in the adapter, and hide or the close button hides it again. Item taps
 * reach ElementSelectCallback through PanelItemListener.
 */
package app.editor.elements.panel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.callbacks.Consumer;
import app.editor.elements.ElementAdapter;
import app.template.model.ElementInfo;
import app.design.network.ElementApiHolder;
import app.design.network.ElementArrayCallback;
import app.legend.textanimation.R;

import java.util.List;

public class ElementPanel {

    public RelativeLayout root;
    public ExportManager dataSource;
    /**
     * There is one cache per category from 0 to 5, and null means the category has not been
     * fetched yet. A reply fills its slot even when another category is currently shown.
     */
    public List<ElementInfo> cachedList0;
    public List<ElementInfo> cachedList1;
    public List<ElementInfo> cachedList2;
    public List<ElementInfo> cachedList3;
    public List<ElementInfo> cachedList4;
    public List<ElementInfo> cachedList5;
    public Context context;
    public PanelHost host;
    public ElementAdapter adapter;
    public ProgressBar loadingBar;
    public RecyclerView recyclerView;
    /**
     * The category of the latest loadCategory call; a fetch reply for any other is only cached.
     */
    public int shownCategory;

    public ElementPanel(Context context, ExportManager exportManager, RelativeLayout root, PanelHost host) {
        this.dataSource = exportManager;
        context.getResources().getStringArray(R.array.element_categories);
        this.root = root;

        this.context = context;
        this.host = host;
        recyclerView = root.findViewById(R.id.element_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ElementAdapter(context, new PanelItemListener(this));
        recyclerView.setAdapter(adapter);
        ImageView closeButton = root.findViewById(R.id.close_elements);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        loadingBar = root.findViewById(R.id.progress_circular);
    }

    public void loadCategory(int category) {
        shownCategory = category;
        // The list is hidden and the bar shown first; a cache hit reverses this at once.
        recyclerView.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        // fetch category info, then set
        if (category == 0 && cachedList0 != null) {
            adapter.items = cachedList0;
            adapter.notifyDataSetChanged();
            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The root is made visible here as well, because hide may have turned it off earlier.
            root.setVisibility(View.VISIBLE);
            return;
        } else if (category == 1 && cachedList1 != null) {
            adapter.items = cachedList1;
            adapter.notifyDataSetChanged();
            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            root.setVisibility(View.VISIBLE);
            return;
        } else if (category == 2 && cachedList2 != null) {
            adapter.items = cachedList2;
            adapter.notifyDataSetChanged();
            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            root.setVisibility(View.VISIBLE);
            return;
        } else if (category == 3 && cachedList3 != null) {
            adapter.items = cachedList3;
            adapter.notifyDataSetChanged();
            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            root.setVisibility(View.VISIBLE);
            return;
        } else if (category == 4 && cachedList4 != null) {
            adapter.items = cachedList4;
            adapter.notifyDataSetChanged();
            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            root.setVisibility(View.VISIBLE);
            return;
        } else if (category == 5 && cachedList5 != null) {
            adapter.items = cachedList5;
            adapter.notifyDataSetChanged();
            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            root.setVisibility(View.VISIBLE);
            return;
        }
        // Reached on a cache miss or for a category outside 0 to 5. Such a category is fetched
        // every time and its reply is never cached, but it is still shown if it is current.
        Consumer callback = new Consumer() {
            @Override
            public void accept(Object o) {
                List<ElementInfo> infoList = (List<ElementInfo>) o;
                if (category == 0)
                    cachedList0 = infoList;
                else if (category == 1)
                    cachedList1 = infoList;
                else if (category == 2)
                    cachedList2 = infoList;
                else if (category == 3)
                    cachedList3 = infoList;
                else if (category == 4)
                    cachedList4 = infoList;
                else if (category == 5)
                    cachedList5 = infoList;
                // Drops a late reply. For example, calling loadCategory(2) and then
                // loadCategory(3) before category 2 returns sets shownCategory to 3, so list 2 is
                // only cached and the bar keeps spinning for 3.
                if (category != shownCategory)
                    return;

                adapter.items = infoList;
                adapter.notifyDataSetChanged();
                loadingBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                root.setVisibility(View.VISIBLE);
            }
        };
        ElementApiHolder storage = dataSource.storage;
        // The category number is part of the path, so category 3 requests /Json/elements3.json.
        storage.service.fetchArray("/Json/elements" + category + ".json", new ElementArrayCallback(storage, callback));
    }

    public void hide() {
        // Only the root is hidden; the adapter items and caches remain, so reopening a cached
        // category needs no fetch.
        root.setVisibility(View.GONE);
    }

    /**
     * Gives ElementAdapter a way back to this panel; its click handler casts the listener to this
     * type to reach the data source.
     */
    public static class PanelItemListener implements ElementAdapter.ItemListener {

        public ElementPanel panel;

        public PanelItemListener(ElementPanel panel) {
            this.panel = panel;
        }
    }

    public interface PanelHost {
        void hidePanel();
    }
}
