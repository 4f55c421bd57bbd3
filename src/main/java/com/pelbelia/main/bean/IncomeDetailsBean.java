package com.pelbelia.main.bean;

import java.util.List;

/**
 * One page of the wallet ledger (incomeDetails).
 */
public class IncomeDetailsBean {
    public List<DetailsData> data;

    public static class DetailsData {
        public String title;
        /**
         * money and addtime are kept as text.
         */
        public String money;
        public String addtime;
    }
}
