/*
 * Grid item click listener whose handler ignores the page, position and model it receives.
 */
package com.evdanix.qbank.ui.home

import com.evdanix.qbank.bean.home.HomeModelInfoEntity
import com.gridviewpager.GridViewPager

class ModelItemListener : GridViewPager.OnItemClickListener {
    override fun onItemClick(page: Int, position: Int, modelinfo: HomeModelInfoEntity) {
    }
}
