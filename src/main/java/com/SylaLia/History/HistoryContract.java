package com.SylaLia.History;

import com.Bean.TraceBean;

import java.util.ArrayList;

/**
 * Track replay: HistoryGaoDeActivity is the view, HistoryPresenter loads the trace.
 */
public interface HistoryContract {

    interface View {
        void showHistoryLine(ArrayList<TraceBean> datas);

        void showError();
    }

    interface Presenter {
        /** Times are epoch seconds. */
        void loadHistoryData(int beginTime, int endTime, String imei);
    }
}
