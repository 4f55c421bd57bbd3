package com.pelbelia.main.model;

import java.util.List;

/**
 * One page of a member's referrals (getSubordinate).
 */
public class RecommendDataModel {
    /**
     * The referred members on this page.
     */
    public List<RecommendInfoModel> data;
}
