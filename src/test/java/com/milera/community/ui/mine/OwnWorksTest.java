package com.milera.community.ui.mine;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;

import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the Mine tab: the move button of one's own work card moves it to or from the masterpieces, or deletes it. */
@RunWith(RobolectricTestRunner.class)
public class OwnWorksTest {

    @Test
    public void aWorkOfMineIsDeletedFromItsCard() throws Exception {
        AppStart.backend();
        ContentTestSupport support = new ContentTestSupport();
        int me = support.signIn("13600007777", "wen");
        AppConfig.buildType = me;
        support.server.store().switchOffOpenScreen();
        int work = support.server.store().addWork(me, "Old poster", support.server.baseUrl() + "/upload/files/none.jpg", false);
        // a masterpiece: the first list of the works tab
        support.server.store().works.get(work).put("magnumOpus", true);
        // still under review (status 0): its card's move button offers the delete
        support.server.store().works.get(work).put("status", 0);

        Activity main = AppStart.coldStart().get();
        main.findViewById(R.id.mainTabMine).performClick();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        View[] move = new View[1];
        ScreenSteps.waitUntil(support.server, "my work's card", () -> (move[0] = moveButton(main.getWindow().getDecorView())) != null);

        move[0].performClick();
        AppStart.waitUntil("the delete sheet", () -> sheet(main) != null && sheet(main).getView() != null);
        sheet(main).requireView().findViewById(R.id.mLlMove).performClick();

        ScreenSteps.waitUntil(support.server, "the work deleted", () -> AppStart.called(support.server, "POST /v4.0.1/my/content/del")
                && !support.server.store().works.containsKey(work));
        assertFalse(support.server.store().works.containsKey(work));
    }

    @Test
    public void theLastCardOfMyWorksLeavesTheListWhenDeleted() throws Exception {
        AppStart.backend();
        ContentTestSupport support = new ContentTestSupport();
        int me = support.signIn("13600007779", "wen");
        AppConfig.buildType = me;
        support.server.store().switchOffOpenScreen();
        // two masterpieces still under review: each card's move button offers the delete
        for (String title : new String[] {"First poster", "Second poster"}) {
            int work = support.server.store().addWork(me, title, support.server.baseUrl() + "/upload/files/none.jpg", false);
            support.server.store().works.get(work).put("magnumOpus", true);
            support.server.store().works.get(work).put("status", 0);
        }

        Activity main = AppStart.coldStart().get();
        main.findViewById(R.id.mainTabMine).performClick();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        ScreenSteps.waitUntil(support.server, "both cards", () -> moveButtons(main.getWindow().getDecorView()).size() == 2);
        java.util.List<View> buttons = moveButtons(main.getWindow().getDecorView());
        View last = buttons.get(buttons.size() - 1);
        while (!(last.getParent() instanceof RecyclerView)) {
            last = (View) last.getParent();
        }
        String lastTitle = com.milera.community.ui.home.HomeStart.text(last, "First poster") != null ? "First poster" : "Second poster";
        String otherTitle = "First poster".equals(lastTitle) ? "Second poster" : "First poster";

        buttons.get(buttons.size() - 1).performClick();
        AppStart.waitUntil("the delete sheet", () -> sheet(main) != null && sheet(main).getView() != null);
        sheet(main).requireView().findViewById(R.id.mLlMove).performClick();
        ScreenSteps.waitUntil(support.server, "the work deleted", () -> AppStart.called(support.server, "POST /v4.0.1/my/content/del"));

        // frames pass as on a device; the deleted card goes, the other stays
        View root = main.getWindow().getDecorView();
        AppStart.waitUntil("the deleted card gone", () -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            return com.milera.community.ui.home.HomeStart.text(root, lastTitle) == null;
        });
        org.junit.Assert.assertNotNull(com.milera.community.ui.home.HomeStart.text(root, otherTitle));
    }

    /** The shown move buttons of the laid-out cards, in the list's order. */
    private static java.util.List<View> moveButtons(View root) {
        java.util.List<View> found = new java.util.ArrayList<>();
        if (root instanceof RecyclerView) {
            AppStart.laidOut((RecyclerView) root);
        }
        if (root.getId() == R.id.iv_card_30012_move && root.isShown()) {
            found.add(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(moveButtons(group.getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void aWorkOfMineMovesToTheMasterpiecesAndBack() throws Exception {
        AppStart.backend();
        ContentTestSupport support = new ContentTestSupport();
        int me = support.signIn("13600007778", "wen");
        AppConfig.buildType = me;
        support.server.store().switchOffOpenScreen();
        int work = support.server.store().addWork(me, "New poster", support.server.baseUrl() + "/upload/files/none.jpg", false);

        Activity main = AppStart.coldStart().get();
        main.findViewById(R.id.mainTabMine).performClick();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        // my other works offer the move to the masterpieces
        View mine = AppStart.visibleFragment(main, "MineFragment").requireView();
        com.milera.community.ui.home.HomeStart.waitForText(mine, "text mine other composition");
        com.milera.community.ui.home.HomeStart.tapRow(mine, "text mine other composition");
        move(support, main);
        ScreenSteps.waitUntil(support.server, "saved as a masterpiece", () -> Boolean.TRUE.equals(support.server.store().works.get(work).get("magnumOpus")));
        // the masterpieces' list offers the move back
        com.milera.community.ui.home.HomeStart.tapRow(mine, "代表作");
        move(support, main);
        ScreenSteps.waitUntil(support.server, "no longer a masterpiece", () -> Boolean.FALSE.equals(support.server.store().works.get(work).get("magnumOpus")));
    }

    /** A tap on the shown card's move button, then on the sheet's move. */
    private static void move(ContentTestSupport support, Activity main) throws Exception {
        View[] move = new View[1];
        ScreenSteps.waitUntil(support.server, "my work's card", () -> (move[0] = moveButton(main.getWindow().getDecorView())) != null);
        move[0].performClick();
        AppStart.waitUntil("the move sheet", () -> sheet(main) != null && sheet(main).getView() != null);
        sheet(main).requireView().findViewById(R.id.mLlMove).performClick();
    }

    /** The shown move button of a laid-out card, if any. */
    private static View moveButton(View root) {
        if (root instanceof RecyclerView) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        View button = root.findViewById(R.id.iv_card_30012_move);
        if (button != null && button.isShown()) {
            return button;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = moveButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static DialogFragment sheet(Activity main) {
        return sheet(((FragmentActivity) main).getSupportFragmentManager().getFragments());
    }

    private static DialogFragment sheet(java.util.List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && "MoveCompositionDialogFragment".equals(f.getClass().getSimpleName())) {
                return (DialogFragment) f;
            }
            if (f.isAdded()) {
                DialogFragment inner = sheet(f.getChildFragmentManager().getFragments());
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
