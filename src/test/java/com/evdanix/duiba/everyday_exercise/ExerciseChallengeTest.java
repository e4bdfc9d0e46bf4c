/*
 * Drives the daily exercise's challenge flow against a stub server. It opens today's paper's
 * challenge list from the exercise home and checks that choosing oneself is refused. It then picks
 * an opponent on the "more" screen, confirms the challenge, and records both submissions directly
 * on the server. Finally it checks that the after-submit screen shows each side's name and time.
 * Popups, toasts, started intents and activity results are read and routed through Robolectric
 * shadows, because no real window system runs.
 */
package com.evdanix.duiba.everyday_exercise;

import android.view.View;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evdanix.duiba.everyday_exercise.activity.CallWarFirstActivity;
import com.evdanix.duiba.everyday_exercise.activity.CallWarListActivity;
import com.evdanix.duiba.everyday_exercise.activity.CallWarListMoreActivity;
import com.evdanix.duiba.everyday_exercise.activity.SubmitAfterActivity;
import com.evdanix.duiba.everyday_exercise.entity.EveryPraticeCallWarList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseChallengeTest {

    /**
     * Kept past setUp so the test can record submissions straight on the stub server's exercise
     * module, without going through the answer screens.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Runs before the test, so it works against its own freshly started stub server.
        server = Exercise.start(true);
    }

    /**
     * Reads the username of every adapter item in adapter order. It assumes each item is an
     * EveryPraticeCallWarList; any other item type throws ClassCastException.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((EveryPraticeCallWarList) grid.getAdapter().getItem(i)).getUsername());
        }
        return names;
    }

    /**
     * Returns the popup window the application shadow recorded last, so it must be called after
     * the click that opens the popup it is meant to inspect.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The id must name a TextView inside the given view; a missing id makes findViewById return
     * null, and the call then throws.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void challengingAnOpponentOnTodaysPaperShowsBothTimesOnceBothAnswered() {
        CallWarFirstActivity home = Exercise.home();
        Exercise.click(Exercise.row(home, Exercise.TODAY), home.getString(R.string.kjb_exe_every_call));
        CallWarListActivity list = Exercise.next(CallWarListActivity.class);
        ViewFlipper flipper = list.findViewById(R.id.flipper);
        // The flipper's pages are added after the sign-ups load, so getChildAt(0) is only read
        // once at least one child exists.
        until(() -> flipper.getChildCount() > 0);
        GridView grid = (GridView) flipper.getChildAt(0);
        // Signed up, the user heads the newest sign-ups of the paper, three a page.
        assertEquals(List.of("小王", "刘同学", "赵老师"), names(grid));

        // Position 0 is the user's own entry, as the assertion above shows, so "choose him" must
        // answer with the self-challenge alert.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        list.findViewById(R.id.cw_choose_him).performClick();
        assertEquals(list.getString(R.string.kjb_exe_text_call_war_self_alert), text(popup().getContentView(), R.id.cwlist_noguy));

        // "More" lists every sign-up still free; the one picked there comes back to be confirmed.
        list.findViewById(R.id.cw_mmore).performClick();
        // The more screen is started for a result, and its intent is kept for two uses: building
        // that screen from it, and routing its result back to the list.
        ShadowActivity.IntentForResult moreIntent = shadowOf(list).getNextStartedActivityForResult();
        CallWarListMoreActivity more = Robolectric.buildActivity(CallWarListMoreActivity.class, moreIntent.intent).setup().get();
        ListView all = more.findViewById(R.id.cw_list_more_lv);
        // Five sign-ups and the list's footer.
        until(() -> all.getAdapter() != null && all.getAdapter().getCount() == 6);
        assertEquals("李老师", ((EveryPraticeCallWarList) all.getAdapter().getItem(4)).getUsername());
        // Picks position 1 (刘同学). The more screen answers with result code 6 instead of RESULT_OK.
        all.performItemClick(all.getAdapter().getView(1, null, all), 1, 1);
        assertEquals(6, shadowOf(more).getResultCode());
        // Delivers the more screen's result to the list as Android would after the screen
        // finishes; the list then opens the confirm popup naming both sides.
        shadowOf(list).receiveResult(moreIntent.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        View choose = popup().getContentView();
        assertEquals("小王", text(choose, R.id.cw_first_itemnameCh));
        assertEquals("刘同学", text(choose, R.id.cw_choose_t_your));
        choose.findViewById(R.id.cwpop_yes).performClick();
        // The success toast appears only after the server answers the challenge request, so the
        // test waits for it rather than checking at once.
        until(() -> list.getString(R.string.kjb_exe_text_about_war_succesess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(CallWarFirstActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Both answer today's paper: the opponent in 60 s, the user in 95 s.
        server.exercise.submit(5, Exercise.TODAY, "3011=A_3012=A C_3013=正确", 60);
        // The opponent submits first, with the id passed as 5; the user submits second, with
        // Exercise.USER. Both submissions are on today's paper.
        server.exercise.submit(Exercise.USER, Exercise.TODAY, "3011=B_3012=A C_3013=正确", 95);
        // A new home loads the paper's state again, so its row now offers "my answer".
        home = Exercise.home();
        Exercise.click(Exercise.row(home, Exercise.TODAY), home.getString(R.string.kjb_exe_item_my_answer));
        SubmitAfterActivity after = Exercise.next(SubmitAfterActivity.class);
        until(() -> !text(after.getWindow().getDecorView(), R.id.submit_after_myself_result_tv).isEmpty());
        View screen = after.getWindow().getDecorView();
        assertEquals("小王", text(screen, R.id.submit_after_myself_name_tv));
        // 95 s is shown as minutes and seconds: 95 = 1×60 + 35, so "01:35". The opponent's 60 s is
        // likewise "01:00".
        assertEquals("01:35", text(screen, R.id.submit_after_myself_result_tv));
        assertEquals("刘同学", text(screen, R.id.submit_after_yourself_name_tv));
        assertEquals("01:00", text(screen, R.id.submit_after_yourself_result_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.submit_after_yourself_layout).getVisibility());
        assertEquals("00:00 " + after.getString(R.string.kjb_exe_text_publish_result), text(screen, R.id.submit_after_result_alert_tv));
    }
}
