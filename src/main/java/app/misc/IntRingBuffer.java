/*
 * Fixed three-slot ring buffer used as a stack: one slot always stays empty, so it holds at most
 * two values, and a push when full drops the oldest one.
 */
package app.misc;

public class IntRingBuffer
{
    public int[] items;
    public int head = 0, tail = 0, capacity = 3;

    public IntRingBuffer()
    {
        items = new int[capacity];
    }

    public void push(int val)
    {
        boolean isFull = (head+1)%capacity == tail;
        if(isFull)
        {
            // Full case, e.g. after pushing 5 and 6 (head 2, tail 0): pushing 7 moves tail to 1
            // and head to 0, so 5 is lost and 7 is stored.
            tail = (tail+1)%capacity;
            head = (head+1)%capacity;
            items[head] = val;
        }
        else
        {
            head = (head+1)%capacity;
            items[head] = val;
        }
    }

    public int pop()
    {
        if(this.isEmpty())
        {
            return -1;
        }
        int poppedIndex = head;
        // Moves head back one slot and wraps 0 to 2; pop returns -1 when empty.
        head = head <= 0 ? head-1+capacity : head-1;
        return items[poppedIndex];
    }

    public boolean isEmpty()
    {
        return head == tail;
    }

}
