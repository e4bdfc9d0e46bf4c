-- The tables of a question bank (assets/tiku_<sku>_<version>.db), as the DAOs of
-- com.example.duia.olqbank.db read them; build/android.sh runs this, then the sku's data file.
CREATE TABLE sku_subject (id INTEGER PRIMARY KEY, sku INTEGER, sku_name TEXT, subject_code INTEGER,
    subject_name TEXT);
-- chapters: type_code 2; parent_id 0 at the first level
CREATE TABLE ti_chapter_info (id INTEGER PRIMARY KEY, name TEXT, type_code INTEGER, sku INTEGER,
    subject_code INTEGER, parent_id INTEGER, sortNum INTEGER, exampoint_id INTEGER);
-- papers: type 2 of a chapter (chapter_code), 3 a real paper (by area, a city id, for sku 664);
-- answer_date is the minutes allowed
CREATE TABLE ti_paper (id INTEGER PRIMARY KEY, name TEXT, sku_code INTEGER, subject_code INTEGER,
    type INTEGER, chapter_code INTEGER, area INTEGER, paper_order INTEGER, total_score INTEGER,
    totalcount INTEGER, answer_date INTEGER);
-- questions: type_code as in Constants.TYPE_CODE_*; a child of a material question names its
-- ti_parent_title row in parent_id; diffculty_level 10 to 50
CREATE TABLE ti_title (id INTEGER PRIMARY KEY, paper_id INTEGER, parent_id INTEGER, type_code INTEGER,
    diffculty_level INTEGER, des TEXT, answer TEXT, itemA TEXT, itemB TEXT, itemC TEXT, itemD TEXT,
    score REAL, analyze_text TEXT, analyze_video_url TEXT, letv_uu_id TEXT, letv_vu_id TEXT);
CREATE TABLE ti_parent_title (id INTEGER PRIMARY KEY, des TEXT, type_code INTEGER);
-- the right blanks of a fill-in question (answer) or the lines of an accounting entry
CREATE TABLE ti_title_item (id INTEGER PRIMARY KEY, title_id INTEGER, answer TEXT, loan_type TEXT,
    item_name TEXT, price REAL);
-- the accounts an entry is picked from: is_leaf -1 a folder, 1 an account
CREATE TABLE ti_item_config (id INTEGER PRIMARY KEY, parent_id INTEGER, is_leaf INTEGER, sku_id INTEGER,
    item_name TEXT);
-- exam points in three levels; diffculty_level_1 to _3 count their questions
CREATE TABLE ti_exampoint (id INTEGER PRIMARY KEY, sku_id INTEGER, subject_code INTEGER, parent_id INTEGER,
    serial INTEGER, name TEXT, score INTEGER, exam_type TEXT, diffculty_level_1 INTEGER,
    diffculty_level_2 INTEGER, diffculty_level_3 INTEGER);
CREATE TABLE ti_title_exampoint (id INTEGER PRIMARY KEY, title_id INTEGER, ep_id INTEGER);
-- special practices in two levels, each second-level one asking the questions of exam points
CREATE TABLE ti_special_practice_info (id INTEGER PRIMARY KEY, parent_id INTEGER, skuId INTEGER,
    subId INTEGER, name TEXT, title_num INTEGER, target_score INTEGER);
CREATE TABLE ti_special_practice_exampoint (id INTEGER PRIMARY KEY, special_practice_id INTEGER,
    exampoint_id INTEGER);
