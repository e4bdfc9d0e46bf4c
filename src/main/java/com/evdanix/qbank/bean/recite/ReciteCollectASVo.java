package com.evdanix.qbank.bean.recite;

import java.util.List;

/** The recitation entries the server lists (Gson). */
public class ReciteCollectASVo {

    public List<ReciteDetailVo> reciteDetailList;
}
