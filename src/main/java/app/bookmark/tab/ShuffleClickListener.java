/*
 * Reassigns background colors to the icons selected in MainActivity when the confirm button of the
 * yes/no dialog is pressed. Each selected icon ID gets a color written to icon_table through the
 * shared database helper. Colors come first from a new ColorPalette, and past its available count
 * from a 48-entry color list drawn in shuffled rounds. After all writes the dialog closes, a short
 * message appears and the activity reloads its fragment so the new colors are read back from the
 * database.
 */
package app.bookmark.tab;

import android.view.View;
import android.widget.Toast;

import app.bookmark.dialog2.YesNoDialog;
import app.misc.ColorPalette;

import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Stack;

//////////////////////////////////////////////// Shuffle 확인버튼 클릭 /////////////////////////////////////////

public class ShuffleClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final YesNoDialog dialog;

    public ShuffleClickListener(MainActivity activity, YesNoDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ColorPalette cp = new ColorPalette();
        Integer[] HEXColor = new Integer[48];
        // 선택된 아이콘 갯수 <= colorPalette의 남은 색 수: 각 아이콘의 배경색을 colorPalette의 목록 중 배열순서대로 설정
        if (activity.selectedIcons.size() <= cp.availableCount()) {
            for (int i = 0; i < activity.selectedIcons.size(); i++) {
                Integer randomColor = cp.nextColor();
                activity.database.updateInt(BookmarkDatabase.TABLE_ICON, BookmarkDatabase.KEY_I_COLOR, randomColor, activity.selectedIcons.get(i));
            }
        } else {
            // 아이콘의 갯수가 colorPalette의 남은 색 수보다 많을 때
            // colorPalette에서 남은 색은 앞쪽 아이콘에, 나머지 아이콘은 HEX Array에서 shuffled
            int paletteCount = cp.availableCount();
            for (int i = 0; i < paletteCount; i++) {
                Integer justColor = cp.nextColor();
                activity.database.updateInt(BookmarkDatabase.TABLE_ICON, BookmarkDatabase.KEY_I_COLOR, justColor, activity.selectedIcons.get(i));
            }
            Stack<Integer> stack = new Stack<>(); // HEX Color 랜덤으로 뽑아내는 스택
            Stack<Integer> usedHex = new Stack<>(); // HEX Color 사용했던 스택
            HEXColor[0] = 0xfff44336;
            HEXColor[1] = 0xffe91e63;
            HEXColor[2] = 0xff9c27b0;
            HEXColor[3] = 0xff673ab7;
            HEXColor[4] = 0xff3f51b5;
            HEXColor[5] = 0xff2196f3;
            HEXColor[6] = 0xff03a9f4;
            HEXColor[7] = 0xff00bcd4;
            HEXColor[8] = 0xff009688;
            HEXColor[9] = 0xff4caf50;
            HEXColor[10] = 0xff8bc34a;
            HEXColor[11] = 0xffffc107;
            HEXColor[12] = 0xffff9800;
            HEXColor[13] = 0xffff5722;
            HEXColor[14] = 0xff795548;
            HEXColor[15] = 0xff9e9e9e;
            HEXColor[16] = 0xff607d8b;
            HEXColor[17] = 0xff333333;
            HEXColor[18] = 0xfffe4a49;
            HEXColor[19] = 0xff2ab7ca;
            HEXColor[20] = 0xff03396c;
            HEXColor[21] = 0xff005b96;
            HEXColor[22] = 0xff451e3e;
            HEXColor[23] = 0xff651e3e;
            HEXColor[24] = 0xff851e3e;
            HEXColor[25] = 0xff0e9aa7;
            HEXColor[26] = 0xfffe8a71;
            HEXColor[27] = 0xff4a4e4d;
            HEXColor[28] = 0xff4b86b4;
            HEXColor[29] = 0xff009688;
            HEXColor[30] = 0xffee4035;
            HEXColor[31] = 0xfff37736;
            HEXColor[32] = 0xff7bc043;
            HEXColor[33] = 0xff0392cf;
            HEXColor[34] = 0xff1e1f26;
            HEXColor[35] = 0xff854442;
            HEXColor[36] = 0xff3c2f2f;
            HEXColor[37] = 0xffbe9b7b;
            HEXColor[38] = 0xffffa700;
            HEXColor[39] = 0xffd62d20;
            HEXColor[40] = 0xff008744;
            HEXColor[41] = 0xff0057e7;
            HEXColor[42] = 0xff3385c6;
            HEXColor[43] = 0xffff5588;
            HEXColor[44] = 0xffeb6841;
            HEXColor[45] = 0xffcc2a36;
            HEXColor[46] = 0xff4f372d;
            HEXColor[47] = 0xff3d1e6d;
            // usedHex starts with all 48 colors, so the first pass through the loop finds stack
            // empty and moves them across.
            usedHex.addAll(Arrays.asList(HEXColor));
            for (int i = paletteCount; i < activity.selectedIcons.size(); i++) {
                // When the shuffled stack runs out, every drawn color has been pushed back to
                // usedHex, so refilling and reshuffling starts a new round. In the example above
                // icons 10 to 57 use one full round and icons 58 and 59 come from a second
                // shuffle.
                if (stack.size() == 0) {
                    while (!usedHex.isEmpty()) {
                        stack.push(usedHex.pop());
                    }
                    // Stack은 Collection의 Sub, Collections Class를 이용해서 Shuffle 가능
                    Collections.shuffle(stack);
                }
                Integer HEX = stack.pop();
                // Recording the drawn color here is what lets the next round reuse it.
                usedHex.push(HEX);
                Integer randomColor = HEX;
                activity.database.updateInt(BookmarkDatabase.TABLE_ICON, BookmarkDatabase.KEY_I_COLOR, randomColor, activity.selectedIcons.get(i));
            }
        }
        dialog.dismiss();
        Toast.makeText(activity.appContext, R.string.aaa_9, Toast.LENGTH_SHORT).show();
        // Rebuilds the visible fragment so it shows the colors just written.
        activity.reloadFragment();
    }
}
//////////////////////////////////////////////// Shuffle 확인버튼 클릭 /////////////////////////////////////////
