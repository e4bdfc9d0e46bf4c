package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evdanix.qbank.base.BaseViewModel;
import com.evdanix.qbank.bean.report.ReportEntity;

import java.util.HashMap;
import java.util.Map;

import network.ApiResponse;
import network.QbankHttp;
import network.ResponseCallback;

/**
 * The report of a handed-in practice paper (the video answers' report page): loadReport asks the
 * server for it by the user paper's id ("video/report"), showing the loading view meanwhile and
 * the network error (with its retry) when it fails; getReportData holds it.
 */
public class QbankPracticeViewModel extends BaseViewModel {

    private final MutableLiveData<ReportEntity> reportData = new MutableLiveData<>();

    public LiveData<ReportEntity> getReportData() {
        return reportData;
    }

    public void loadReport(String userPaperId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userPaperId", userPaperId);
        QbankHttp.post("video/report", params, ReportEntity.class, new ResponseCallback<ReportEntity>() {
            @Override
            public void onResponse(ApiResponse<ReportEntity> response) {
                if (response.getCode() == ApiResponse.LOADING) {
                    showLoading();
                } else if (response.getCode() == ApiResponse.SUCCESS && response.getData() != null) {
                    showContent();
                    reportData.setValue(response.getData());
                } else {
                    showNetworkError();
                }
            }
        });
    }
}
