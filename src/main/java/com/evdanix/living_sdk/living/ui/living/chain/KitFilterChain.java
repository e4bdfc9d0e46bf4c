/*
 * Runs a list of filters one by one. Each filter's doFilter calls back into the chain, which
 * passes the same request and response to the filter at the next position.
 */
package com.evdanix.living_sdk.living.ui.living.chain;

import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaLivingInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 拦截链
 */
public class KitFilterChain implements DuiaLivingInterface.FunctionFilter {
    private List<DuiaLivingInterface.FunctionFilter> filters = new ArrayList<>();
    /**
     * Position of the next filter to run; it only grows, so one chain instance walks its filters a
     * single time and any later call does nothing.
     */
    private  int index = 0;

    /**
     * Returns this so calls can be chained; the order of the adds is the order in which filters
     * run.
     */
    public KitFilterChain addFilter(DuiaLivingInterface.FunctionFilter filter) {
        this.filters.add(filter);
        return this;


    }

    @Override
    public void doFilter(PlayerRequest request, PlayerResponse response, KitFilterChain chain) {
        // When index reaches the end the call just returns and the pass ends; a filter that does
        // not call chain.doFilter stops every filter after it.
        if (index < filters.size()) {
            DuiaLivingInterface.FunctionFilter filter = filters.get(index);
            index++;
            filter.doFilter(request, response, chain);
        }
    }
}
