package app.bookmark.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import app.bookmark.tab.Icons;
import app.bookmark.tab.IconGridFragment;

import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddBookmarkTest {

    @Test
    public void webBookmarkIsSavedAndShownOnTheTab() throws Exception {
        Icons.calibrated();
        MainActivity main = Launch.main().get();
        Icons.idle();
        main.findViewById(R.id.fab).performClick();
        main.findViewById(R.id.fab1).performClick();
        Icons.idle();
        BookmarkAddDialog add = (BookmarkAddDialog) Icons.shown(main, "dialog_BM_add");
        add.nameEdit.setText("Example");
        add.urlEdit.setText("example.com");
        add.getView().findViewById(R.id.okButton_bookmark_add).performClick();
        Icons.idle();
        EditIconDialog editor = (EditIconDialog) Icons.shown(main, "from_dialog");
        assertNotNull(editor);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        editor.checkMenu.performClick();
        Icons.idle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        assertEquals(1, Icons.count());
        System.out.println("url " + Icons.get(1, "URL") + " name " + Icons.get(1, "Name") + " text " + Icons.get(1, "Text_content") + " tab " + Icons.get(1, "TabID"));
        IconGridFragment page = Icons.page(main);
        System.out.println("items " + page.iconItems.size() + " children " + page.contentLayout.getChildCount() + " added " + page.isAdded() + " view " + (page.getView() == page.contentLayout) + " frag " + page.fragmentId + " cur " + main.viewPager.getCurrentItem());
        for (int i = 0; i < page.contentLayout.getChildCount(); i++) System.out.println(" " + page.contentLayout.getChildAt(i) + " " + page.contentLayout.getChildAt(i).getTag());
        System.out.println("dialogs " + main.getSupportFragmentManager().getFragments());
        assertNotNull(page.contentLayout.findViewWithTag(1));
    }
}
