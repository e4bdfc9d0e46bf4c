-- The question bank of sku 664 (地方公务员), version 1: subjects 665 (行政能力测试) and 666 (申论).
-- Real papers are listed by the city chosen (area: 2 北京, 3 上海).
INSERT INTO sku_subject (id, sku, sku_name, subject_code, subject_name) VALUES
    (11, 664, '地方公务员', 665, '行政能力测试'),
    (12, 664, '地方公务员', 666, '申论');

INSERT INTO ti_exampoint (id, sku_id, subject_code, parent_id, serial, name, score, exam_type,
        diffculty_level_1, diffculty_level_2, diffculty_level_3) VALUES
    (3001, 664, 665, 0, 1, '言语理解与表达', 40, '省考必考', 3, 2, 0),
    (3011, 664, 665, 3001, 1, '逻辑填空', NULL, NULL, 3, 2, 0),
    (3111, 664, 665, 3011, 1, '实词辨析', NULL, NULL, 3, 2, 0),
    (4001, 664, 666, 0, 1, '归纳概括', 30, '省考必考', 1, 2, 0),
    (4011, 664, 666, 4001, 1, '概括问题', NULL, NULL, 1, 2, 0),
    (4111, 664, 666, 4011, 1, '概括主要问题', NULL, NULL, 1, 2, 0);

INSERT INTO ti_chapter_info (id, name, type_code, sku, subject_code, parent_id, sortNum, exampoint_id) VALUES
    (321, '第一章 言语理解与表达', 2, 664, 665, 0, 1, 3001),
    (331, '第一章 归纳概括', 2, 664, 666, 0, 1, 4001);

INSERT INTO ti_paper (id, name, sku_code, subject_code, type, chapter_code, area, paper_order, total_score,
        totalcount, answer_date) VALUES
    (621, '言语理解 练习一', 664, 665, 2, 321, 0, 1, 1, 1, 10),
    (631, '归纳概括 练习一', 664, 666, 2, 331, 0, 1, 10, 1, 30),
    (601, '2016年北京市公务员考试行测真题', 664, 665, 3, 0, 2, 2, 2, 2, 120),
    (602, '2016年上海市公务员考试行测真题', 664, 665, 3, 0, 3, 2, 1, 1, 120),
    (603, '2015年北京市公务员考试行测真题', 664, 665, 3, 0, 2, 1, 1, 1, 120);

-- a judge question's options A to D are empty texts (the ability test sets all four); 6312 and
-- 6313 are in no paper, asked by their exam point
INSERT INTO ti_title (id, paper_id, parent_id, type_code, diffculty_level, des, answer, itemA, itemB, itemC,
        itemD, score, analyze_text, analyze_video_url, letv_uu_id, letv_vu_id) VALUES
    (6211, 621, 0, 1, 10, '他说话总是______，让人摸不着头脑。', 'A', '含糊其辞', '开门见山', '直截了当', '一针见血', 1,
        '“摸不着头脑”对应说话不清楚。', '', '', ''),
    (6311, 631, 0, 10, 30, '概括材料反映的主要问题。', '公共服务供给不足；群众办事不便。', NULL, NULL, NULL, NULL, 10,
        '要点全面、表述准确。', '', '', ''),
    (6011, 601, 0, 1, 20, '与“未雨绸缪”意思最接近的是：', 'B', '亡羊补牢', '防患未然', '临渴掘井', '见机行事', 1,
        '未雨绸缪指事先做好准备。', '', '', ''),
    (6012, 601, 0, 3, 20, '“七月流火”形容天气炎热。', '错误', '', '', '', '', 1,
        '七月流火指农历七月暑气渐退、天气转凉。', '', '', ''),
    (6021, 602, 0, 2, 30, '下列句子没有语病的有：', 'AD', '他的建议被采纳了', '通过学习，使我提高了认识', '能否成功在于努力',
        '我们应当珍惜时间', 1, 'B项缺主语，C项两面对一面。', '', '', ''),
    (6031, 603, 0, 1, 20, '“首当其冲”的意思是：', 'C', '首先冲锋', '带头行动', '最先受到攻击或遭遇灾难', '冲在最前', 1,
        '冲：要冲。比喻最先受到攻击或遭遇灾难。', '', '', ''),
    (6312, 0, 0, 1, 10, '概括材料反映的问题时，表述应当：', 'C', '照抄材料原句', '加入材料之外的观点', '提炼要点、语言简洁',
        '越长越好', 1, '概括要提炼材料要点，用简洁的语言表述。', '', '', ''),
    (6313, 0, 0, 3, 20, '申论概括题可以脱离给定材料自由发挥。', '错误', '', '', '', '', 1,
        '申论作答须以给定材料为据。', '', '', '');

INSERT INTO ti_title_exampoint (title_id, ep_id) VALUES
    (6211, 3111), (6011, 3111), (6012, 3111), (6021, 3111), (6031, 3111), (6311, 4111), (6312, 4111), (6313, 4111);

INSERT INTO ti_special_practice_info (id, parent_id, skuId, subId, name, title_num, target_score) VALUES
    (801, 0, 664, 665, '言语理解', 5, 80),
    (802, 801, 664, 665, '逻辑填空专项', 5, 75);

INSERT INTO ti_special_practice_exampoint (special_practice_id, exampoint_id) VALUES
    (802, 3011);
