-- Schema of R.raw.gzkkl, the content database (config/DatabaseManager copies it to
-- <storage>/Database/gzkkl/). scripts/resources.sh builds target/generated-res/raw/gzkkl from
-- this file with python3's sqlite3. Tables and columns are the ones the code's SQL names.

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
    UnitId INTEGER,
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
    Unit INTEGER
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
    unit_id INTEGER,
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
    ItemId INTEGER,
    ItemLink TEXT,
    LV INTEGER,
    UplevelId INTEGER
);

CREATE TABLE ts_lddw_index (
    DWSrc TEXT,
    DWId INTEGER,
    GradeId INTEGER,
    VersionId INTEGER,
    UnitId INTEGER,
    DWFirstText TEXT
);

CREATE TABLE ts_link_knowldge (
    KnowledgeType INTEGER,
    KnowledgeId INTEGER,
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
    Unit INTEGER,
    TaskType INTEGER,
    PaperKind INTEGER,
    PaperType INTEGER,
    VersionId INTEGER,
    Application TEXT,
    PaperOrder INTEGER,
    bshow TEXT,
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
    Unit INTEGER,
    bShow TEXT,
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
    unit_id INTEGER,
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
    Unit INTEGER,
    Id INTEGER,
    EnText TEXT,
    ChText TEXT
);

CREATE TABLE ts_test_index (
    TestId INTEGER,
    VersionId INTEGER,
    GradeId INTEGER,
    Unit INTEGER,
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
    Unit INTEGER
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
    Unit INTEGER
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
    Unit INTEGER,
    bShow TEXT,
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
