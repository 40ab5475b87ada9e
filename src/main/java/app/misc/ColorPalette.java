package app.misc;

import java.util.Arrays;
import java.util.Collections;
import java.util.Stack;

public class ColorPalette
{
    public Stack<Integer> remainingColors = new Stack<>();
    public Stack<Integer> availableColors = new Stack<>();

    public ColorPalette()
    {
        // The fixed palette; 0xff009688 appears twice, so that color can come out twice per round.
        availableColors.addAll(Arrays.asList(
                0xfff44336,
                0xffe91e63,
                0xff9c27b0,
                0xff673ab7,
                0xff3f51b5,
                0xff2196f3,
                0xff03a9f4,
                0xff00bcd4,
                0xff009688,
                0xff4caf50,
                0xff8bc34a,
                0xffffc107,
                0xffff9800,
                0xffff5722,
                0xff795548,
                0xff9e9e9e,
                0xff607d8b,
                0xff333333,
                0xfffe4a49,
                0xff2ab7ca,
                0xff03396c,
                0xff005b96,
                0xff451e3e,
                0xff651e3e,
                0xff851e3e,
                0xff0e9aa7,
                0xfffe8a71,
                0xff4a4e4d,
                0xff4b86b4,
                0xff009688,
                0xffee4035,
                0xfff37736,
                0xff7bc043,
                0xff0392cf,
                0xff1e1f26,
                0xff854442,
                0xff3c2f2f,
                0xffbe9b7b,
                0xffffa700,
                0xffd62d20,
                0xff008744,
                0xff0057e7,
                0xff3385c6,
                0xffff5588,
                0xffeb6841,
                0xffcc2a36,
                0xff4f372d,
                0xff3d1e6d
        ));
    }

    // every new instruction will pop out a random color;
    public int nextColor()
    {
        // When the remaining stack runs out, every available color is moved over and shuffled, so each
        // round yields each list entry once in random order.
        if(remainingColors.size()==0)
        {
            while(!availableColors.isEmpty())
            {
                remainingColors.push(availableColors.pop());
            }
            Collections.shuffle(remainingColors);
        }
        // Each popped color goes back into availableColors, so the next round can use it again.
        int color = remainingColors.pop();
        availableColors.push(color);
        return color;
    }

    public int availableCount()
    {
        // Reports colors waiting for the next round: the full count before the first nextColor,
        // then the colors drawn so far in the current round.
        return availableColors.size();
    }
}
