-- Schema of R.raw.gzkkl, the content database (config/DatabaseManager copies it to
-- <storage>/Database/gzkkl/). scripts/resources.sh builds target/generated-res/raw/gzkkl from
-- this file with python3's sqlite3. Tables and columns are the ones the code's SQL names.
-- Unit codes ('00000101': characters 5-6 the ts_unittype TypeId, 7-8 the unit number) and grammar
-- item ids ('010100000000') keep their leading zeros, so those columns are TEXT; the code always
-- compares them as quoted or bound strings. The seed rows at the end are the small catalogue the
-- jobs read: versions 28 (units 00000101, 00000102) and 29 (unit 00000101), grade 42.

CREATE TABLE BS_COMPOSITION (
    ChapterId INTEGER,
    ChapterName TEXT,
    PartId INTEGER,
    PartName TEXT,
    Nav TEXT,
    Express TEXT,
    Templet TEXT,
    Sample TEXT
);

CREATE TABLE teaching_purpose (
    GrammarString TEXT,
    VersionId INTEGER,
    GradeId INTEGER,
    UnitId TEXT,
    WordString TEXT
);

CREATE TABLE ts_book (
    GradeId INTEGER,
    BookId INTEGER,
    VersionId INTEGER
);

CREATE TABLE ts_bookunit_info (
    VersionId INTEGER,
    BookId INTEGER,
    Unit TEXT,
    Title TEXT
);

CREATE TABLE ts_bookversion (
    SchoolType INTEGER,
    VersionId INTEGER
);

CREATE TABLE ts_category (
    CategoryText TEXT,
    CategoryId INTEGER
);

CREATE TABLE ts_city_maintype (
    Description TEXT,
    CityId INTEGER,
    VersionId INTEGER,
    MainType INTEGER
);

CREATE TABLE ts_course_city (
    id INTEGER,
    course_id INTEGER,
    course_type INTEGER,
    price REAL,
    province_id INTEGER,
    city_id INTEGER,
    zone_id INTEGER,
    status INTEGER,
    course_name TEXT,
    updated_at TEXT,
    alias TEXT
);

CREATE TABLE ts_course_knowledge (
    knowledge_id INTEGER,
    free_weike INTEGER,
    version_id INTEGER,
    grade_id INTEGER,
    unit_id TEXT,
    file_id INTEGER,
    word_frequency INTEGER,
    core INTEGER,
    difficult INTEGER
);

CREATE TABLE ts_grade (
    GradeId INTEGER,
    AbbreviationName TEXT,
    GradeName TEXT
);

CREATE TABLE ts_gramma (
    ItemName TEXT,
    ItemId TEXT,
    ItemLink TEXT,
    LV INTEGER,
    UplevelId TEXT
);

CREATE TABLE ts_lddw_index (
    DWSrc TEXT,
    DWId INTEGER,
    GradeId INTEGER,
    VersionId INTEGER,
    UnitId TEXT,
    DWFirstText TEXT
);

CREATE TABLE ts_link_knowldge (
    KnowledgeType INTEGER,
    KnowledgeId TEXT,
    TestId INTEGER
);

CREATE TABLE ts_micro_lecture (
    id INTEGER,
    file_name TEXT,
    tags TEXT,
    md5 TEXT,
    introduction TEXT
);

CREATE TABLE ts_paper_cities (
    ProvinceId INTEGER,
    CityId INTEGER,
    PaperId INTEGER
);

CREATE TABLE ts_paper_info (
    PaperName TEXT,
    PaperId INTEGER,
    GradeId INTEGER,
    Unit TEXT,
    TaskType INTEGER,
    PaperKind INTEGER,
    PaperType INTEGER,
    VersionId INTEGER,
    Application INTEGER,
    PaperOrder INTEGER,
    bshow INTEGER,
    ShoolType INTEGER,
    StructId INTEGER
);

CREATE TABLE ts_paper_structs (
    PaperStructId INTEGER,
    iniText TEXT,
    struct_id INTEGER
);

CREATE TABLE ts_papers_tests (
    TestId INTEGER,
    PaperId INTEGER,
    SubType INTEGER,
    MainType INTEGER,
    struct_id INTEGER,
    QsType INTEGER
);

CREATE TABLE ts_phonetic_symbol (
    phonetic TEXT,
    phonetic_type INTEGER,
    audio_type INTEGER,
    weike_id INTEGER
);

CREATE TABLE ts_phrase_basic (
    PhraseText TEXT,
    PhraseId INTEGER,
    VoicePath TEXT,
    Meaning TEXT
);

CREATE TABLE ts_phrase_index (
    PhraseId INTEGER,
    VersionId INTEGER,
    GradeId INTEGER,
    Unit TEXT,
    bShow INTEGER,
    SortBy INTEGER
);

CREATE TABLE ts_prefix (
    PrefixId INTEGER,
    PrefixText TEXT,
    PrefixNote TEXT
);

CREATE TABLE ts_resource (
    download_status INTEGER,
    id INTEGER,
    package_type INTEGER,
    school_type INTEGER,
    real_grade_id INTEGER,
    version_id INTEGER,
    grade_id INTEGER,
    unit_id TEXT,
    zip_size INTEGER,
    unzip_size INTEGER,
    url TEXT,
    type INTEGER,
    create_time TEXT,
    zip_status INTEGER
);

CREATE TABLE ts_root (
    RootId INTEGER,
    RootText TEXT,
    RootNote TEXT
);

CREATE TABLE ts_subtype_cities (
    Score REAL,
    SubType INTEGER,
    ProvinceId INTEGER,
    CityId INTEGER
);

CREATE TABLE ts_suffix (
    SuffixId INTEGER,
    SuffixText TEXT,
    SuffixNote TEXT
);

CREATE TABLE ts_test (
    TestId INTEGER,
    TypeId INTEGER,
    SubType INTEGER,
    QsNum INTEGER,
    AnswerNum INTEGER,
    QsContent TEXT,
    HintText TEXT,
    MainIdea TEXT,
    TaskType INTEGER
);

CREATE TABLE ts_test_chtx (
    TestId INTEGER,
    VersionId INTEGER,
    GradeId INTEGER,
    Unit TEXT,
    Id INTEGER,
    EnText TEXT,
    ChText TEXT
);

CREATE TABLE ts_test_index (
    TestId INTEGER,
    VersionId INTEGER,
    GradeId INTEGER,
    Unit TEXT,
    SubType INTEGER,
    QsType INTEGER
);

CREATE TABLE ts_test_kgxx (
    TestId INTEGER,
    ProvinceId INTEGER,
    TypeId INTEGER,
    Id INTEGER
);

CREATE TABLE ts_test_resource (
    name TEXT,
    type INTEGER,
    origin TEXT,
    test_id INTEGER
);

CREATE TABLE ts_test_types_main (
    TypeText TEXT,
    MainType INTEGER,
    Kind INTEGER
);

CREATE TABLE ts_test_types_sub (
    MainType INTEGER,
    SubType INTEGER,
    Score REAL,
    SubDes TEXT,
    SubTitle TEXT,
    School_Type INTEGER
);

CREATE TABLE ts_test_unit_level_cities (
    Level INTEGER,
    TestId INTEGER,
    TypeId INTEGER,
    SubType INTEGER,
    GradeId INTEGER,
    Unit TEXT
);

CREATE TABLE ts_test_unit_level_classic (
    Level INTEGER,
    TestId INTEGER,
    TypeId INTEGER,
    SubType INTEGER,
    Kind INTEGER
);

CREATE TABLE ts_test_unit_level_local (
    Level INTEGER,
    TestId INTEGER,
    TypeId INTEGER,
    SubType INTEGER,
    GradeId INTEGER,
    Unit TEXT
);

CREATE TABLE ts_unittype (
    ShortName TEXT,
    TypeId INTEGER
);

CREATE TABLE ts_word_basic (
    WordText TEXT,
    WordId INTEGER,
    CategoryId INTEGER,
    PhoneticEn TEXT,
    PhoneticAm TEXT,
    Meaning TEXT,
    Mnemonic TEXT,
    Plural TEXT,
    Root TEXT,
    Prefix TEXT,
    Suffix TEXT,
    Past TEXT,
    PastParticiple TEXT,
    PresentParticiple TEXT,
    More TEXT,
    Most TEXT,
    Same TEXT,
    Against TEXT,
    Derive TEXT,
    Discriminate TEXT,
    Method TEXT,
    Chunk TEXT,
    ThreeSingle TEXT,
    VoicePath TEXT
);

CREATE TABLE ts_word_index (
    WordId INTEGER,
    VersionId INTEGER,
    GradeId INTEGER,
    Unit TEXT,
    bShow INTEGER,
    SampleEn TEXT,
    SampleCh TEXT,
    SortBy INTEGER
);

CREATE TABLE ts_word_rank (
    VersionId INTEGER,
    WordId INTEGER,
    WordText TEXT,
    VoicePath TEXT,
    Level INTEGER
);

CREATE TABLE tsgz_knowledge_basic (
    KLId INTEGER,
    KLTypeId INTEGER,
    KLText TEXT,
    KLMp3Name TEXT,
    KLWordCategroy TEXT,
    KLMeaning TEXT,
    KLOriginalSample TEXT,
    KLExplain TEXT,
    KLExpandContent TEXT,
    TestId INTEGER
);

CREATE TABLE ts_config (
    describe TEXT,
    content TEXT
);

-- Seed content. Textbook version 28 (senior school, SchoolType 3) has one book (BookId 28) for
-- grade 42 with two units; the grade/unit choice (data/GradeUnitRepository) lists them as
-- ts_unittype ShortName + unit number, with the Title beside it. Version 29 (外研版) has one book
-- (BookId 29) for grade 42 with one unit.
INSERT INTO ts_bookversion (SchoolType, VersionId) VALUES (3, 28), (3, 29);
INSERT INTO ts_grade (GradeId, AbbreviationName, GradeName) VALUES (42, '高一A', '高一上学期');
INSERT INTO ts_book (GradeId, BookId, VersionId) VALUES (42, 28, 28), (42, 29, 29);
INSERT INTO ts_unittype (ShortName, TypeId) VALUES ('Unit ', 1);
INSERT INTO ts_bookunit_info (VersionId, BookId, Unit, Title) VALUES
    (28, 28, '00000101', 'My New School'),
    (28, 28, '00000102', 'A Weekend Out'),
    (29, 29, '00000101', 'First Days');

-- Words of the two units (WordId 10000001-10000007 in 00000101, 10000008-10000017 in 00000102;
-- data/LocalDataDao.getDefaultWordIds names 10000009, 10000010 and 10000012).
INSERT INTO ts_category (CategoryText, CategoryId) VALUES ('n.', 1), ('v.', 2), ('adj.', 3), ('adv.', 4);
INSERT INTO ts_word_basic (WordText, WordId, CategoryId, PhoneticEn, PhoneticAm, Meaning, Mnemonic, Plural,
        Root, Prefix, Suffix, Past, PastParticiple, PresentParticiple, More, Most, Same, Against, Derive,
        Discriminate, Method, Chunk, ThreeSingle, VoicePath) VALUES
    ('school', 10000001, 1, '/skuːl/', '/skuːl/', '学校', '', 'schools', '', '', '', '', '', '', '', '', '', '', 'schoolbag', '', '', 'go to school', '', 'school.mp3'),
    ('teacher', 10000002, 1, '/ˈtiːtʃə(r)/', '/ˈtiːtʃər/', '教师；老师', 'teach + er', 'teachers', '1', '', '1', '', '', '', '', '', 'instructor', 'student', '', '', '', '', '', 'teacher.mp3'),
    ('classroom', 10000003, 1, '/ˈklɑːsruːm/', '/ˈklæsruːm/', '教室', 'class + room', 'classrooms', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', 'classroom.mp3'),
    ('library', 10000004, 1, '/ˈlaɪbrəri/', '/ˈlaɪbreri/', '图书馆', '', 'libraries', '', '', '', '', '', '', '', '', '', '', 'librarian', '', '', '', '', 'library.mp3'),
    ('subject', 10000005, 1, '/ˈsʌbdʒɪkt/', '/ˈsʌbdʒɪkt/', '科目；学科', '', 'subjects', '', '1', '', '', '', '', '', '', '', '', '', '', '', '', '', 'subject.mp3'),
    ('friend', 10000006, 1, '/frend/', '/frend/', '朋友', '', 'friends', '', '', '', '', '', '', '', '', '', 'enemy', 'friendly', '', '', 'make friends', '', 'friend.mp3'),
    ('homework', 10000007, 1, '/ˈhəʊmwɜːk/', '/ˈhoʊmwɜːrk/', '家庭作业', 'home + work', '', '', '', '', '', '', '', '', '', '', '', '', 'homework is uncountable', '', 'do homework', '', 'homework.mp3'),
    ('weekend', 10000008, 1, '/ˌwiːkˈend/', '/ˈwiːkend/', '周末', 'week + end', 'weekends', '', '', '', '', '', '', '', '', '', '', '', '', '', 'at the weekend', '', 'weekend.mp3'),
    ('plan', 10000009, 1, '/plæn/', '/plæn/', '计划；打算', '', 'plans', '', '', '', '', '', '', '', '', '', '', '', '', '', 'make a plan', '', 'plan.mp3'),
    ('visit', 10000010, 2, '/ˈvɪzɪt/', '/ˈvɪzɪt/', '参观；拜访', '', '', '', '', '', 'visited', 'visited', 'visiting', '', '', '', '', 'visitor', '', '', 'pay a visit', 'visits', 'visit.mp3'),
    ('museum', 10000011, 1, '/mjuˈziːəm/', '/mjuˈziːəm/', '博物馆', '', 'museums', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', 'museum.mp3'),
    ('picnic', 10000012, 1, '/ˈpɪknɪk/', '/ˈpɪknɪk/', '野餐', '', 'picnics', '', '', '', '', '', '', '', '', '', '', '', '', '', 'have a picnic', '', 'picnic.mp3'),
    ('weather', 10000013, 1, '/ˈweðə(r)/', '/ˈweðər/', '天气', '', '', '', '', '', '', '', '', '', '', '', '', '', 'weather or whether', '', '', '', 'weather.mp3'),
    ('together', 10000014, 4, '/təˈɡeðə(r)/', '/təˈɡeðər/', '一起；共同', '', '', '', '', '', '', '', '', '', '', '', 'alone', '', '', '', 'get together', '', 'together.mp3'),
    ('afternoon', 10000015, 1, '/ˌɑːftəˈnuːn/', '/ˌæftərˈnuːn/', '下午', 'after + noon', 'afternoons', '', '', '', '', '', '', '', '', '', '', '', '', '', 'in the afternoon', '', 'afternoon.mp3'),
    ('activity', 10000016, 1, '/ækˈtɪvəti/', '/ækˈtɪvəti/', '活动', '', 'activities', '', '', '', '', '', '', '', '', '', '', '', '', '', 'outdoor activities', '', 'activity.mp3'),
    ('arrive', 10000017, 2, '/əˈraɪv/', '/əˈraɪv/', '到达', '', '', '', '', '', 'arrived', 'arrived', 'arriving', '', '', 'reach', 'leave', 'arrival', '', '', 'arrive at', 'arrives', 'arrive.mp3');
INSERT INTO ts_word_index (WordId, VersionId, GradeId, Unit, bShow, SampleEn, SampleCh, SortBy) VALUES
    (10000001, 28, 42, '00000101', 1, 'Our school is near the river.', '我们的学校在河边。', 1),
    (10000002, 28, 42, '00000101', 1, 'Our English teacher is very kind.', '我们的英语老师很和蔼。', 2),
    (10000003, 28, 42, '00000101', 1, 'Please keep the classroom clean.', '请保持教室干净。', 3),
    (10000004, 28, 42, '00000101', 1, 'I often read books in the library.', '我经常在图书馆看书。', 4),
    (10000005, 28, 42, '00000101', 1, 'Maths is my favourite subject.', '数学是我最喜欢的科目。', 5),
    (10000006, 28, 42, '00000101', 1, 'I made a new friend on the first day.', '第一天我交了一个新朋友。', 6),
    (10000007, 28, 42, '00000101', 1, 'I finish my homework before dinner.', '我在晚饭前完成作业。', 7),
    (10000008, 28, 42, '00000102', 1, 'What did you do at the weekend?', '你周末做了什么？', 1),
    (10000009, 28, 42, '00000102', 1, 'We made a plan for Sunday.', '我们为星期天制定了计划。', 2),
    (10000010, 28, 42, '00000102', 1, 'We will visit the old town tomorrow.', '我们明天将参观老城。', 3),
    (10000011, 28, 42, '00000102', 1, 'The museum opens at nine.', '博物馆九点开门。', 4),
    (10000012, 28, 42, '00000102', 1, 'Let us have a picnic in the park.', '我们在公园野餐吧。', 5),
    (10000013, 28, 42, '00000102', 1, 'The weather was sunny and warm.', '天气晴朗温暖。', 6),
    (10000014, 28, 42, '00000102', 1, 'We cleaned the house together.', '我们一起打扫了房子。', 7),
    (10000015, 28, 42, '00000102', 1, 'We went to the park in the afternoon.', '我们下午去了公园。', 8),
    (10000016, 28, 42, '00000102', 1, 'Swimming is my favourite weekend activity.', '游泳是我最喜欢的周末活动。', 9),
    (10000017, 28, 42, '00000102', 1, 'We arrived at the museum at ten.', '我们十点到达博物馆。', 10);
INSERT INTO ts_word_rank (VersionId, WordId, WordText, VoicePath, Level)
    SELECT VersionId, ts_word_basic.WordId, WordText, VoicePath, 1 + SortBy % 3
    FROM ts_word_basic, ts_word_index WHERE ts_word_basic.WordId = ts_word_index.WordId;
-- Word parts of the review tab (ReciteWords_Assist.newgetRecitespe): a word's Prefix, Suffix and
-- Root hold the ids of its parts, "/" between several.
INSERT INTO ts_prefix (PrefixId, PrefixText, PrefixNote) VALUES (1, 'sub-', '在…下');
INSERT INTO ts_suffix (SuffixId, SuffixText, SuffixNote) VALUES (1, '-er', '做…的人');
INSERT INTO ts_root (RootId, RootText, RootNote) VALUES (1, 'teach', '教');
INSERT INTO ts_phrase_basic (PhraseText, PhraseId, VoicePath, Meaning) VALUES
    ('go to school', 20000001, 'go_to_school.mp3', '上学'),
    ('make friends', 20000002, 'make_friends.mp3', '交朋友'),
    ('at the weekend', 20000003, 'at_the_weekend.mp3', '在周末'),
    ('have a picnic', 20000004, 'have_a_picnic.mp3', '野餐');
INSERT INTO ts_phrase_index (PhraseId, VersionId, GradeId, Unit, bShow, SortBy) VALUES
    (20000001, 28, 42, '00000101', 1, 1), (20000002, 28, 42, '00000101', 1, 2),
    (20000003, 28, 42, '00000102', 1, 1), (20000004, 28, 42, '00000102', 1, 2);

-- Grammar points: level-1 categories, level-2 groups (UplevelId = the category) and a level-3
-- item. fragment/PracticeFragment lists 01/07/05 from the table and 02 (cilei), 16 (qita) from
-- its fixed lists, matching children by id prefix.
INSERT INTO ts_gramma (ItemName, ItemId, ItemLink, LV, UplevelId) VALUES
    ('时态', '010000000000', '010000000000.htm', 1, '0'),
    ('一般现在时', '010100000000', '010100000000.htm', 2, '010000000000'),
    ('一般现在时的用法', '010101000000', '010101000000.htm', 3, '010100000000'),
    ('一般过去时', '010200000000', '010200000000.htm', 2, '010000000000'),
    ('语态', '050000000000', '050000000000.htm', 1, '0'),
    ('被动语态', '050100000000', '050100000000.htm', 2, '050000000000'),
    ('从句', '070000000000', '070000000000.htm', 1, '0'),
    ('定语从句', '070100000000', '070100000000.htm', 2, '070000000000'),
    ('名词', '020000000000', '020000000000.htm', 1, '0'),
    ('可数名词与不可数名词', '020100000000', '020100000000.htm', 2, '020000000000'),
    ('主谓一致', '160000000000', '160000000000.htm', 1, '0'),
    ('就近原则', '160100000000', '160100000000.htm', 2, '160000000000');
INSERT INTO teaching_purpose (GrammarString, VersionId, GradeId, UnitId, WordString) VALUES
    ('010100000000,020100000000', 28, 42, '00000101', '10000001,10000002,10000003,10000004,10000005,10000006,10000007'),
    ('010200000000,160100000000', 28, 42, '00000102', '10000008,10000009,10000010,10000011,10000012,10000013,10000014');

-- Question types: Kind 3 written, 1 listening, 2 speaking; one sub type each (14401: a video's
-- question answered aloud, scored against its model answer), and the
-- read-aloud classics (1428, scored out of 5 by SpokenBasicActivity).
INSERT INTO ts_test_types_main (TypeText, MainType, Kind) VALUES
    ('单词拼写', 12300, 3), ('阅读理解', 12900, 3), ('快速应答', 14400, 2);
INSERT INTO ts_test_types_sub (MainType, SubType, Score, SubDes, SubTitle, School_Type) VALUES
    (12300, 12301, 1.0, '根据句意和首字母写出单词的正确形式。', '单词拼写', 3),
    (12900, 12901, 2.0, '阅读短文，从所给的选项中选出最佳答案。', '阅读理解', 3),
    (14400, 14401, 5.0, '观看视频，听到问题后快速应答。', '快速应答', 3),
    (14400, 1428, 5.0, '朗读短文。', '点读经典', 3);
-- The spoken pages of their own: listen, retell and answer (7101, QuestionHtmlPage, 10 points: 6 for
-- the retelling, 2 for each answer) and questions answered in a situation (1621, get1621htmlString).
INSERT INTO ts_test_types_main (TypeText, MainType, Kind) VALUES
    ('情景提问', 14200, 2), ('听短文回答问题', 14500, 2);
INSERT INTO ts_test_types_sub (MainType, SubType, Score, SubDes, SubTitle, School_Type) VALUES
    (14200, 1621, 0.0, '听提问，根据情景用英语回答问题。', '情景提问', 3),
    (14500, 7101, 10.0, '听短文两遍，复述短文内容，然后回答问题。', '听短文回答问题', 3);

-- Offline writing study (activity/CompositionActivity): chapters and parts numbered from 1, in
-- order. Samples use the "<Title>" form (heading, title, body) or plain text; none names an image.
INSERT INTO BS_COMPOSITION (ChapterId, ChapterName, PartId, PartName, Nav, Express, Templet, Sample) VALUES
    (1, '书信写作', 1, '邀请信',
     '邀请信要写清邀请的活动、时间和地点，语气礼貌热情，最后希望对方回复。',
     'I am writing to invite you to ...; It would be great if you could come.; I am looking forward to your reply.',
     'Dear ___,
I am writing to invite you to ___. It will be held at ___ on ___. We will ___.
I hope you can come.
Yours,
___',
     '范文<Title>An Invitation to Our Sports Day</Title>Dear Tom,
Our school will hold a sports day next Friday. There will be races and ball games on the playground. I would like you to come and cheer for our class. Please let me know if you can come.
Yours,
Li Ming'),
    (1, '书信写作', 2, '感谢信',
     '感谢信先说明感谢的原因，再具体写对方的帮助给自己带来的变化，最后再次表示感谢。',
     'Thank you very much for ...; Without your help, I could not have ...; Thanks again.',
     'Dear ___,
Thank you very much for ___. Because of your help, ___.
Thanks again.
Yours,
___',
     '范文<Title>Thanks for Your Help</Title>Dear Mr Wang,
Thank you for helping me with my English last term. You showed me how to keep a word notebook, and now I can remember new words much better. Thanks again for your time.
Yours,
Li Ming'),
    (2, '记叙文', 1, '记一次活动',
     '记叙一次活动要按时间顺序写清经过，并写出自己的感受。',
     'Last Saturday, we ...; First, ... Then, ... Finally, ...; It was a day I will never forget.',
     'Last ___, we ___. First, ___. Then, ___. Finally, ___. I felt ___.',
     '范文<Title>A Day at the Farm</Title>Last Saturday, our class visited a farm. First, we fed the sheep. Then, we picked apples in the field. Finally, we had lunch together under the trees. I felt tired but very happy.'),
    (2, '记叙文', 2, '我的周末',
     '写周末活动可以选一两件事重点描写，注意使用一般过去时。',
     'I spent my weekend ...; In the morning / afternoon, I ...; I had a wonderful time.',
     'I spent my weekend ___. In the morning, I ___. In the afternoon, I ___. I had a ___ time.',
     'My weekend was quiet but pleasant. I read a book in the morning and played football with friends in the afternoon.');

-- Knowledge points of the words of unit 00000102 (activity/KnowledgeActivity and
-- activity/WordKnowledgeActivity show 2000000076-2000000078). Texts, and the TestId as they read
-- it, are <p> paragraphs; a word's sample is "English.Chinese" and its categories end with "/".
INSERT INTO tsgz_knowledge_basic (KLId, KLTypeId, KLText, KLMp3Name, KLWordCategroy, KLMeaning,
        KLOriginalSample, KLExplain, KLExpandContent, TestId) VALUES
    (2000000076, 1, '<p>plan</p>', '<p>plan.mp3</p>', 'n./v./', '<p>计划/打算</p>',
     '<p>We made a plan for Sunday.我们为星期天制定了计划。</p>', '<p>plan to do sth. 打算做某事</p>',
     '<p>make a plan 制定计划</p>', '<p>10000009</p>'),
    (2000000077, 1, '<p>visit</p>', '<p>visit.mp3</p>', 'v./', '<p>参观；拜访</p>',
     '<p>We will visit the old town tomorrow.我们明天将参观老城。</p>', '<p>visit a place 参观某地</p>',
     '<p>pay a visit to 拜访</p>', '<p>10000010</p>'),
    (2000000078, 1, '<p>picnic</p>', '<p>picnic.mp3</p>', 'n./', '<p>野餐</p>',
     '<p>Let us have a picnic in the park.我们在公园野餐吧。</p>', '<p>have a picnic 去野餐</p>',
     '<p>go for a picnic 去野餐</p>', '<p>10000012</p>');

-- Micro-lectures of textbook version 28, grade 42 (the backend stand-in's micro_lectures.json,
-- ids 301-304): the knowledge points of each unit that have one, and the lectures themselves.
INSERT INTO ts_course_knowledge (knowledge_id, free_weike, version_id, grade_id, unit_id, file_id,
        word_frequency, core, difficult) VALUES
    (010100000000, 1, 28, 42, '00000101', 301, 1, 1, 1),
    (010101000000, 1, 28, 42, '00000101', 301, 1, 1, 1),
    (020100000000, 0, 28, 42, '00000101', 302, 2, 1, 2),
    (010200000000, 1, 28, 42, '00000102', 303, 1, 1, 1),
    (160100000000, 0, 28, 42, '00000102', 304, 1, 0, 3);
INSERT INTO ts_micro_lecture (id, file_name, tags, md5, introduction) VALUES
    (301, '一般现在时的用法', '时态', 'm301present', '用一般现在时描述习惯和事实。'),
    (302, '可数名词与不可数名词', '名词', 'm302nouns', '区分可数名词与不可数名词的用法。'),
    (303, '一般过去时的用法', '时态', 'm303past', '用一般过去时讲述过去发生的事。'),
    (304, '主谓一致：就近原则', '主谓一致', 'm304agree', '由 or、either...or 连接主语时，谓语与最近的主语一致。'),
    (305, '元音的发音', '音标', 'm305vowels', '单元音与双元音的发音要领。'),
    (306, '辅音的发音', '音标', 'm306consonants', '清辅音、浊辅音与辅音连缀的发音要领。');

-- Phonetic symbols (fragment/FragmentSymbol, data/PhoneticSymbolLoader): phonetic_type 1 vowels
-- (audio_type 1 single, 2 double), 2 consonants (3 voiceless, 4 voiced, 5 clusters), each with
-- the micro-lecture (weike_id) that teaches it.
INSERT INTO ts_phonetic_symbol (phonetic, phonetic_type, audio_type, weike_id) VALUES
    ('/iː/', 1, 1, 305), ('/ɪ/', 1, 1, 305), ('/eɪ/', 1, 2, 305), ('/aɪ/', 1, 2, 305),
    ('/p/', 2, 3, 306), ('/t/', 2, 3, 306), ('/b/', 2, 4, 306), ('/d/', 2, 4, 306), ('/tr/', 2, 5, 306);

-- Classic passages to read aloud (点读经典, fragment/FragmentSpoken): book 1 (version 33), volume 1
-- (GradeId 1), unit '0', sub type 1428 (data/WordRepository.subTypeCode); the passage is the <p>
-- of the test's <Qs><T>.
INSERT INTO ts_lddw_index (DWSrc, DWId, GradeId, VersionId, UnitId, DWFirstText) VALUES
    ('The Fox and the Grapes', 14280001, 1, 33, '0', 'A hungry fox saw some grapes.'),
    ('The Lion and the Mouse', 14280002, 1, 33, '0', 'A little mouse woke up a lion.');
INSERT INTO ts_test_index (TestId, VersionId, GradeId, Unit, SubType, QsType) VALUES
    (14280001, 33, 1, '0', 1428, 1), (14280002, 33, 1, '0', 1428, 1);
INSERT INTO ts_test (TestId, TypeId, SubType, QsNum, AnswerNum, QsContent, HintText, MainIdea, TaskType) VALUES
    (14280001, 14400, 1428, 1, 0, '<Qs><T><p>A hungry fox saw some grapes on a high vine. He jumped again and again but could not reach them. At last he walked away and said they were sour.</p></T></Qs>', '', '', 0),
    (14280002, 14400, 1428, 1, 0, '<Qs><T><p>A little mouse woke up a lion. The lion let him go. Later the mouse saved the lion from a net.</p></T></Qs>', '', '', 0);

-- The tests of unit 00000101 (data/questions.json of the backend stand-in), in the local bank's
-- type ids (utils/TestOrderBuilder keeps only those): choice 12200, reading 12900, spelling 12300,
-- listening 13600 (its audio in Sm, as utils/ListenHtmlBuilder reads 13600).
-- The player reads the tests of the id-only practices (modes 15/55/56) from ts_test joined with
-- ts_test_types_sub; TestResourceManager.loadByTestIds fetches the files ts_test_resource names.
INSERT INTO ts_test_types_main (TypeText, MainType, Kind) VALUES
    ('单项选择', 12200, 3), ('听录音选答案', 13600, 1), ('书面表达', 2700, 3);
INSERT INTO ts_test_types_sub (MainType, SubType, Score, SubDes, SubTitle, School_Type) VALUES
    (12200, 12201, 1.0, '从所给的四个选项中选出最佳答案。', '单项选择', 3),
    (13600, 13601, 2.0, '听对话，从所给的选项中选出正确答案。', '听录音选答案', 3),
    (2700, 2701, 15.0, '根据要求写一篇短文。', '书面表达', 3);
-- The sub types that the user's region (province 18, city 261) examines, at the points of
-- ts_test_types_sub.
INSERT INTO ts_subtype_cities (Score, SubType, ProvinceId, CityId) VALUES
    (1.0, 12201, 18, 261), (2.0, 12901, 18, 261), (1.0, 12301, 18, 261), (2.0, 13601, 18, 261),
    (5.0, 14401, 18, 261);
INSERT INTO ts_test (TestId, TypeId, SubType, QsNum, AnswerNum, QsContent, HintText, MainIdea, TaskType) VALUES
    (90010101, 12200, 12201, 3, 0, '<Qs As="2"><T><p>Our English teacher ___ very kind to us.</p></T><Opt><T><p>are</p></T></Opt><Opt><T><p>is</p></T></Opt><Opt><T><p>be</p></T></Opt><Opt><T><p>am</p></T></Opt></Qs><Qs As="3"><T><p>There ___ some milk in the glass.</p></T><Opt><T><p>are</p></T></Opt><Opt><T><p>have</p></T></Opt><Opt><T><p>is</p></T></Opt><Opt><T><p>be</p></T></Opt></Qs><Qs As="1"><T><p>She ___ to school by bike every day.</p></T><Opt><T><p>goes</p></T></Opt><Opt><T><p>go</p></T></Opt><Opt><T><p>went</p></T></Opt><Opt><T><p>going</p></T></Opt></Qs>', '主语 teacher 是单数，用 is。|milk 不可数，用 is。|every day 表示习惯，主语为第三人称单数，用 goes。', '', 3),
    (90010102, 12900, 12901, 3, 0, '<T><p>Li Ming is new at our school. On his first day, a classmate named Tom showed him the library, the music room and the playground. Li Ming likes the library best because it is quiet and full of books. At lunch they ate together and talked about football. Now they are good friends.</p></T><Qs As="3"><T><p>Who showed Li Ming around the school?</p><p>A. A teacher.</p><p>B. His mother.</p><p>C. Tom.</p><p>D. The headmaster.</p></T></Qs><Qs As="1"><T><p>Which place does Li Ming like best?</p><p>A. The library.</p><p>B. The music room.</p><p>C. The playground.</p><p>D. The dining hall.</p></T></Qs><Qs As="2"><T><p>What did they talk about at lunch?</p><p>A. Music.</p><p>B. Football.</p><p>C. Books.</p><p>D. Homework.</p></T></Qs>', '第一段说明 Tom 带他参观。|because it is quiet and full of books。|talked about football。', '李明来到新学校的第一天，同学汤姆带他参观校园，两人成了好朋友。', 3),
    (90010103, 12300, 12301, 3, 0, '<T><p>看图，根据句意和首字母写出单词。</p><p><img>28_0101_school.jpg</img></p></T><Qs As="library"><T><p>I often read books in the l<Blk>1</Blk> after class.</p></T></Qs><Qs As="subjects"><T><p>Maths and English are my favourite s<Blk>2</Blk>.</p></T></Qs><Qs As="classroom"><T><p>Please keep the c<Blk>3</Blk> clean and tidy.</p></T></Qs>', 'library 图书馆。|favourite 后接复数名词 subjects。|classroom 教室。', '', 3),
    (90010104, 13600, 13601, 2, 0, '<La><Sm>(28_0101_listen_01.mp3)(Listen to the talk between Amy and Ben.)(1)</Sm></La><Qs As="3"><T><p>Where will Amy go after class?</p></T><Opt><T><p>To the playground.</p></T></Opt><Opt><T><p>To the music room.</p></T></Opt><Opt><T><p>To the library.</p></T></Opt></Qs><Qs As="2"><T><p>What will Ben do after class?</p></T><Opt><T><p>Read a book.</p></T></Opt><Opt><T><p>Play football.</p></T></Opt><Opt><T><p>Go home.</p></T></Opt></Qs><Lt><T><p>Ben: Amy, where are you going after class?</p><p>Amy: I am going to the library to read.</p><p>Ben: I will play football with my friends.</p></T></Lt>', 'Amy 说 going to the library。|Ben 说 play football。', '', 3),
    (14401001, 14400, 14401, 1, 0, '<La>(28_0101_read_01.mp3)(1)(60)</La><T><p>My new school is big and beautiful. There is a library next to our classroom. I have made many new friends here.</p></T><Qs n="3" As=""><Wt><Sr>My new school is big and beautiful. There is a library next to our classroom. I have made many new friends here.</Sr><Sm>(28_0101_read_01.mp3)(0)(9000)</Sm></Wt><Sen><Sr>My new school is big and beautiful.</Sr><Sm>(28_0101_read_s1.mp3)(1)(5)</Sm></Sen><Sen><Sr>There is a library next to our classroom.</Sr><Sm>(28_0101_read_s2.mp3)(1)(5)</Sm></Sen><Sen><Sr>I have made many new friends here.</Sr><Sm>(28_0101_read_s3.mp3)(1)(5)</Sm></Sen></Qs>', '', '', 3),
    (90010106, 2700, 2701, 1, 0, '<T><p>假如你是李明，请用英语写一篇短文，介绍你的新学校。</p><p>要点：1. 学校的位置；2. 你最喜欢的地方；3. 你的新朋友。词数 80 左右。</p></T>', '文章应包含全部要点，注意使用一般现在时。', '', 0);
-- The grammar points that the tests examine (their knowledge_ids in questions.json; KnowledgeType
-- 3, as activity/GrammarDetailActivity and utils/TestResourceManager read them; quoted, as the
-- ItemId of ts_gramma that activity/ExamineKnowledgeActivity looks them up by). Released tests
-- (TaskType 3) of the user's book in ts_test_index enter ts_test_unit_level_cities at login
-- (utils/TestDataInserter), where the grammar practice looks for them and the result page's ring
-- reads the unit's listening (练听力) and spoken (练口语) levels; those whose sub type
-- ts_subtype_cities lists for the user's region (province 18, city 261, the seed accounts' pid and
-- cid) enter ts_test_unit_level_local too. A read-aloud test in ts_lddw_index is a text of the unit
-- to recite (背课文, whose ring joins the two).
INSERT INTO ts_link_knowldge (KnowledgeType, KnowledgeId, TestId) VALUES
    (3, '010100000000', 90010101), (3, '010100000000', 90010102),
    (3, '020100000000', 90010101), (3, '020100000000', 90010103),
    (3, '010100000000', 90010104), (3, '010100000000', 14401001), (3, '010100000000', 90010106);
INSERT INTO ts_test_index (TestId, VersionId, GradeId, Unit, SubType, QsType) VALUES
    (90010101, 28, 42, '00000101', 12201, 12200), (90010102, 28, 42, '00000101', 12901, 12900),
    (90010103, 28, 42, '00000101', 12301, 12300), (90010104, 28, 42, '00000101', 13601, 13600),
    (14401001, 28, 42, '00000101', 14401, 14400);
INSERT INTO ts_lddw_index (DWSrc, DWId, GradeId, VersionId, UnitId, DWFirstText) VALUES
    ('My New School', 14401001, 42, 28, '00000101', 'My new school is big and beautiful.');
INSERT INTO ts_test_resource (name, type, origin, test_id) VALUES
    ('28_0101_school.jpg', 2, '1', 90010103), ('28_0101_listen_01.mp3', 1, '1', 90010104),
    ('28_0101_read_01.mp3', 1, '1', 14401001), ('28_0101_read_s1.mp3', 1, '1', 14401001),
    ('28_0101_read_s2.mp3', 1, '1', 14401001), ('28_0101_read_s3.mp3', 1, '1', 14401001);

-- The tests of unit 00000102 (data/questions.json of the backend stand-in), in the same shape, so
-- that a practice started from the server's ids (modes 15/55/56) finds each of them here.
INSERT INTO ts_test (TestId, TypeId, SubType, QsNum, AnswerNum, QsContent, HintText, MainIdea, TaskType) VALUES
    (90010201, 12200, 12201, 3, 0, '<Qs As="1"><T><p>We ___ a picnic in the park last Sunday.</p></T><Opt><T><p>had</p></T></Opt><Opt><T><p>have</p></T></Opt><Opt><T><p>has</p></T></Opt><Opt><T><p>having</p></T></Opt></Qs><Qs As="2"><T><p>What ___ you do at the weekend?</p></T><Opt><T><p>do</p></T></Opt><Opt><T><p>did</p></T></Opt><Opt><T><p>does</p></T></Opt><Opt><T><p>doing</p></T></Opt></Qs><Qs As="2"><T><p>Either Tom or his parents ___ going to visit the museum.</p></T><Opt><T><p>is</p></T></Opt><Opt><T><p>are</p></T></Opt><Opt><T><p>be</p></T></Opt><Opt><T><p>am</p></T></Opt></Qs>', 'last Sunday 用一般过去时。|询问过去的事，用 did。|就近原则，谓语与 his parents 一致。', '', 3),
    (90010202, 12900, 12901, 3, 0, '<T><p>Last weekend, Lucy and her family visited an old town near the river. In the morning they walked along the old streets and took photos. At noon they had a picnic under a big tree. In the afternoon it began to rain, so they went into a small museum. Lucy said it was the best weekend of the month.</p></T><Qs As="2"><T><p>Where did Lucy''s family go last weekend?</p><p>A. A museum in the city.</p><p>B. An old town near the river.</p><p>C. A farm.</p></T></Qs><Qs As="3"><T><p>Where did they have lunch?</p><p>A. In a restaurant.</p><p>B. At home.</p><p>C. Under a big tree.</p></T></Qs><Qs As="1"><T><p>Why did they go into the museum?</p><p>A. It began to rain.</p><p>B. They were tired.</p><p>C. It was hot.</p></T></Qs>', '第一句 visited an old town near the river。|had a picnic under a big tree。|it began to rain。', '露西一家周末游览河边古镇，野餐后因下雨参观了小博物馆。', 3),
    (90010203, 12300, 12301, 3, 0, '<T><p>看图，根据句意和首字母写出单词。</p><p><img>28_0102_park.jpg</img></p></T><Qs As="weekend"><T><p>What did you do at the w<Blk>1</Blk>?</p></T></Qs><Qs As="museum"><T><p>The m<Blk>2</Blk> opens at nine.</p></T></Qs><Qs As="weather"><T><p>The w<Blk>3</Blk> was sunny and warm.</p></T></Qs>', 'at the weekend 在周末。|museum 博物馆。|weather 天气。', '', 3),
    (90010204, 13600, 13601, 2, 0, '<La><Sm>(28_0102_listen_01.mp3)(Listen to the talk between Tom and Mary.)(1)</Sm></La><Qs As="2"><T><p>Who did Mary visit on Saturday?</p></T><Opt><T><p>Her friends.</p></T></Opt><Opt><T><p>Her grandparents.</p></T></Opt><Opt><T><p>Her teacher.</p></T></Opt></Qs><Qs As="1"><T><p>What did Mary do on Sunday?</p></T><Opt><T><p>She cleaned the house.</p></T></Opt><Opt><T><p>She went shopping.</p></T></Opt><Opt><T><p>She played tennis.</p></T></Opt></Qs><Lt><T><p>Tom: Hi Mary, did you have a good weekend?</p><p>Mary: Yes, I visited my grandparents on Saturday.</p><p>Tom: What did you do on Sunday?</p><p>Mary: I stayed at home and cleaned the house with my mother.</p></T></Lt>', 'visited my grandparents on Saturday。|cleaned the house。', '', 3),
    (14401002, 14400, 14401, 1, 0, '<La>(28_0102_read_01.mp3)(1)(60)</La><T><p>We made a plan for the weekend. On Saturday we had a picnic in the park. The weather was sunny and warm.</p></T><Qs n="3" As=""><Wt><Sr>We made a plan for the weekend. On Saturday we had a picnic in the park. The weather was sunny and warm.</Sr><Sm>(28_0102_read_01.mp3)(0)(9000)</Sm></Wt><Sen><Sr>We made a plan for the weekend.</Sr><Sm>(28_0102_read_s1.mp3)(1)(5)</Sm></Sen><Sen><Sr>On Saturday we had a picnic in the park.</Sr><Sm>(28_0102_read_s2.mp3)(1)(5)</Sm></Sen><Sen><Sr>The weather was sunny and warm.</Sr><Sm>(28_0102_read_s3.mp3)(1)(5)</Sm></Sen></Qs>', '', '', 3),
    (90010206, 2700, 2701, 1, 0, '<T><p>请以 My Weekend 为题，用英语写一篇短文，描述你上个周末做的事情和感受。词数 80 左右。</p></T>', '注意使用一般过去时，写清时间顺序。', '', 0),
    (71010001, 14500, 7101, 1, 0, '<Qs><T><p>第一节：听短文两遍，然后用英语复述短文内容。<Lts>(28_0102_7101_q1.mp3)(0)(3)</Lts></p><p>第二节：听问题，然后用英语回答。<Lts>(28_0102_7101_q2.mp3)(0)(3)</Lts></p></T></Qs><La>(28_0102_7101_listen.mp3)(1)(60)</La><T><p>请回答两个问题。<Lts>(28_0102_7101_t.mp3)(0)(3)</Lts></p></T><So>Last Saturday Mike and his classmates went to the countryside by bus. They helped the farmers pick apples and had lunch on the farm. In the evening they went back to school, tired but happy.</So><Sa n="1">Retell the story of Mike''s Saturday.(28_0102_7101_a1.mp3)(0)(6)/</Sa><Sa n="2">How did they go to the countryside?(28_0102_7101_b1.mp3)(0)(2)/What did they do on the farm?(28_0102_7101_b2.mp3)(0)(2)/</Sa><Sh><p>Last Saturday Mike and his classmates went to the countryside by bus.</p>#<p>They helped the farmers pick apples and had lunch on the farm.</p><p>In the evening they went back to school, tired but happy.</p></Sh>', '', '', 3),
    (16210001, 14200, 1621, 6, 0, '<T><p>假如你是李明，你的英国朋友 Tom 想了解你上周末的活动。听他的五个问题，然后用英语回答。</p></T><Qs As="I went to an old town near the river with my family."><T><p>Where did you go last weekend?</p></T></Qs><Qs As="We went there by bus."><T><p>How did you get there?</p></T></Qs><Qs As="We walked along the old streets and took photos."><T><p>What did you do in the morning?</p></T></Qs><Qs As="We had a picnic under a big tree."><T><p>Where did you have lunch?</p></T></Qs><Qs As="Because it began to rain."><T><p>Why did you go into the museum?</p></T></Qs><Sa>Tom asks five questions.(28_0102_1621_sa.mp3)(0)(3)</Sa><La>(28_0102_1621_la.mp3)(0)(3)</La>', '', '', 3);
INSERT INTO ts_test_resource (name, type, origin, test_id) VALUES
    ('28_0102_park.jpg', 2, '1', 90010203), ('28_0102_listen_01.mp3', 1, '1', 90010204),
    ('28_0102_read_01.mp3', 1, '1', 14401002), ('28_0102_read_s1.mp3', 1, '1', 14401002),
    ('28_0102_read_s2.mp3', 1, '1', 14401002), ('28_0102_read_s3.mp3', 1, '1', 14401002),
    ('28_0102_7101_q1.mp3', 1, '1', 71010001), ('28_0102_7101_q2.mp3', 1, '1', 71010001),
    ('28_0102_7101_listen.mp3', 1, '1', 71010001), ('28_0102_7101_t.mp3', 1, '1', 71010001),
    ('28_0102_7101_a1.mp3', 1, '1', 71010001), ('28_0102_7101_b1.mp3', 1, '1', 71010001),
    ('28_0102_7101_b2.mp3', 1, '1', 71010001), ('28_0102_1621_sa.mp3', 1, '1', 16210001),
    ('28_0102_1621_la.mp3', 1, '1', 16210001);

-- The papers of the backend stand-in (data/papers.json) and their tests, as ts_test holds them
-- (MainType and QsType the TypeId). TaskType 3: released, as their written tests, so that
-- data/LocalDataDao.getRandomRelatedTestIds keeps a paper's test (it drops one of a TaskType <= 2
-- paper). PaperKind as fragment/FragmentTest's list names them (0 笔试, 3 人机对话) and PaperType
-- the stand-in's kind (its paper_type: 0 人机, 1 笔试). Unit '0' is the whole grade
-- (LocalDataDao.getFileKnowledgeMaps); the unit tests (Application 2, LocalDataDao.getPapersByUnit)
-- name their unit, the others are the book's papers (Application 3). bshow 1, ShoolType 3 (senior
-- school, as version 28). ts_paper_cities ties them to the user's region, so login's
-- utils/TestDataInserter copies their tests into ts_test_unit_level_classic (by question type, as
-- the special practice's ring reads them); no ts_paper_structs rows, so StructId and struct_id
-- are 0.
INSERT INTO ts_paper_info (PaperName, PaperId, GradeId, Unit, TaskType, PaperKind, PaperType, VersionId,
        Application, PaperOrder, bshow, ShoolType, StructId) VALUES
    ('期中人机模拟（一）', 51, 42, '0', 3, 3, 0, 28, 3, 1, 1, 3, 0),
    ('期中人机模拟（二）', 52, 42, '0', 3, 3, 0, 28, 3, 2, 1, 3, 0),
    ('期中人机模拟（三）', 53, 42, '0', 3, 3, 0, 28, 3, 3, 1, 3, 0),
    ('期末人机模拟（一）', 54, 42, '0', 3, 3, 0, 28, 3, 4, 1, 3, 0),
    ('期末人机模拟（二）', 55, 42, '0', 3, 3, 0, 28, 3, 5, 1, 3, 0),
    ('期中笔试模拟（一）', 56, 42, '0', 3, 0, 1, 28, 3, 1, 1, 3, 0),
    ('期中笔试模拟（二）', 57, 42, '0', 3, 0, 1, 28, 3, 2, 1, 3, 0),
    ('期中笔试模拟（三）', 58, 42, '0', 3, 0, 1, 28, 3, 3, 1, 3, 0),
    ('期中笔试模拟（四）', 59, 42, '0', 3, 0, 1, 28, 3, 4, 1, 3, 0),
    ('Unit 1 单元测试', 61, 42, '00000101', 3, 0, 1, 28, 2, 1, 1, 3, 0),
    ('Unit 2 单元测试', 62, 42, '00000102', 3, 0, 1, 28, 2, 1, 1, 3, 0),
    ('高考冲刺：一般过去时', 71, 42, '0', 3, 0, 1, 28, 3, 5, 1, 3, 0),
    ('高考冲刺：主谓一致', 72, 42, '0', 3, 0, 1, 28, 3, 6, 1, 3, 0);
INSERT INTO ts_papers_tests (TestId, PaperId, SubType, MainType, struct_id, QsType) VALUES
    (90010104, 51, 13601, 13600, 0, 13600), (14401001, 51, 14401, 14400, 0, 14400),
    (90010204, 52, 13601, 13600, 0, 13600), (14401002, 52, 14401, 14400, 0, 14400),
    (90010104, 53, 13601, 13600, 0, 13600), (14401002, 53, 14401, 14400, 0, 14400),
    (90010104, 54, 13601, 13600, 0, 13600), (90010204, 54, 13601, 13600, 0, 13600),
    (14401001, 55, 14401, 14400, 0, 14400), (14401002, 55, 14401, 14400, 0, 14400),
    (90010101, 56, 12201, 12200, 0, 12200), (90010102, 56, 12901, 12900, 0, 12900), (90010103, 56, 12301, 12300, 0, 12300),
    (90010201, 57, 12201, 12200, 0, 12200), (90010202, 57, 12901, 12900, 0, 12900), (90010203, 57, 12301, 12300, 0, 12300),
    (90010101, 58, 12201, 12200, 0, 12200), (90010203, 58, 12301, 12300, 0, 12300),
    (90010102, 59, 12901, 12900, 0, 12900), (90010202, 59, 12901, 12900, 0, 12900),
    (90010101, 61, 12201, 12200, 0, 12200), (90010102, 61, 12901, 12900, 0, 12900), (90010103, 61, 12301, 12300, 0, 12300), (90010104, 61, 13601, 13600, 0, 13600),
    (90010201, 62, 12201, 12200, 0, 12200), (90010202, 62, 12901, 12900, 0, 12900), (90010203, 62, 12301, 12300, 0, 12300), (90010204, 62, 13601, 13600, 0, 13600),
    (90010201, 71, 12201, 12200, 0, 12200), (90010202, 71, 12901, 12900, 0, 12900),
    (90010201, 72, 12201, 12200, 0, 12200), (90010203, 72, 12301, 12300, 0, 12300);
INSERT INTO ts_paper_cities (ProvinceId, CityId, PaperId) VALUES
    (18, 261, 51), (18, 261, 52), (18, 261, 53), (18, 261, 54), (18, 261, 55), (18, 261, 56), (18, 261, 57),
    (18, 261, 58), (18, 261, 59), (18, 261, 61), (18, 261, 62), (18, 261, 71), (18, 261, 72);
-- The grammar points of unit 00000102's tests (data/questions.json) and its released tests in
-- ts_test_index, as unit 00000101's above.
INSERT INTO ts_link_knowldge (KnowledgeType, KnowledgeId, TestId) VALUES
    (3, '010200000000', 90010201), (3, '160100000000', 90010201), (3, '010200000000', 90010202),
    (3, '010200000000', 90010203), (3, '010200000000', 90010204), (3, '010200000000', 14401002),
    (3, '010200000000', 90010206);
INSERT INTO ts_test_index (TestId, VersionId, GradeId, Unit, SubType, QsType) VALUES
    (90010201, 28, 42, '00000102', 12201, 12200), (90010202, 28, 42, '00000102', 12901, 12900),
    (90010203, 28, 42, '00000102', 12301, 12300), (90010204, 28, 42, '00000102', 13601, 13600),
    (14401002, 28, 42, '00000102', 14401, 14400), (71010001, 28, 42, '00000102', 7101, 14500),
    (16210001, 28, 42, '00000102', 1621, 14200);
INSERT INTO ts_lddw_index (DWSrc, DWId, GradeId, VersionId, UnitId, DWFirstText) VALUES
    ('A Weekend Out', 14401002, 42, 28, '00000102', 'We made a plan for the weekend.');
