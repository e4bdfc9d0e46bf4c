/*
 * Builds the share picture for a report whose earlier correct-rates are 40, 90 and 70, and checks
 * that report.correctArr keeps those values in that order.
 */
package qbank.report;

import com.evdanix.qbank.bean.report.ReportEntity;
import com.evdanix.qbank.utils.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReportShareViewTest {

    @Test
    public void theSharePictureLeavesTheReportsEarlierResultsInTheirOrder() {
        ReportEntity report = new ReportEntity();
        report.correctArr = new ArrayList<>();
        for (float correct : new float[]{40, 90, 70}) {
            ReportEntity.Correc result = new ReportEntity.Correc();
            result.correct = correct;
            report.correctArr.add(result);
        }
        // the host's start hands the question bank its context
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Runs only after AppContextHolder has its context; 1 is passed as createView's second
        // argument.
        new ReportShareView(RuntimeEnvironment.getApplication()).createView(report, 1);
        // A zero delta makes each check exact, so sorting or changing the list in place would
        // fail.
        assertEquals(40f, report.correctArr.get(0).correct, 0f);
        assertEquals(90f, report.correctArr.get(1).correct, 0f);
        assertEquals(70f, report.correctArr.get(2).correct, 0f);
    }
}
