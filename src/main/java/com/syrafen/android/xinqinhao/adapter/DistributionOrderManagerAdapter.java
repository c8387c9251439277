/*
 * Team list adapter that adds nothing to ManagerPersonalAdapter, so its rows, null handling and
 * notifyChange behave exactly as there.
 */
package com.syrafen.android.xinqinhao.adapter;

import android.content.Context;

import com.syrafen.android.xinqinhao.entity.TeamEntity;

import java.util.List;

/**
 * 分配订单：班组列表Adapter（与我的班组列表相同的班组行）
 */
public class DistributionOrderManagerAdapter extends ManagerPersonalAdapter {

    public DistributionOrderManagerAdapter(Context context, List<TeamEntity> data) {
        super(context, data);
    }
}
