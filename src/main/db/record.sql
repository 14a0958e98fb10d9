-- Schema of R.raw.record, the per-user record database (config/DatabaseManager copies it to
-- <storage>/Database/<uid>/). scripts/resources.sh builds target/generated-res/raw/record from
-- this file with python3's sqlite3. Tables and columns are the ones the code's SQL names;
-- localid is the local row id that the code reads back with max(localid). Columns the code
-- leaves out of its inserts and then filters on (is_deleted, is_hidden) default to 0.

CREATE TABLE ts_config (
    describe TEXT,
    content TEXT
);

CREATE TABLE prefix (
    PrefixId TEXT,
    PrefixText TEXT,
    PrefixNote TEXT,
    PracticeCount TEXT
);

CREATE TABLE root (
    RootId TEXT,
    RootText TEXT,
    RootNote TEXT,
    PracticeCount TEXT
);

CREATE TABLE suffix (
    SuffixId TEXT,
    SuffixText TEXT,
    SuffixNote TEXT,
    PracticeCount TEXT
);

-- How often each word part of the gzkkl seed was practised (LocalDataDao.updatePracticeCount).
INSERT INTO prefix VALUES ('1', 'sub-', '在…下', '0');
INSERT INTO suffix VALUES ('1', '-er', '做…的人', '0');
INSERT INTO root VALUES ('1', 'teach', '教', '0');

CREATE TABLE ts_avatar (
    id INTEGER,
    url TEXT,
    oss_name TEXT,
    update_time TEXT,
    size INTEGER
);

CREATE TABLE ts_avatar_group (
    id INTEGER,
    group_id INTEGER
);

CREATE TABLE ts_avatar_group_name (
    id INTEGER,
    group_name TEXT
);

CREATE TABLE ts_avatar_user (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    uid INTEGER,
    pic_id INTEGER,
    status INTEGER
);

CREATE TABLE ts_book_version_alias (
    province_id INTEGER,
    city_id INTEGER,
    zone_id INTEGER,
    status INTEGER,
    school_type INTEGER,
    alias TEXT,
    id INTEGER,
    book_version_id INTEGER,
    created_at TEXT,
    updated_at TEXT
);

CREATE TABLE ts_class_apply (
    class_id INTEGER,
    teacher_id INTEGER,
    user_id INTEGER,
    apply_time TEXT,
    status INTEGER,
    temp1 TEXT,
    temp2 TEXT,
    temp3 TEXT,
    id INTEGER
);

CREATE TABLE ts_class_user (
    class_id INTEGER,
    user_id INTEGER
);

CREATE TABLE ts_course (
    name TEXT,
    school_type INTEGER,
    version_id INTEGER,
    yingkao TEXT,
    grade_type INTEGER,
    description TEXT,
    id INTEGER,
    course_type INTEGER,
    school_tyoe TEXT,
    course_limit TEXT,
    book_count INTEGER,
    term_count INTEGER,
    max_grade INTEGER,
    next_grade INTEGER,
    next_course TEXT,
    same_course TEXT,
    sales_version TEXT,
    balance_title_id INTEGER,
    update_time TEXT
);

CREATE TABLE ts_course_auth (
    id INTEGER,
    course_id INTEGER,
    school_type INTEGER,
    version_id INTEGER,
    grade_id INTEGER,
    unit_id TEXT,
    module_id INTEGER,
    oper_id INTEGER,
    scope INTEGER,
    status INTEGER,
    mode INTEGER,
    data_type INTEGER
);

CREATE TABLE ts_course_book (
    grade_id INTEGER,
    version_id INTEGER,
    course_id INTEGER,
    id INTEGER,
    real_grade_id INTEGER,
    book_id INTEGER,
    school_type INTEGER,
    update_time TEXT
);

CREATE TABLE ts_course_history (
    alias TEXT,
    course_id INTEGER,
    user_id INTEGER,
    id INTEGER,
    course_type INTEGER,
    end_time TEXT,
    pay_status INTEGER,
    sn_id INTEGER,
    start_time TEXT,
    status INTEGER,
    course_city_id INTEGER
);

CREATE TABLE ts_course_module (
    scope INTEGER,
    id INTEGER
);

CREATE TABLE ts_course_oper (
    id INTEGER
);

CREATE TABLE ts_homework (
    title TEXT,
    score REAL,
    config TEXT,
    id INTEGER,
    start_time TEXT,
    practice_type INTEGER,
    practice_time INTEGER,
    kind INTEGER,
    status INTEGER,
    end_time TEXT,
    struct_id INTEGER,
    struct_type INTEGER,
    sender_type INTEGER,
    sender_id INTEGER,
    work_type INTEGER,
    version_id INTEGER,
    grade_id INTEGER,
    unit_ids TEXT,
    receiver_num INTEGER,
    temp1 TEXT,
    temp2 TEXT,
    temp3 TEXT
);

CREATE TABLE ts_homework_knowledge (
    knowledge_id INTEGER,
    work_id INTEGER,
    knowledge_type INTEGER
);

CREATE TABLE ts_homework_test (
    test_id INTEGER,
    work_id INTEGER,
    word_order INTEGER,
    WordId INTEGER,
    test_order INTEGER,
    id INTEGER,
    config TEXT
);

CREATE TABLE ts_message_types (
    type_id INTEGER PRIMARY KEY,
    is_hidden INTEGER DEFAULT 0,
    logo_url TEXT,
    type_name TEXT,
    is_show_badge_num INTEGER,
    is_deleted INTEGER DEFAULT 0,
    event_type INTEGER,
    event_data TEXT
);

CREATE TABLE ts_messages (
    message_id INTEGER UNIQUE,
    have_read INTEGER DEFAULT 0,
    is_deleted INTEGER DEFAULT 0,
    message_original_id INTEGER,
    message_type INTEGER,
    title TEXT,
    summary TEXT,
    start_time TEXT,
    expire_time TEXT,
    event_type INTEGER,
    event_data TEXT,
    alert_type INTEGER,
    alert_category TEXT,
    model_num INTEGER,
    image_url TEXT,
    id INTEGER,
    message_subtype INTEGER,
    type INTEGER,
    is_new INTEGER,
    time TEXT,
    content TEXT,
    logo BLOB
);

CREATE TABLE ts_online_class (
    grade_id INTEGER,
    school_id INTEGER,
    name TEXT,
    stu_num INTEGER
);

CREATE TABLE ts_personal_knowledge_level (
    level INTEGER,
    knowledge_id INTEGER,
    knowledge_type INTEGER,
    practice_times INTEGER,
    right_times INTEGER,
    last_time TEXT,
    user_id INTEGER,
    localid INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    temp1 TEXT,
    temp2 TEXT,
    temp3 TEXT
);

CREATE TABLE ts_personal_question (
    testid INTEGER,
    id INTEGER,
    type INTEGER,
    savereason TEXT,
    savetime TEXT,
    SaveUnit TEXT,
    SaveGrade INTEGER,
    user_id INTEGER,
    PracticeType INTEGER,
    MainType INTEGER,
    localid INTEGER PRIMARY KEY AUTOINCREMENT,
    temp2 TEXT,
    temp3 TEXT
);

CREATE TABLE ts_personal_test_level (
    level INTEGER,
    test_id INTEGER,
    practice_times INTEGER,
    right_times INTEGER,
    last_time TEXT,
    item_order INTEGER,
    id INTEGER,
    type INTEGER,
    user_id INTEGER,
    localid INTEGER PRIMARY KEY AUTOINCREMENT,
    temp1 TEXT,
    temp2 TEXT,
    temp3 TEXT
);

CREATE TABLE ts_personal_wordpart_level (
    level INTEGER,
    word_id INTEGER,
    item_order INTEGER,
    practice_times INTEGER,
    right_times INTEGER,
    last_time TEXT,
    type INTEGER,
    user_id INTEGER,
    id INTEGER,
    temp1 TEXT,
    temp2 TEXT,
    temp3 TEXT,
    localid INTEGER PRIMARY KEY AUTOINCREMENT
);

CREATE TABLE ts_practice_record (
    duration_time TEXT,
    score REAL,
    practice_id INTEGER,
    localid INTEGER PRIMARY KEY AUTOINCREMENT,
    ascore REAL,
    config TEXT,
    id INTEGER,
    practice_type INTEGER,
    grade_id INTEGER,
    version_id INTEGER,
    unit TEXT,
    complete_time TEXT,
    submit_time TEXT,
    comment TEXT,
    is_comment INTEGER,
    user_id INTEGER,
    temp1 TEXT,
    temp2 TEXT,
    temp3 TEXT
);

CREATE TABLE ts_sn_book (
    grade_id INTEGER,
    product_number INTEGER,
    version_id INTEGER
);

CREATE TABLE ts_test_record (
    practice_record_id INTEGER,
    id INTEGER,
    test_id INTEGER,
    practice_record_localid INTEGER,
    item_order INTEGER,
    test_type INTEGER,
    qstype INTEGER,
    qsnum INTEGER,
    answer TEXT,
    score REAL,
    ascore REAL,
    comment TEXT,
    Mp3 TEXT,
    user_id INTEGER,
    ocr_image TEXT,
    temp1 TEXT,
    temp2 TEXT,
    temp3 TEXT,
    localid INTEGER PRIMARY KEY AUTOINCREMENT
);

CREATE TABLE ts_user (
    id INTEGER,
    username TEXT,
    status INTEGER,
    name TEXT
);

CREATE TABLE ts_user_course (
    course_id INTEGER,
    status INTEGER,
    user_id INTEGER,
    course_type INTEGER,
    id INTEGER,
    start_time TEXT,
    active_time TEXT,
    end_time TEXT
);

CREATE TABLE ts_user_default_book (
    version_id INTEGER,
    version_alias_id INTEGER,
    grade_id INTEGER,
    unit_id TEXT,
    user_id INTEGER
);

CREATE TABLE ts_user_expand (
    school_id INTEGER,
    class_id INTEGER,
    user_id INTEGER,
    book_version_id INTEGER,
    version_alias_id INTEGER,
    school_name TEXT,
    grade_id INTEGER,
    class_name TEXT
);

-- The record database's own version (DatabaseManager names its file after it), which the app
-- sends as recordVersion with its requests (LocalQueryHelper.loadConfig reads it).
INSERT INTO ts_config (describe, content) VALUES ('version', '2406130930');

-- Course rights by module (CourseAuthHelper.getCourseAuthStatus): module 21 (knowledge-point
-- practice) is granted for all books (scope 4); the VIP course 2 opens its study (oper 1) and
-- reward (oper 8) parts.
INSERT INTO ts_course_module (id, scope) VALUES (21, 4);
INSERT INTO ts_course_oper (id) VALUES (1), (8);
INSERT INTO ts_course_auth (id, course_id, school_type, version_id, grade_id, unit_id, module_id, oper_id, scope, status, mode, data_type)
    VALUES (1, 2, 3, 0, 0, '', 21, 1, 4, 1, 0, 0), (2, 2, 3, 0, 0, '', 21, 8, 4, 1, 0, 0);

-- Avatar choices (data/AvatarDao): one group; each avatar id n shows drawable portrait_n.
INSERT INTO ts_avatar_group_name (id, group_name) VALUES (1, '默认头像');
INSERT INTO ts_avatar (id, url, oss_name, update_time, size) VALUES
    (1, '', 'portrait_1.png', '', 0), (2, '', 'portrait_2.png', '', 0), (3, '', 'portrait_3.png', '', 0),
    (4, '', 'portrait_4.png', '', 0), (5, '', 'portrait_5.png', '', 0), (6, '', 'portrait_6.png', '', 0);
INSERT INTO ts_avatar_group (id, group_id) VALUES (1, 1), (2, 1), (3, 1), (4, 1), (5, 1), (6, 1);

-- Textbook version aliases of the areas the backend serves (the registration form's version
-- picker, BookVersionDao): the same rows as the login sync's bvaData, which keeps them up to date.
INSERT INTO ts_book_version_alias (id, province_id, city_id, zone_id, book_version_id, school_type, alias, status, created_at, updated_at) VALUES
    (1, 18, 261, -1, 28, 3, '人教版', 1, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
    (2, 18, 261, 2602, 28, 3, '人教版', 1, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
    (3, 18, 261, 2602, 29, 3, '外研版', 1, '2024-01-01 00:00:00', '2024-01-01 00:00:00');
