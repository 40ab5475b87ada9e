/*
 * Orders Map.Entry<String, Integer> objects by their integer values, ascending or descending as
 * fixed at construction; keys are not compared, so entries with equal values compare as 0.
 */
package app.misc;

import java.util.Comparator;
import java.util.Map;

// entry comparator
public class EntryComparator implements Comparator
{
    public final boolean ascending;

    // sort ascending or descending by value
    public EntryComparator(ArrangeKey typeKey, boolean ascending)
    {
        this.ascending = ascending;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object o1, Object o2)
    {
        Map.Entry<String, Integer> entry1 = (Map.Entry<String, Integer>) o1;
        Map.Entry<String, Integer> entry2 = (Map.Entry<String, Integer>) o2;
        if(ascending)
        {
            return entry1.getValue().compareTo(entry2.getValue());
        }
        else
        {
            // Swapping the operands reverses the order without negating the result.
            return entry2.getValue().compareTo(entry1.getValue());
        }
    }
}
