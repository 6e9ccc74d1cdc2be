package app.ads;

import com.zomato.photofilters.imageprocessors.SubFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a named group of filters
 */
public class EffectGroup {

    // name of this group
    public String name;

    // filters of this group
    public List<SubFilter> subFilters = new ArrayList<>();

    public EffectGroup(String name){
        this.name = name;
    }

    /**
     * Leaves name null; subFilters starts empty in both constructors.
     */
    public EffectGroup() {
    }
}
