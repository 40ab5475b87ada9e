package app.misc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// sorts map entries by their values
public class ArrangeKey
{
    public ArrangeKey()
    {
    }

    // Returns the entries in value order; the sort is stable, so equal values keep the input order.
    public <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map, final boolean ascending)
    {
        // The entries are copied to a list, so the input map is not changed.
        List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<K, V>>()
        {
            @Override
            public int compare(Map.Entry<K, V> entry1, Map.Entry<K, V> entry2)
            {
                // Swapping the operands for descending avoids negating a compareTo result; a null
                // value throws NullPointerException.
                return ascending ? entry1.getValue().compareTo(entry2.getValue())
                        : entry2.getValue().compareTo(entry1.getValue());
            }
        });
        // A LinkedHashMap keeps the sorted order on iteration, which a HashMap would lose.
        Map<K, V> sorted = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : entries)
        {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }
}
