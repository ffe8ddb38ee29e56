/*
 * Render-side mark folder built from NetMarkFolder. valueOf copies id and name, sets a fixed cover
 * string, and leaves count at 0.
 */
package com.milera.community.render.entity;

import com.milera.community.data.api.entity.netold.NetMarkFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RenderMarkFolder {

    public int id;
    public CharSequence name;
    public String cover;
    public int count;

    /**
     * Uses the default locale; name "Trips" with count 12 gives "Trips (12)", and after valueOf
     * alone the result is "Trips (0)".
     */
    public String getFormatName(){
        return String.format(Locale.getDefault(), "%s (%d)", name, count);
    }

    /**
     * A null item gives null.
     */
    public static RenderMarkFolder valueOf(NetMarkFolder item){
        if(item == null){
            return null;
        }
        RenderMarkFolder i = new RenderMarkFolder();
        i.id = item.id;
        i.name = item.name;
        i.cover = "res://internal/2131165897";
        return i;
    }

    /**
     * A null list gives null; null elements map to null entries, so the output keeps the input's
     * size and order.
     */
    public static List<RenderMarkFolder> valueOf(List<NetMarkFolder> items){
        if(items == null){
            return null;
        }
        List<RenderMarkFolder> r = new ArrayList<>(items.size());
        for(NetMarkFolder i : items){
            r.add(valueOf(i));
        }
        return r;
    }
}
